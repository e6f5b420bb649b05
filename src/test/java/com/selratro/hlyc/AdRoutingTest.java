/*
 * Checks how the app's controllers route each ad kind to a network, with every network started and
 * its action objects created as at app start. Routing is steered by the proportion strings on
 * Constants.gameInfoEntity and by OpsApplication.current_ad_index, and what was displayed is read
 * back from logs by shown(). A StandInServer for each test holds the user record "10001", whose
 * adv_list and baidu_played fields change as rewards are granted, and the ad positions that one
 * test removes. Static state such as the action lists and those globals outlives a test, so setUp
 * resets it.
 */
package com.selratro.hlyc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.baidu.mobads.AdView;
import com.baidu.mobads.CpuAdView;
import com.hytt.hyadxopensdk.HyAdXOpenSdk;
import com.md.opsm.OpsApplication;
import com.md.opsm.OpsFrameworkManager;
import com.md.opsm.controller.AdManagerController;
import com.md.opsm.controller.BaiduAdManagerController;
import com.md.opsm.controller.OpsManagerController;
import com.md.opsm.controller.TTAdManagerController;
import com.md.opsm.entity.GameInfoEntity;
import com.md.opsm.entity.LoginEntity;
import com.md.opsm.util.Constants;
import com.obvadex.b.start.ObvaDexAdManagerHolder;
import com.obvadex.b.start.ObvaDexAdNativeImpl;
import com.obvadex.zkad.service.NewAdDownLoadService;
import com.selratro.hlyc.ad.TTAdManagerAction;
import com.selratro.hlyc.ad.TTAdManagerHolder;
import com.selratro.hlyc.ad.UIUtils;
import com.selratro.hlyc.adhub.AdhubAdManagerAction;
import com.selratro.hlyc.baidu.BaiduAdManagerAction;
import com.selratro.hlyc.baidu.CpuVideoActivity;
import com.selratro.hlyc.gdt.GDTAdManagerAction;
import com.selratro.hlyc.hy.HyAdManagerAction;
import com.selratro.hlyc.obvadex.ObvaDexAdManagerAction;
import com.selratro.hlyc.obvadex.ObvaDexAdSplash;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.function.BooleanSupplier;

import standin.AdStandIn;
import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AdRoutingTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private StandInServer server;
    private Activity activity;
    /**
     * Synchronized because waitFor polls it on the test thread while callbacks may add from
     * others.
     */
    private final List<Object> answers = Collections.synchronizedList(new ArrayList<>());
    /**
     * Index into ShadowLog.getLogs() up to which lines have been read; shown() starts here and
     * moves it to the end.
     */
    private int seenLogs;
    /**
     * The same object is put into server.users and read back here, so the server's changes to
     * adv_list and baidu_played are seen through this reference.
     */
    private JSONObject user;

    /** Every network started and its actions created on the game activity, as the app's start does. */
    @Before
    public void setUp() throws Exception {
        server = new StandInServer(0);
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.ACCESS_FINE_LOCATION);
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        OpsFrameworkManager.getInstance().setGameActivity(activity);
        // GameInfoEntity.init answers once; that answer is awaited and then cleared, so each test
        // starts with an empty answers list after Constants.gameInfoEntity is in use.
        GameInfoEntity.init(answers::add);
        waitFor(() -> answers.size() == 1);
        answers.clear();
        TTAdManagerHolder.init(app);
        ObvaDexAdManagerHolder.init(app, false);
        Robolectric.buildService(NewAdDownLoadService.class).create();
        HyAdXOpenSdk.getInstance().init(app, "1");
        AdView.setAppSid(app, BaiduAdManagerAction.APPID);
        // The index and the three static lists are reset before the actions are created, so
        // actions left by an earlier test in the same JVM are neither counted nor used.
        OpsApplication.current_sametime_max_ad_index = 0;
        TTAdManagerAction.videoList.clear();
        TTAdManagerAction.expressCenterList.clear();
        TTAdManagerAction.bannerBottomList.clear();
        TTAdManagerAction.init(activity);
        GDTAdManagerAction.init(activity);
        ObvaDexAdManagerAction.init(activity);
        AdhubAdManagerAction.init(activity);
        HyAdManagerAction.init(activity);
        BaiduAdManagerAction.init(activity);
        // Setup ends only once the first TT video action reports status 2, the same condition the
        // reward test waits on before each show.
        waitFor(() -> TTAdManagerAction.videoList.get(0).getStatus() == 2);
        user = new JSONObject();
        user.put("userid", "10001");
        // adv_list starts empty so video() can see it change, and baidu_played starts at 0 so the
        // Baidu test can wait for 1.
        user.put("adv_list", "");
        user.put("baidu_played", 0);
        server.users.put("10001", user);
        LoginEntity login = new LoginEntity();
        login.setUid("10001");
        // Saving a login with uid "10001" ties the flows to the user record above.
        OpsManagerController.saveLoginEntity(login, app);
        // Startup logs count as read, so shown() reports only what the test itself caused.
        seenLogs = ShadowLog.getLogs().size();
    }

    @After
    public void tearDown() {
        server.stop();
        System.clearProperty("standin.ads.nofill");
    }

    private void waitFor(BooleanSupplier done) throws InterruptedException {
        // At most 1000 rounds, each running due main-looper tasks and then sleeping 10 ms of real
        // time, about ten seconds in all, so work from other threads can post back; the final
        // assert fails the test if the condition never held.
        for (int i = 0; i < 1000 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertTrue(done.getAsBoolean());
    }

    /** What was shown since the last call: the stand-ins' creatives, and ObvaDex's by its wrapper's log. */
    private List<String> shown() {
        List<String> shown = new ArrayList<>();
        List<ShadowLog.LogItem> logs = ShadowLog.getLogs();
        for (ShadowLog.LogItem item : logs.subList(seenLogs, logs.size())) {
            if (item.tag.equals("AdStandIn")) {
                // "show TT video abc" becomes "TT video": the leading "show " and the last
                // space-separated word are removed.
                shown.add(item.msg.replaceFirst("^show ", "").replaceAll(" [^ ]+$", ""));
            } else if (item.msg.equals("Video is show") || item.msg.startsWith("ObvaDex")) {
                shown.add("ObvaDex");
            }
        }
        // Moving seenLogs makes each call return only newer lines, so calling it inside a waitFor
        // condition uses up what it saw.
        seenLogs = logs.size();
        return shown;
    }

    /** Plays the video the controller picked to its end and closes it; returns what was shown. */
    private List<String> video(String weights, int currentIndex) throws Exception {
        // Weights and current index are set before showAd, since those two decide which network
        // plays.
        Constants.gameInfoEntity.setAd_sync_rewardvideo_proportion(weights);
        OpsApplication.current_ad_index = currentIndex;
        int before = answers.size();
        // adv_list is kept from before the show so the wait below can tell when it has been
        // rewritten.
        String list = user.getString("adv_list");
        AdManagerController.showAd(0, answers::add);
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        // Plays for ObvaDexAdNativeImpl.REWARD_SECONDS plus one, whichever network was picked,
        // before the close control at child 1 of the dialog's content frame is clicked.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(ObvaDexAdNativeImpl.REWARD_SECONDS + 1));
        Dialog player = ShadowDialog.getLatestDialog();
        ((ViewGroup) ((ViewGroup) player.findViewById(android.R.id.content)).getChildAt(0)).getChildAt(1).performClick();
        // Resetting the shadow dialogs keeps the next call's wait from taking this closed player
        // as the latest dialog.
        ShadowDialog.reset();
        // Done only when exactly one new answer arrived and adv_list has changed; the answer must
        // be "2" and the list must end with the index, so index 2 gives a list ending in "2".
        waitFor(() -> answers.size() == before + 1 && !user.getString("adv_list").equals(list));
        assertEquals("2", answers.get(before));
        assertTrue(user.getString("adv_list").endsWith(String.valueOf(currentIndex)));
        return shown();
    }

    @Test
    public void rewardedVideoGoesWhereTheDrawAndIndexSay() throws Exception {
        // With all weight on the first position the index decides: 0, 1 and 3 must give TT, and 2
        // must give Hy.
        assertEquals(List.of("TT video"), video("100", 0));
        assertEquals(List.of("TT video"), video("100", 1));
        assertEquals(List.of("Hy video"), video("100", 2));
        assertEquals(List.of("TT video"), video("100", 3));
        // A lone 100 in a later position names one network: second GDT, third and fourth ObvaDex,
        // fifth Adhub, sixth TT.
        assertEquals(List.of("GDT video"), video("0,100", 0));
        assertEquals(List.of("ObvaDex"), video("0,0,100", 0));
        assertEquals(List.of("ObvaDex"), video("0,0,0,100", 0));
        assertEquals(List.of("Adhub video"), video("0,0,0,0,100", 0));
        assertEquals(List.of("TT video"), video("0,0,0,0,0,100", 0));
        // a draw past the summed weights falls back to 1 (GDT)
        assertEquals(List.of("GDT video"), video("0,0", 0));
    }

    @Test
    public void obvaDexVideoFallsBackToTtOnError() throws Exception {
        // Without ad position "4602" on the server the ObvaDex video must fail, and the last thing
        // shown must be a TT video.
        server.adPositions.remove("4602");
        List<String> shown = video("0,0,100", 0);
        assertEquals("TT video", shown.get(shown.size() - 1));
    }

    @Test
    public void ttActionWaitsForGameInfoWithoutHoldingTheUiThread() throws Exception {
        // The entity is removed and put back from another thread after 700 ms of real time, while
        // init must return in under 300 ms; after the 800 ms sleep, one second of looper time must
        // let it add exactly one video action.
        GameInfoEntity info = Constants.gameInfoEntity;
        Constants.gameInfoEntity = null;
        TTAdManagerAction.videoList.clear();
        new Thread(() -> {
            try { Thread.sleep(700); } catch (InterruptedException ignored) { }
            Constants.gameInfoEntity = info;
        }).start();
        long start = System.currentTimeMillis();
        TTAdManagerAction.init(activity);
        assertTrue(System.currentTimeMillis() - start < 300);
        Thread.sleep(800);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(1, TTAdManagerAction.videoList.size());
    }

    @Test
    public void ttVideoRewardFollowsCloseVideoBonus() throws Exception {
        // Index-aligned with rewards: null, "", "1" and "0" must each give one reward answer and
        // "2" none; each round waits for the video to be ready again before showing.
        String[] settings = {null, "", "1", "0", "2"};
        int[] rewards = {1, 1, 1, 1, 0};
        for (int i = 0; i < settings.length; i++) {
            Constants.gameInfoEntity.setIs_close_video_bonus(settings[i]);
            answers.clear();
            waitFor(() -> TTAdManagerAction.videoList.get(0).getStatus() == 2);
            TTAdManagerController.showAd(0, answers::add);
            // SECONDS + 1 plays the video through, and the extra idle runs anything the end of
            // play posted.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(AdStandIn.SECONDS + 1));
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals("setting " + settings[i], rewards[i], answers.size());
        }
    }

    @Test
    public void interstitialFullVideoBannerAndExpressRouting() throws Exception {
        OpsApplication.current_ad_index = 0;
        // Four interstitial loads with different weights and indexes, yet only three names are
        // expected; they are sorted because the displays may log in any order.
        Constants.gameInfoEntity.setAd_sync_interaction_proportion("0,0,100");
        AdManagerController.loadInteractionAd();
        Constants.gameInfoEntity.setAd_sync_interaction_proportion("0,100");
        AdManagerController.loadInteractionAd();
        Constants.gameInfoEntity.setAd_sync_interaction_proportion("0,0,0,0,100");
        AdManagerController.loadInteractionAd();
        OpsApplication.current_ad_index = 2;
        Constants.gameInfoEntity.setAd_sync_interaction_proportion("100");
        AdManagerController.loadInteractionAd();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        List<String> interstitials = shown();
        Collections.sort(interstitials);
        assertEquals(List.of("Adhub interstitial", "GDT interstitial", "TT interstitial"), interstitials);

        OpsApplication.current_ad_index = 0;
        // The full-screen video at index 0 must go to TT, and clicking its close control must
        // yield a single "2".
        AdManagerController.showFullAd(answers::add);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(AdStandIn.SECONDS));
        ((ViewGroup) ((ViewGroup) ShadowDialog.getLatestDialog().findViewById(android.R.id.content)).getChildAt(0)).getChildAt(1).performClick();
        assertEquals(List.of("2"), answers);
        assertEquals(List.of("TT full-screen video"), shown());

        Constants.gameInfoEntity.setAd_sync_banner_proportion("100");
        // Weight on the first or second position sends the bottom banner to TT or GDT; one close
        // call must hide TT's container and empty GDT's.
        AdManagerController.showBottomBanner(0);
        Constants.gameInfoEntity.setAd_sync_banner_proportion("0,100");
        AdManagerController.showBottomBanner(0);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        List<String> banners = shown();
        Collections.sort(banners);
        assertEquals(List.of("GDT banner", "TT banner"), banners);
        AdManagerController.closeBottomBanner(0);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.GONE, ((View) field(TTAdManagerAction.bannerBottomList.get(0), "mExpressContainer")).getVisibility());
        assertEquals(0, ((ViewGroup) field(GDTAdManagerAction.banner, "mExpressContainer")).getChildCount());

        Constants.gameInfoEntity.setAd_sync_express_proportion("100");
        // Load and show are separate calls, each followed by an idle; the 100 passed to show is
        // the top offset checked below after scaling, so a scale of 2 gives 200.
        AdManagerController.loadNativeExpressCenterObj(0, 0.8f, 150f);
        shadowOf(Looper.getMainLooper()).idle();
        AdManagerController.showNativeExpressCenterObj(0, 100);
        shadowOf(Looper.getMainLooper()).idle();
        FrameLayout center = (FrameLayout) shownExpress();
        assertEquals((int) (100 * UIUtils.getScale(activity)), ((FrameLayout.LayoutParams) center.getLayoutParams()).topMargin);
        assertEquals(List.of("TT express"), shown());
        AdManagerController.closeNativeExpressCenterObj(0);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.GONE, center.getVisibility());
    }

    private static Object field(Object owner, String name) throws Exception {
        // Same lookup as in the other test class: declared fields of the runtime class only, none
        // from a superclass.
        java.lang.reflect.Field f = owner.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return f.get(owner);
    }

    /**
     * Collects the direct children of the activity's content view, where the ad overlays are
     * added.
     */
    private List<View> overlays() {
        ViewGroup content = activity.findViewById(android.R.id.content);
        List<View> overlays = new ArrayList<>();
        for (int i = 0; i < content.getChildCount(); i++) {
            overlays.add(content.getChildAt(i));
        }
        return overlays;
    }

    private View shownExpress() {
        // Returns the first express_container_center that is visible and has a child, or null when
        // none qualifies, which would make the caller's getLayoutParams throw.
        for (View overlay : overlays()) {
            View center = overlay.findViewById(com.md.opsm.R.id.express_container_center);
            if (center != null && center.getVisibility() == View.VISIBLE && ((ViewGroup) center).getChildCount() > 0) {
                return center;
            }
        }
        return null;
    }

    @Test
    public void expressRetriesAFailedRenderFiveTimes() {
        // With a height of 0f the render must fail; six "render fail" lines are the first attempt
        // plus five retries, all within two seconds of looper time.
        TTAdManagerController.loadNativeExpressCenterObj(0, 0.8f, 0f);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        int fails = 0;
        for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
            fails += item.msg.startsWith("TTAdNativeExpressCenter render fail") ? 1 : 0;
        }
        assertEquals(6, fails);
    }

    @Test
    public void obvaDexSplashHandsOverToTtSplash() throws Exception {
        // the TT splash opens once a process; earlier tests in this JVM may have opened it
        java.lang.reflect.Field open = com.selratro.hlyc.ad.TTAdSplashExpress.class.getDeclaredField("isOpen");
        open.setAccessible(true);
        open.set(null, false);
        // The waitFor condition calls shown(), which moves seenLogs, but the checks below search
        // every log line, so lines shown() consumed still count.
        ObvaDexAdManagerAction.initSplash(activity);
        waitFor(() -> shown().contains("ObvaDex") || ShadowLog.getLogs().stream().anyMatch(l -> l.msg.equals("onPresent: ")));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(ShadowLog.getLogs().stream().anyMatch(l -> l.msg.equals("TTAdSplashExpress.init")));
        assertTrue(ShadowLog.getLogs().stream().anyMatch(l -> l.tag.equals("AdStandIn") && l.msg.startsWith("show TT splash")));
    }

    @Test
    public void cpuVideoRewardsOnceAfterSixtySeconds() throws Exception {
        // The intent the controller started is taken from the shadow activity and used to build
        // CpuVideoActivity, which the test then drives.
        BaiduAdManagerController.openVideo("1_10001");
        shadowOf(Looper.getMainLooper()).idle();
        Intent started = shadowOf(activity).getNextStartedActivity();
        CpuVideoActivity screen = Robolectric.buildActivity(CpuVideoActivity.class, started).setup().get();
        assertEquals("看满60秒送海洋币", ((TextView) screen.findViewById(com.md.opsm.R.id.md_framework_toolbar_title)).getText().toString());
        assertTrue(((ViewGroup) screen.findViewById(com.md.opsm.R.id.cpu_video_container)).getChildAt(0) instanceof CpuAdView);
        // The first countdown toast must appear before any looper time is advanced.
        waitFor(() -> ShadowToast.getLatestToast() != null);
        // Looper time moves one second at a time for 62 seconds, two past the 60 second mark.
        for (int s = 0; s < 62; s++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        }
        // The reward must show as baidu_played turning 1 on the user record and as the success
        // toast.
        waitFor(() -> user.getIntValue("baidu_played") == 1);
        assertTrue(ShadowToast.showedToast("奖励领取成功，已发送至系统-邮件，请注意查收！"));
        // six countdown toasts (0, 10 ... 50 s) and the reward's, once
        assertEquals(7, ShadowToast.shownToastCount());
    }
}
