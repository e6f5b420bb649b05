/*
 * Drives each network wrapper in the gdt, adhub, hy and baidu packages through load, show and
 * close on a Robolectric activity registered with OpsFrameworkManager. Results are read from codes
 * collected in answers, from private views read by reflection and from dialogs found through
 * ShadowDialog. Time only moves when the main looper is idled, so every step is followed by idling
 * long enough for posted loads, plays and closes. Setting the system property "standin.ads.nofill"
 * to a network key is how a test makes that network's loads fail; tests clear it before the next
 * step, and tearDown clears it again.
 */
package com.selratro.hlyc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.baidu.mobads.AdView;
import com.hubcloud.adhubsdk.AdHub;
import com.hytt.hyadxopensdk.HyAdXOpenSdk;
import com.md.opsm.OpsFrameworkManager;
import com.md.opsm.controller.AdhubAdManagerController;
import com.md.opsm.controller.GDTAdManagerController;
import com.qq.e.ads.cfg.VideoOption;
import com.qq.e.ads.rewardvideo.RewardVideoAD;
import com.selratro.hlyc.adhub.AdhubAdManagerAction;
import com.selratro.hlyc.ad.UIUtils;
import com.selratro.hlyc.baidu.BaiduAdBanner;
import com.selratro.hlyc.baidu.BaiduAdInteraction;
import com.selratro.hlyc.baidu.BaiduAdVideo;
import com.selratro.hlyc.gdt.GDTAdExpress;
import com.selratro.hlyc.gdt.GDTAdManagerAction;
import com.selratro.hlyc.hy.HyAdBanner;
import com.selratro.hlyc.hy.HyAdExpress;
import com.selratro.hlyc.hy.HyAdSplash;
import com.selratro.hlyc.hy.HyAdVideo;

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
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowSystemClock;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import standin.AdStandIn;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AdNetworksTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private Activity activity;
    /**
     * Holds what the callbacks pass: "2" after a video has played, "3" when a load fails or an ad
     * is refused, or the same prefixed with "error " where a test's error lambda adds it.
     */
    private final List<Object> answers = new ArrayList<>();

    @Before
    public void setUp() {
        // Granted up front; the first test later denies location to see how the splash waits for
        // it.
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.ACCESS_FINE_LOCATION);
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Controller calls such as GDTAdManagerController.showBanner() take no activity, so the
        // game activity is registered before any network starts.
        OpsFrameworkManager.getInstance().setGameActivity(activity);
        AdHub.init(app, AdhubAdManagerAction.APPID);
        HyAdXOpenSdk.getInstance().init(app, "1");
        AdView.setAppSid(app, "YOUR_BAIDU_APP_ID");
    }

    @After
    public void tearDown() {
        // Cleared after every test, so a failed assertion cannot leave a network in no-fill for
        // the next one.
        System.clearProperty("standin.ads.nofill");
    }

    private static void idle(int seconds) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    @SuppressWarnings("unchecked")
    private static <T> T field(Object owner, String name) throws Exception {
        Field f = owner.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return (T) f.get(owner);
    }

    /** Closes the latest stand-in dialog through its close control. */
    private static void closeDialog() {
        // Relies on the dialog's content holding a FrameLayout whose child at index 1 is the close
        // control; with no dialog shown this throws NullPointerException.
        Dialog dialog = ShadowDialog.getLatestDialog();
        FrameLayout frame = (FrameLayout) ((ViewGroup) dialog.findViewById(android.R.id.content)).getChildAt(0);
        frame.getChildAt(1).performClick();
    }

    private static void noFill(String network) {
        System.setProperty("standin.ads.nofill", network);
    }

    @Test
    public void gdtVideoBannerExpressInterstitialAndSplash() throws Exception {
        GDTAdManagerAction.init(activity);
        idle(1);
        GDTAdManagerAction.video.showAd(answers::add, e -> answers.add("error " + e));
        // AdStandIn.SECONDS of looper time plays the video through; after closing, answers must
        // hold the single "2" and no error.
        idle(AdStandIn.SECONDS);
        closeDialog();
        idle(1);
        assertEquals(List.of("2"), answers);

        GDTAdManagerController.showBanner();
        idle(1);
        ViewGroup bottom = field(GDTAdManagerAction.banner, "mExpressContainer");
        View banner = bottom.getChildAt(0);
        int width = banner.getLayoutParams().width;
        // The banner must keep a 6.4 to 1 shape: a width of 1080 gives 1080 / 6.4 = 168.75,
        // rounded to 169.
        assertEquals(Math.round(width / 6.4f), banner.getLayoutParams().height);
        GDTAdManagerController.closeBanner();
        idle(1);
        assertEquals(0, bottom.getChildCount());

        GDTAdManagerController.showExpressAd(100);
        idle(1);
        FrameLayout center = field(GDTAdManagerAction.express, "mExpressContainer");
        // The offset is scaled by UIUtils.getScale and truncated by the int cast: a scale of 2.75
        // gives 275, and 1.33 gives 133.
        assertEquals((int) (100 * UIUtils.getScale(activity)), ((FrameLayout.LayoutParams) center.getLayoutParams()).topMargin);
        assertEquals(View.VISIBLE, center.getVisibility());
        // The express view sits two levels inside the container; clicking its child at index 1
        // must hide the container at once, with no idle in between.
        ViewGroup express = (ViewGroup) ((ViewGroup) center.getChildAt(0)).getChildAt(0);
        express.getChildAt(1).performClick();
        assertEquals(View.GONE, center.getVisibility());

        GDTAdManagerController.loadInteractionAd();
        idle(1);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        // closed with no fill: one failed reload in 5 s, not one a second
        noFill("gdt");
        closeDialog();
        idle(5);
        assertEquals(1, ShadowLog.getLogsForTag("DML").stream().filter(l -> l.msg.startsWith("onNoAD")).count());
        System.clearProperty("standin.ads.nofill");

        GDTAdManagerAction.initSplash(activity);
        // Read right after initSplash: the overlay must already be attached and be detached once
        // the ad's SECONDS plus one have run.
        View overlay = field(GDTAdManagerAction.splash, "splashLayout");
        assertNotNull(overlay.getParent());
        idle(AdStandIn.SECONDS + 1);
        assertNull(overlay.getParent());
        // With no fill the splash overlay must come down within two seconds rather than stay on
        // screen.
        noFill("gdt");
        GDTAdManagerAction.initSplash(activity);
        View failing = field(GDTAdManagerAction.splash, "splashLayout");
        idle(2);
        assertNull(failing.getParent());

        // a permission still to be answered: the UI thread is not held, the check comes again
        System.clearProperty("standin.ads.nofill");
        shadowOf(app).denyPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        // The helper thread grants location after 700 ms of real time, while initSplash must
        // return in under 500 ms; the 800 ms sleep makes sure the grant has happened before the
        // looper runs, so a later recheck finds it and the splash runs to its end.
        new Thread(() -> {
            try { Thread.sleep(700); } catch (InterruptedException ignored) { }
            shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        }).start();
        long asked = System.currentTimeMillis();
        GDTAdManagerAction.initSplash(activity);
        assertTrue(System.currentTimeMillis() - asked < 500);
        View waiting = field(GDTAdManagerAction.splash, "splashLayout");
        Thread.sleep(800);
        idle(AdStandIn.SECONDS + 2);
        assertNull(waiting.getParent());
    }

    @Test
    public void gdtVideoRefusesShownOrExpiredAdAndAnswers3OnFailedLoad() throws Exception {
        GDTAdManagerAction.init(activity);
        idle(1);
        GDTAdManagerAction.video.showAd(answers::add, e -> answers.add("error " + e));
        Dialog first = ShadowDialog.getLatestDialog();
        // A second showAd while the first video is open must not open another dialog, and its
        // callbacks must not fire, as the exact answers list below confirms.
        GDTAdManagerAction.video.showAd(e -> answers.add("second"), e -> answers.add("second"));
        assertSame(first, ShadowDialog.getLatestDialog());
        // No fill is set before closing, so the reload after the close fails and the first
        // caller's error lambda records "error 3".
        noFill("gdt");
        closeDialog();
        idle(5);
        // one failed load, then a pause: no request a second
        assertEquals(List.of("2", "error 3"), answers);

        System.clearProperty("standin.ads.nofill");
        // Waits out the retry pause; the division truncates, so 2500 ms gives 2 s, and the extra 2
        // s covers the remainder and the reload.
        idle((int) (GDTAdManagerAction.RETRY_DELAY_MILLIS / 1000) + 2);
        // Moving the system clock by RewardVideoAD.VALID_MILLIS makes the loaded ad count as
        // expired without running any looper tasks.
        ShadowSystemClock.advanceBy(Duration.ofMillis(RewardVideoAD.VALID_MILLIS));
        // The expired ad must not be shown: the latest dialog stays the first one and "3" is
        // answered; two seconds later a fresh ad must open a new dialog.
        GDTAdManagerAction.video.showAd(answers::add, answers::add);
        assertSame(first, ShadowDialog.getLatestDialog());
        // the expired ad is refused with "3" and replaced
        assertEquals("3", answers.get(answers.size() - 1));
        idle(2);
        GDTAdManagerAction.video.showAd(answers::add, answers::add);
        assertNotSame(first, ShadowDialog.getLatestDialog());

        // Settings 1 and 2 must give AUTO and MANUAL, an unlisted value such as 7 UNKNOWN, and 0
        // depends on connectivity.
        assertEquals(VideoOption.VideoPlayPolicy.AUTO, GDTAdExpress.getVideoPlayPolicy(1, activity));
        assertEquals(VideoOption.VideoPlayPolicy.MANUAL, GDTAdExpress.getVideoPlayPolicy(2, activity));
        assertEquals(VideoOption.VideoPlayPolicy.UNKNOWN, GDTAdExpress.getVideoPlayPolicy(7, activity));
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(ConnectivityManager.class);
        // With a connected Wi-Fi network, setting 0 must give AUTO; once that network is
        // disconnected it must give MANUAL.
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        assertEquals(VideoOption.VideoPlayPolicy.AUTO, GDTAdExpress.getVideoPlayPolicy(0, activity));
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.DISCONNECTED));
        assertEquals(VideoOption.VideoPlayPolicy.MANUAL, GDTAdExpress.getVideoPlayPolicy(0, activity));
    }

    @Test
    public void adhubVideoInterstitialAndExpress() throws Exception {
        AdhubAdManagerAction.init(activity);
        // Here showAd follows init with no idle in between and must still end in a single "2".
        AdhubAdManagerController.showAd(answers::add);
        idle(1);
        idle(AdStandIn.SECONDS);
        assertEquals(List.of("2"), answers);
        // The played video is closed before no fill is set, so the next showAd must answer "3".
        closeDialog();
        noFill("adhub");
        AdhubAdManagerController.showAd(answers::add);
        idle(2);
        assertEquals(List.of("2", "3"), answers);
        System.clearProperty("standin.ads.nofill");

        AdhubAdManagerController.loadInteractionAd();
        idle(1);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());

        AdhubAdManagerController.showExpressAd(0);
        idle(1);
        View layout = field(AdhubAdManagerAction.express, "layout");
        // Checks the text bound into the native layout and that the layout's first child is a
        // FrameLayout; closing must then hide mLyContainer.
        assertTrue(((TextView) layout.findViewById(R.id.tv_headline)).getText().toString().startsWith("Adhub native"));
        assertEquals("Adhub stand-in text 2", ((TextView) layout.findViewById(R.id.tv_native2)).getText().toString());
        assertTrue(((ViewGroup) layout).getChildAt(0) instanceof FrameLayout);
        AdhubAdManagerController.closeExpressAd();
        idle(1);
        assertEquals(View.GONE, ((View) field(AdhubAdManagerAction.express, "mLyContainer")).getVisibility());
    }

    @Test
    public void hyVideoBannerExpressAndSplash() throws Exception {
        HyAdVideo video = new HyAdVideo();
        video.init("YOUR_HY_VIDEO_AD_ID", activity);
        video.showAd(answers::add, answers::add);
        idle(1);
        idle(AdStandIn.SECONDS);
        noFill("hy");
        video.showAd(answers::add, answers::add);
        idle(2);
        assertEquals(List.of("2", "3"), answers);
        System.clearProperty("standin.ads.nofill");

        HyAdBanner banner = new HyAdBanner();
        banner.init("YOUR_HY_BANNER_AD_ID", activity);
        idle(1);
        banner.showBanner();
        idle(1);
        ViewGroup bottom = field(banner, "mExpressContainer");
        assertEquals(View.VISIBLE, bottom.getVisibility());
        assertEquals(1, bottom.getChildCount());
        banner.closeBanner();
        idle(1);
        assertEquals(View.GONE, bottom.getVisibility());

        HyAdExpress express = new HyAdExpress();
        express.init("YOUR_HY_EXPRESS_AD_ID", activity);
        idle(1);
        express.showExpressAd(40);
        idle(1);
        FrameLayout center = field(express, "mExpressContainer");
        // Scaled like the gdt express offset: 40 at a scale of 2.75 gives 110.
        assertEquals((int) (40 * UIUtils.getScale(activity)), ((FrameLayout.LayoutParams) center.getLayoutParams()).topMargin);
        assertEquals(1, center.getChildCount());
        express.closeExpressAd();
        idle(1);
        assertEquals(View.GONE, center.getVisibility());

        HyAdSplash splash = new HyAdSplash();
        splash.init("YOUR_HY_SPLASH_AD_ID", activity);
        // The overlay is read before any idle; it must be attached after one second and detached
        // after SECONDS more.
        View overlay = field(splash, "splashLayout");
        idle(1);
        assertNotNull(overlay.getParent());
        idle(AdStandIn.SECONDS);
        assertNull(overlay.getParent());
        noFill("hy");
        HyAdSplash failing = new HyAdSplash();
        failing.init("YOUR_HY_SPLASH_AD_ID", activity);
        View failed = field(failing, "splashLayout");
        idle(2);
        assertNull(failed.getParent());
    }

    @Test
    public void baiduVideoBannerAndInterstitial() throws Exception {
        BaiduAdVideo video = new BaiduAdVideo();
        video.init("YOUR_VIDEO_AD_ID", activity);
        idle(1);
        video.showAd(answers::add, answers::add);
        idle(AdStandIn.SECONDS);
        assertEquals(List.of("2"), answers);

        BaiduAdBanner banner = new BaiduAdBanner();
        banner.init("YOUR_BANNER_AD_ID", activity);
        banner.showBanner();
        idle(1);
        ViewGroup bottom = field(banner, "mExpressContainer");
        AdView adView = (AdView) bottom.getChildAt(0);
        // Height must be width × 3 / 20 in integer arithmetic: 1080 gives 3240 / 20 = 162, and
        // 1000 gives 150.
        assertEquals(adView.getLayoutParams().width * 3 / 20, adView.getLayoutParams().height);
        assertEquals(1, adView.getChildCount());
        banner.closeBanner();
        idle(1);
        assertEquals(View.GONE, bottom.getVisibility());

        BaiduAdInteraction interaction = new BaiduAdInteraction();
        interaction.init("YOUR_INTERACTION_AD_ID", activity);
        interaction.loadInteraction();
        idle(1);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertFalse(answers.contains("3"));
    }
}
