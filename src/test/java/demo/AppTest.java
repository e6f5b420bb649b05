/*
 * Runs the app under Robolectric from its manifest and launcher, then drives it through
 * JBridge.unionRun with "cmd$id$json" lines and checks the answers collected in
 * ExportJavaFunction.received, the started intents, dialogs, logs and saved preferences. One
 * StandInServer is shared by every test in the class, so a test that changes its appVersion, users
 * or games entries puts them back before it ends. waitFor advances the main looper in 100 ms
 * steps, sleeps briefly so network replies can arrive, and reuses Start.host to open started
 * activities and services. launch must run first in each test that sends commands, and restart
 * replaces it for the tests of the start-up cache.
 */
package demo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Environment;
import android.os.Looper;

import com.alibaba.fastjson.JSONObject;
import com.md.opsm.OpsApplication;
import com.md.opsm.controller.OpsManagerController;
import com.md.opsm.entity.LoginEntity;
import com.md.opsm.util.Constants;
import com.selratro.hlyc.ad.TTAdManagerAction;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.util.Date;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import eldetia.game.browser.ExportJavaFunction;
import lant.JBridge;
import standin.StandInServer;

/** The app as it starts from its manifest and launcher, driven through the bridge as the game does. */
@RunWith(RobolectricTestRunner.class)
public class AppTest {
    /**
     * Shared by all tests in the class; changes made by one test are seen by the next unless that
     * test restores them.
     */
    private static StandInServer server;
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Used only for host(), which drains started activities and services and closes ad dialogs
     * that stay open, exactly as the command-line runner does.
     */
    private final Start host = new Start();

    @BeforeClass
    public static void startServer() throws Exception {
        server = new StandInServer(0);
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    /**
     * Tries up to 600 times: about 60 simulated seconds and at least 6 real seconds. host() runs
     * on each step, so started intents are consumed here. The final assert fails the test if the
     * condition never holds.
     */
    private void waitFor(BooleanSupplier done) throws Exception {
        for (int i = 0; i < 600 && !done.getAsBoolean(); i++) {
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            Thread.sleep(10);
            host.host(app);
        }
        assertTrue(done.getAsBoolean());
    }

    private void launch() throws Exception {
        // These static lists can still hold entries from an earlier start. Clearing them means the
        // wait below passes only once this launch has filled them again.
        TTAdManagerAction.videoList.clear();
        TTAdManagerAction.expressCenterList.clear();
        // Granted before the activity starts, so no permission prompt holds up the start.
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.ACCESS_FINE_LOCATION);
        Robolectric.buildActivity(MainActivity.class, app.getPackageManager().getLaunchIntentForPackage(app.getPackageName())).setup();
        // Start-up counts as complete only when the application flags it and at least one video ad
        // has loaded.
        waitFor(() -> Constants.IS_APPLICATION_FINISH && !TTAdManagerAction.videoList.isEmpty());
    }

    /** Hands the line to the bridge and returns the game's first answer, as JSON after "cmd$id$". */
    private JSONObject send(String line) throws Exception {
        // Cleared first so that get(0) below is the answer to this line and not a leftover.
        ExportJavaFunction.received.clear();
        JBridge.unionRun(line);
        waitFor(() -> !ExportJavaFunction.received.isEmpty());
        String answer = ExportJavaFunction.received.get(0);
        // Cuts the text after the second '$'. For "1$1${...}" the '$' signs sit at index 1 and 3,
        // so parsing starts at index 4 with the JSON.
        return JSONObject.parseObject(answer.substring(answer.indexOf('$', answer.indexOf('$') + 1) + 1));
    }

    /**
     * Returns the first started activity whose component class equals className, or the first of
     * any kind when className is null, polling up to 100 looper steps. It returns null if none is
     * found. Intents that don't match are taken off the queue and lost. Call it right after the
     * action that starts the activity, before any waitFor, whose host() calls would consume the
     * intent.
     */
    private Intent started(String className) throws Exception {
        Intent[] found = new Intent[1];
        for (int i = 0; i < 100 && found[0] == null; i++) {
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            Intent next = shadowOf(app).getNextStartedActivity();
            if (next != null && (className == null || next.getComponent() != null && className.equals(next.getComponent().getClassName()))) {
                found[0] = next;
            }
        }
        return found[0];
    }

    @Test
    public void initCheckUpdateLoginAndAccountCommands() throws Exception {
        launch();
        JSONObject init = send("1$1${\"version\":\"1.0.3\"}");
        assertEquals("1022", init.getJSONObject("data").getString("gameid"));
        assertEquals("1.0", init.getJSONObject("data").getString("version"));
        assertEquals(0, init.getJSONObject("data").getIntValue("isdebug"));
        // The init answer must not carry the secret field.
        assertFalse(init.getJSONObject("data").containsKey("appsecret"));
        // Runs 3 simulated seconds and 1.2 real ones to show that init produces exactly one answer
        // and no late second one.
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        Thread.sleep(1200);
        assertEquals(1, ExportJavaFunction.received.size());

        // With the server's version unchanged, the check answers code 0 and shows no prompt.
        assertEquals(0, send("10$2${}").getIntValue("code"));
        // A newer server version makes the next check show the upgrade prompt instead of answering
        // at once.
        server.appVersion = "1.1";
        ExportJavaFunction.received.clear();
        JBridge.unionRun("10$3${}");
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        Dialog prompt = ShadowDialog.getLatestDialog();
        // A back press must leave the prompt open, so the player has to choose a button.
        prompt.onBackPressed();
        assertTrue(prompt.isShowing());
        // GM opens the QQ group, then the prompt is back for the player's pick
        prompt.findViewById(com.selratro.hlyc.R.id.upgrade_gm).performClick();
        // The view intent's data ends with the first entry of the game's group key list
        // "qqkey1,qqkey2".
        assertTrue(started(null).getDataString().endsWith("qqkey1"));
        // Waits for a new dialog instance, not the first one re-shown.
        waitFor(() -> ShadowDialog.getLatestDialog() != prompt && ShadowDialog.getLatestDialog().isShowing());
        ShadowDialog.getLatestDialog().findViewById(com.selratro.hlyc.R.id.upgrade_ok).performClick();
        waitFor(() -> !ExportJavaFunction.received.isEmpty());
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        // Only one answer arrives, with code 1, and the apk download URL from the server is
        // opened.
        assertEquals(1, ExportJavaFunction.received.size());
        assertTrue(ExportJavaFunction.received.get(0).startsWith("10$3${\"code\":1"));
        assertEquals("http://www.game-server.example/files/hlyc-1.1.apk", started(null).getDataString());
        // Init while the server still reports the newer version shows the prompt again. Declining
        // it finishes MainActivity.
        JBridge.unionRun("1$4${\"version\":\"1.0.3\"}");
        waitFor(() -> ShadowDialog.getLatestDialog().isShowing());
        ShadowDialog.getLatestDialog().findViewById(com.selratro.hlyc.R.id.upgrade_no).performClick();
        waitFor(() -> MainActivity.inst.isFinishing());
        // Restored because the server is shared with the other tests.
        server.appVersion = "1.0";

        JSONObject login = send("2$5${}").getJSONObject("data");
        assertEquals("", login.getString("mobile"));
        String uid = login.getString("uid");
        // Set only for the second login and cleared right after it, so the first login reports an
        // empty mobile and later commands see neither property.
        System.setProperty("standin.phone", "13800002222");
        System.setProperty("standin.wx.user", "player2");
        JSONObject checked = send("2$6${}").getJSONObject("data");
        assertEquals("13800002222", checked.getString("mobile"));
        System.clearProperty("standin.phone");
        System.clearProperty("standin.wx.user");

        // Code 2 is the success answer here. The server's user record must hold the new mobile
        // afterwards.
        assertEquals(2, send("6$7${\"uid\":\"" + uid + "\",\"mobile\":\"13900003333\"}").getIntValue("code"));
        assertEquals("13900003333", server.users.get(uid).getString("mobile"));
        assertTrue(send("8$8${}").getJSONObject("data").getBooleanValue("success"));
    }

    @Test
    public void pageShareOfferwallClipAndHttpCommands() throws Exception {
        launch();
        // Sent without waiting for an answer. The result is checked through the WebActivity intent
        // and its title and url extras.
        JBridge.unionRun("4$1${\"name\":\"活动\",\"url\":\"http://www.game-server.example/notice.html\"}");
        Intent page = started("com.obvadex.zkad.ad.WebActivity");
        assertEquals("活动", page.getStringExtra("title"));
        assertEquals("http://www.game-server.example/notice.html", page.getStringExtra("url"));

        String card = "http://www.game-server.example/files/card.png";
        assertEquals(2, send("99$2${\"type\":\"wx\",\"url\":\"" + card + "\"}").getIntValue("code"));
        assertEquals(2, send("99$3${\"type\":\"wxpyq\",\"url\":\"" + card + "\"}").getIntValue("code"));
        assertTrue(ShadowLog.getLogsForTag("WeChat").stream().anyMatch(l -> l.msg.startsWith("share to timeline: image")));
        assertEquals(2, send("99$4${\"type\":\"save\",\"url\":\"" + card + "\"}").getIntValue("code"));
        // Exactly one file is expected, so the save must write a single image into the "namecard"
        // folder of external storage.
        File[] saved = new File(Environment.getExternalStorageDirectory(), "namecard").listFiles();
        assertEquals(1, saved.length);

        for (String wall : new String[]{"xianwan", "xiqu", "duoyou"}) {
            assertEquals(2, send("7$5${\"type\":\"" + wall + "\",\"serverid\":\"1\",\"uid\":\"7\"}").getIntValue("code"));
            // Each wall type answers code 2 and writes a log line starting with "show <type>
            // offerwall" (compared in lower case).
            assertTrue(ShadowLog.getLogsForTag("AdStandIn").stream().anyMatch(l -> l.msg.toLowerCase().startsWith("show " + wall + " offerwall")));
        }
        assertEquals(2, send("7$6${\"type\":\"baiduvideo\",\"serverid\":\"1\",\"uid\":\"7\"}").getIntValue("code"));
        assertNotNull(started("com.selratro.hlyc.baidu.CpuVideoActivity"));
        // The answer isn't checked, only that a view intent for the first group key is started.
        send("7$7${\"type\":\"qq\",\"serverid\":\"1\",\"uid\":\"7\",\"index\":5}");
        assertTrue(started(null).getDataString().endsWith("qqkey1"));

        assertEquals(2, send("5$8${\"text\":\"invite-7\"}").getIntValue("code"));
        assertEquals("invite-7", ((ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE)).getText().toString());

        String game = "http://www.game-server.example/api/";
        JSONObject get = send("9$9${\"method\":\"GET\",\"url\":\"" + game + "rank\",\"param\":\"page=1\"}");
        assertEquals("1", get.getJSONObject("data").getJSONObject("data").getJSONObject("params").getString("page"));
        // The note value "a%20b=c" comes back as "a b=c". The value is percent-decoded, and only
        // the first '=' separates the key from the value.
        JSONObject post = send("9$10${\"method\":\"POST\",\"url\":\"" + game + "score\",\"param\":\"score=90&level=3&note=a%20b=c\"}");
        assertEquals("POST", post.getJSONObject("data").getJSONObject("data").getString("method"));
        assertEquals("a b=c", post.getJSONObject("data").getJSONObject("data").getJSONObject("params").getString("note"));
        JSONObject advGet = send("9$11${\"method\":\"ADVGET\",\"url\":\"" + game + "adv\",\"param\":\"slot=1\"}");
        // For the ADV methods, data arrives as a JSON string rather than an object, so it is
        // checked by content.
        assertTrue(advGet.getString("data").contains("\"slot\":\"1\""));
        JSONObject advPost = send("9$12${\"method\":\"ADVPOST\",\"url\":\"" + game + "adv\",\"param\":\"slot=2\"}");
        assertTrue(advPost.getString("data").contains("\"method\":\"POST\""));
        // Nothing answers on port 1 of the loopback address, so the request fails. The failure is
        // reported as code 3 with a non-empty message.
        JSONObject failed = send("9$13${\"method\":\"GET\",\"url\":\"http://127.0.0.1:1/x\",\"param\":\"\"}");
        assertEquals(3, failed.getIntValue("code"));
        assertFalse(failed.getString("message").isEmpty());
    }

    @Test
    public void adCommandsErrorReportAndUnknownCommand() throws Exception {
        launch();
        assertEquals(2, send("110$1${}").getIntValue("code"));
        assertEquals(2, send("130$2${}").getIntValue("code"));
        assertEquals(2, send("150$3${}").getIntValue("code"));
        // Registers one layout with adid 0. Show and hide are accepted only for registered adids,
        // so adid 5 gets code 3.
        JBridge.unionRun("140$4${\"data\":[{\"adid\":0,\"centerWdp\":0.8,\"centerHdp\":150}]}");
        assertEquals(2, send("141$5${\"type\":\"show\",\"adid\":0,\"centerY\":100}").getIntValue("code"));
        assertEquals(2, send("141$6${\"type\":\"hide\",\"adid\":0}").getIntValue("code"));
        JSONObject past = send("141$7${\"type\":\"show\",\"adid\":5,\"centerY\":100}");
        assertEquals(3, past.getIntValue("code"));

        JBridge.unionRun("5466789$8${\"data\":{\"message\":\"x is undefined\",\"source\":\"game.js\",\"lineno\":12,\"colno\":5}}");
        // The report is written under two log tags. One formats it as "message (source
        // line/col)".
        assertTrue(ShadowLog.getLogsForTag("Crasheye").get(0).msg.startsWith("script exception: x is undefined"));
        assertTrue(ShadowLog.getLogsForTag("Bugly").get(0).msg.contains("x is undefined (game.js   12/5)"));
        ExportJavaFunction.received.clear();
        // Command 0 produces no answer at all.
        JBridge.unionRun("0$9${}");
        assertTrue(ExportJavaFunction.received.isEmpty());
        // An unknown command number, and also command 3, is answered under command 0 with the same
        // id, echoing the JSON unchanged. A direct jsAsyncCallback keeps the command number it is
        // given.
        assertEquals("0$10${\"unknown\":true}", sendRaw("12345$10${\"unknown\":true}"));
        assertEquals("0$11${\"m\":1}", sendRaw("3$11${\"m\":1}"));
        ExportJavaFunction.received.clear();
        JBridge.jsAsyncCallback(3, 12, new org.json.JSONObject().put("m", 2));
        assertEquals("3$12${\"m\":2}", ExportJavaFunction.received.get(0));
    }

    /**
     * Like send, but returns the whole answer line with its "cmd$id$" prefix.
     */
    private String sendRaw(String line) throws Exception {
        send(line);
        return ExportJavaFunction.received.get(0);
    }

    /** Runs the application's start again with the given cache and saved user. */
    private void restart(long cacheAgeMillis, String cachedEntity) throws Exception {
        SharedPreferences sp = app.getSharedPreferences("merge_entity", Context.MODE_PRIVATE);
        // the start before this one has finished
        waitFor(() -> sp.getString("last_time", null) != null && Constants.IS_APPLICATION_FINISH);
        // Removes the cache keys. When cachedEntity is null, the next start finds no cache and
        // fetches the game info from the server.
        SharedPreferences.Editor editor = sp.edit().remove("last_time").remove("game_entity");
        if (cachedEntity != null) {
            // Back-dates the cache time by cacheAgeMillis so the start sees a cache of that age.
            // For example, 3600_000 is one hour old.
            editor.putString("last_time", String.valueOf(new Date().getTime() - cacheAgeMillis)).putString("game_entity", cachedEntity);
        }
        // commit writes synchronously, so the values are in place before onCreate reads them.
        editor.commit();
        // Both are reset so the wait below observes this start and not the previous one.
        Constants.IS_APPLICATION_FINISH = false;
        Constants.gameInfoEntity = null;
        app.onCreate();
        waitFor(() -> Constants.IS_APPLICATION_FINISH);
    }

    @Test
    public void startUsesTheGameInfoCacheWhileFresh() throws Exception {
        // With no cache, the start fetches and saves the server's game entity, whose group key is
        // "qqkey1,qqkey2".
        restart(0, null);
        SharedPreferences sp = app.getSharedPreferences("merge_entity", Context.MODE_PRIVATE);
        assertEquals("qqkey1,qqkey2", JSONObject.parseObject(sp.getString("game_entity", "{}")).getString("qq_group_key"));
        JSONObject cached = JSONObject.parseObject(sp.getString("game_entity", "{}"));
        cached.put("qq_group_key", "cachedkey");
        // A one-hour-old cache is used as is, so its edited key wins.
        restart(3600_000L, cached.toJSONString());
        assertEquals("cachedkey", Constants.gameInfoEntity.getQq_group_key());
        // A six-hour-old cache is ignored: the key comes from the server again, and last_time is
        // rewritten to the current time.
        restart(6 * 3600_000L, cached.toJSONString());
        assertEquals("qqkey1,qqkey2", Constants.gameInfoEntity.getQq_group_key());
        assertTrue(new Date().getTime() - Long.parseLong(sp.getString("last_time", "0")) < 60_000);
    }

    @Test
    public void adIndexFollowsTheSavedUsersHistory() throws Exception {
        restart(0, null);
        JSONObject user = new JSONObject();
        user.put("userid", "20001");
        user.put("adv_list", "0,0,1,2");
        server.users.put("20001", user);
        LoginEntity saved = new LoginEntity();
        saved.setUid("20001");
        // Saved so the next start looks this user up on the server and reads its ad history.
        OpsManagerController.saveLoginEntity(saved, app);
        server.games.get("1022").put("ad_proportion", "50,30,20");
        restart(0, null);
        // With history "0,0,1,2" and proportions 50,30,20 the start picks index 1. With empty
        // history and 0,0,100 it picks 2. Without a known user it falls back to 0.
        assertEquals(1, OpsApplication.current_ad_index);
        user.put("adv_list", "");
        server.games.get("1022").put("ad_proportion", "0,0,100");
        restart(0, null);
        assertEquals(2, OpsApplication.current_ad_index);
        server.users.remove("20001");
        restart(0, null);
        assertEquals(0, OpsApplication.current_ad_index);
        // Put back for the other tests that use the shared server.
        server.games.get("1022").put("ad_proportion", "40,30,30");
    }
}
