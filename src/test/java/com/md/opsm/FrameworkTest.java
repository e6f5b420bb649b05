/*
 * Robolectric tests that run the framework against a StandInServer, covering request signing,
 * WeChat sign-in and phone upload, sign-in failures, init, timed toasts, sharing, the clipboard
 * and QQ groups. setUp loads the game info once per test and empties the answer list. Callbacks
 * from background threads append to that synchronized list, and waitFor pumps the main looper and
 * creates WeChat entry activities until a condition holds or about ten seconds pass.
 */
package com.md.opsm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.alibaba.fastjson.JSONObject;
import com.chuanglan.shanyan_sdk.OneKeyLoginManager;
import com.md.opsm.controller.OpsManagerController;
import com.md.opsm.entity.GameInfoEntity;
import com.md.opsm.entity.LoginEntity;
import com.md.opsm.util.Constants;
import com.md.opsm.util.OkHttpUtil;
import com.md.opsm.util.Util;
import com.obvadex.zkad.utils.MD5Util;
import com.selratro.hlyc.wxapi.WXEntryActivity;
import com.selratro.hlyc.wxapi.WxSDKLogin;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import standin.StandInServer;

/**
 * Uses the plain Application, so everything the tests need is set up by hand in setUp.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class FrameworkTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private StandInServer server;
    private Activity activity;
    /**
     * Synchronized because HTTP and worker threads add answers while the test thread reads them.
     */
    private final List<Object> answers = Collections.synchronizedList(new ArrayList<>());

    @Before
    public void setUp() throws Exception {
        server = new StandInServer(0);
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Framework code such as AlipayUtil and the offerwalls takes the game activity from this
        // manager.
        OpsFrameworkManager.getInstance().setGameActivity(activity);
        WxSDKLogin.initWx(app);
        // These values return in the checks below: the phone number in the upload test and uid
        // 20002 as the saved fid.
        System.setProperty("standin.phone", "13800001111");
        System.setProperty("standin.openinstall.data", "{\"uid\":\"20002\"}");
        OneKeyLoginManager.getInstance().init(app, "YOUR_SHANYAN_APP_ID", (code, result) -> { });
        // Cleared so GameInfoEntity.init must fetch afresh; the wait blocks until its single
        // answer, and clearing leaves every test starting with an empty list.
        Constants.gameInfoEntity = null;
        GameInfoEntity.init(answers::add);
        waitFor(() -> answers.size() == 1);
        answers.clear();
    }

    @After
    public void tearDown() {
        server.stop();
        System.clearProperty("standin.phone");
        System.clearProperty("standin.openinstall.data");
    }

    /** Runs the main looper, and opens the WeChat answers the stand-in app sends, until done. */
    private void waitFor(BooleanSupplier done) throws InterruptedException {
        // At most 1000 rounds of about 10 ms each, after which the final assert fails.
        for (int i = 0; i < 1000 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Intent started = shadowOf(app).getNextStartedActivity();
            // Any other started activity is taken off the queue and skipped; building the entry
            // activity runs its onCreate, which delivers WeChat's answer.
            if (started != null && WXEntryActivity.class.getName().equals(started.getComponent().getClassName())) {
                Robolectric.buildActivity(WXEntryActivity.class, started).create();
            }
            Thread.sleep(10);
        }
        assertTrue(done.getAsBoolean());
    }

    private JSONObject echoed() {
        // The echo endpoint returns the received parameters under data.params.
        return JSONObject.parseObject(answers.get(0).toString()).getJSONObject("data").getJSONObject("params");
    }

    @Test
    public void gameInfoLoadsAndRequestsAreSignedOrFail() throws Exception {
        assertEquals("YOUR_WX_APP_ID", Constants.gameInfoEntity.getAppid());
        assertEquals("40,30,30", Constants.gameInfoEntity.getAd_proportion());

        OkHttpUtil.getRequest("http://" + StandInServer.GAME_HOST + "/echo?b=xy&a=1", answers::add);
        waitFor(() -> answers.size() == 1);
        JSONObject p = echoed();
        // Signing sorts the keys: "b=xy&a=1" is signed as "a=1&b=xy", followed by the echoed nonce
        // and the key, then hashed with MD5.
        assertEquals(MD5Util.MD5("a=1&b=xy&nonce=" + p.getString("nonce") + "&key=" + Constants.MD5KEY), p.getString("sign"));
        answers.clear();

        Map<String, String> form = new HashMap<>();
        form.put("a", "1");
        OkHttpUtil.postRequest("http://" + StandInServer.GAME_HOST + "/echo", form, answers::add);
        waitFor(() -> answers.size() == 1);
        p = echoed();
        // For a POST the signed text is a=1, then the echoed none value, then the key.
        assertEquals(MD5Util.MD5("a=1&none=" + p.getString("none") + "&key=" + Constants.MD5KEY), p.getString("sign"));
        answers.clear();

        OkHttpUtil.getRequestNoSign("http://" + StandInServer.GAME_HOST + "/echo?a=1", answers::add, null);
        waitFor(() -> answers.size() == 1);
        // The unsigned variant adds no sign parameter.
        assertFalse(echoed().containsKey("sign"));
        answers.clear();

        // A request to loopback port 1 and one for a missing file must both reach the error
        // callback; their order is not fixed, so the 404 is looked up with contains.
        OkHttpUtil.getRequestNoSign("http://127.0.0.1:1/x", answers::add, e -> answers.add("error " + e));
        OkHttpUtil.getRequestNoSign("http://" + StandInServer.GAME_HOST + "/files/missing.txt", answers::add, e -> answers.add("error " + e));
        waitFor(() -> answers.size() == 2);
        assertTrue(answers.contains("error HTTP 404"));
        assertTrue(answers.get(0).toString().startsWith("error ") && answers.get(1).toString().startsWith("error "));
    }

    @Test
    public void weChatSignInSavesTheUserThenPhoneNumberIsUploaded() throws Exception {
        // With server_ids "1,3" the test expects server 3 to be saved; the nickname exercises
        // special characters in the signed query.
        server.wxNicknames.put("player1", "a&b=c");
        server.games.get("1022").put("server_ids", "1,3");
        OpsManagerController.wxLogin("{}", answers::add);
        waitFor(() -> answers.size() == 1);
        JSONObject result = JSONObject.parseObject(answers.get(0).toString());
        assertEquals(0, result.getIntValue("code"));
        assertEquals("checkok", result.getJSONObject("data").getString("mobile"));
        // The login entity is saved after the answer arrives, so it needs its own wait.
        waitFor(() -> OpsManagerController.loadLoginEntity(app) != null);
        LoginEntity saved = OpsManagerController.loadLoginEntity(app);
        JSONObject user = server.users.get(saved.getUid());
        // '&' and '=' became '*', which the signing filter then drops: the query stays whole
        assertEquals("abc", user.getString("nickname"));
        assertEquals(saved.getOpenid(), user.getString("openid"));
        assertEquals("3", saved.getServerid());
        assertEquals(2, saved.getGeneration());
        assertEquals(1, saved.getPlatform());
        assertEquals("20002", saved.getFid());

        answers.clear();
        OpsManagerController.getPhoneNumber(saved.getUid(), answers::add);
        // Waits for both the answer and the server's stored mobile, as the upload may land after
        // the answer.
        waitFor(() -> answers.size() == 1 && "13800001111".equals(user.getString("mobile")));
        assertEquals("13800001111", answers.get(0));
    }

    @Test
    public void signInFailuresAnswerCode3() throws Exception {
        // Two failures in turn, an empty server list and then an unknown game; each must answer
        // once with code 3, and the pause checks that no late extra answer follows.
        server.games.get("1022").put("server_ids", "");
        OpsManagerController.wxLogin("{}", answers::add);
        waitFor(() -> answers.size() == 1);
        server.games.remove("1022");
        OpsManagerController.wxLogin("{}", answers::add);
        waitFor(() -> answers.size() == 2);
        Thread.sleep(300);
        assertEquals(2, answers.size());
        for (Object answer : answers) {
            assertEquals(3, JSONObject.parseObject(answer.toString()).getIntValue("code"));
        }
    }

    @Test
    public void initAnswersOnceWithoutTheSecret() throws Exception {
        // init waits for IS_APPLICATION_FINISH; the flag is false when the thread starts and is
        // set true after 1.2 s, then a single answer is expected.
        Constants.IS_APPLICATION_FINISH = false;
        new Thread(() -> OpsManagerController.init("{}", answers::add)).start();
        Thread.sleep(1200);
        Constants.IS_APPLICATION_FINISH = true;
        Thread.sleep(1500);
        assertEquals(1, answers.size());
        JSONObject data = JSONObject.parseObject(answers.get(0).toString()).getJSONObject("data");
        // The game info holds the secret, as WxSDKLogin reads it, but init's answer must leave it
        // out.
        assertFalse(data.containsKey("appsecret"));
        assertEquals("1.0", data.getString("version"));

        // a game that fails on the answer is answered once, not again and again
        answers.clear();
        // This callback records the answer and then throws; after the pause a single entry shows
        // init does not retry.
        new Thread(() -> OpsManagerController.init("{}", r -> {
            answers.add(r);
            throw new IllegalStateException("game gone");
        })).start();
        Thread.sleep(500);
        assertEquals(1, answers.size());
    }

    @Test
    public void timedToastLeavesTheUiThreadFree() {
        long start = System.currentTimeMillis();
        // A toast delayed by 3000 ms must return at once; idling the main looper for three seconds
        // then shows it.
        Util.runOnUIToast("later", 3000);
        assertTrue(System.currentTimeMillis() - start < 1000);
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        assertEquals("later", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void shareReachesWeChatSessionAndTimeline() throws Exception {
        String image = "http://" + StandInServer.GAME_HOST + "/files/card.png";
        OpsManagerController.shareImage(image, 0, answers::add);
        waitFor(() -> answers.size() == 1);
        OpsManagerController.shareImage(image, 1, answers::add);
        waitFor(() -> answers.size() == 2);
        // The controller answers the second share with "ok"; the WeChat log lines, byte counts
        // stripped, show both scenes in order.
        assertEquals("ok", answers.get(1));
        List<String> shares = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("WeChat")) {
            if (item.msg.startsWith("share")) shares.add(item.msg.replaceAll(" of \\d+ bytes", ""));
        }
        assertEquals(List.of("share to session: image", "share to timeline: image"), shares);
    }

    @Test
    public void clipboardAndQqGroup() {
        // The copy is posted to the main thread, so the looper is idled before the clipboard is
        // read.
        OpsManagerController.clipText("invite-code");
        shadowOf(Looper.getMainLooper()).idle();
        ClipboardManager cm = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("invite-code", cm.getText().toString());
        assertEquals("复制链接成功！", ShadowToast.getTextOfLatestToast());

        // Index 1 opens the link ending in qqkey2; index 5 still opens one, ending in qqkey1.
        assertTrue(OpsManagerController.joinQQGroup(1));
        assertTrue(shadowOf(activity).getNextStartedActivity().getDataString().endsWith("qqkey2"));
        OpsManagerController.joinQQGroup(5);
        Intent first = shadowOf(activity).getNextStartedActivity();
        assertNotNull(first);
        assertTrue(first.getDataString().endsWith("qqkey1"));
    }
}
