/*
 * Drives the SDK's public entry point end to end under Robolectric. Each test gets an
 * ObvaDexAdNative from ObvaDexAdManagerHolder and requests one ad kind from a StandInServer. It
 * then checks the exact sequence of listener calls and the views, dialogs, intents and downloads
 * that result. Listeners are dynamic proxies that append every method they hear to one shared
 * list, so a test can compare whole call orders. Callbacks can arrive on other threads, so waitFor
 * pumps the main looper and sleeps until a condition holds.
 */
package com.obvadex.b;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.obvadex.ObvaDexMainSDK;
import com.obvadex.b.main.ObvaDexAdNative;
import com.obvadex.b.main.info.ObvaDexAD;
import com.obvadex.b.start.ObvaDexAdManagerHolder;
import com.obvadex.b.start.ObvaDexAdNativeImpl;
import com.obvadex.b.start.ObvaDexAdView;
import com.obvadex.zkad.ad.splash.ZkSplashView;
import com.obvadex.zkad.morethreads.db.DownloadedTable;
import com.obvadex.zkad.service.NewAdDownLoadService;
import com.obvadex.zkad.utils.ZkLogUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Proxy;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.function.BooleanSupplier;

import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ObvaDexSdkTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private StandInServer server;
    private Activity activity;
    private FrameLayout container;
    /**
     * Proxy listeners write here from whichever thread calls them, hence the synchronized list.
     * Each entry is a method name; for onError and onRewardVerify calls the last argument is
     * appended to it.
     */
    private final List<String> heard = Collections.synchronizedList(new ArrayList<>());
    /**
     * Set by the proxy when onADLoaded is heard and left null until a template load succeeds,
     * which is what the template test waits on.
     */
    private List<ObvaDexAdView> loaded;

    @Before
    public void setUp() throws Exception {
        server = new StandInServer(0);
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        container = new FrameLayout(activity);
        activity.setContentView(container);
        // Must run before any sdk() call. With true it turns on test mode and logcat output and
        // starts the download service.
        ObvaDexAdManagerHolder.init(app, true);
        // Robolectric only records a started service, so the service is created by hand to give
        // downloads a live instance.
        Robolectric.buildService(NewAdDownLoadService.class).create();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** A listener of the given kind that writes down what it hears. */
    @SuppressWarnings("unchecked")
    private <T> T listener(Class<T> kind) {
        // Every interface method lands here and returns null. onADLoaded also keeps its list
        // argument.
        return (T) Proxy.newProxyInstance(kind.getClassLoader(), new Class[]{kind}, (proxy, method, args) -> {
            if (method.getName().equals("onADLoaded")) {
                loaded = (List<ObvaDexAdView>) args[0];
            }
            // Example: onError with message "no ad" is recorded as "onErrorno ad", and
            // onRewardVerify with true is recorded as "onRewardVerifytrue".
            heard.add(method.getName() + (method.getName().startsWith("onError") || method.getName().startsWith("onRewardVerify") ? args[args.length - 1] : ""));
            return null;
        });
    }

    /**
     * Every request asks for a 320x50 size and two ads. Interstitial and reward requests pass a
     * null view and show a dialog instead.
     */
    private static ObvaDexAD ad(String position, ViewGroup view) {
        return new ObvaDexAD.Builder().setPositionid(position).setExpressViewWidth(320).setExpressViewHeight(50).setView(view).setAdCount(2).build();
    }

    private ObvaDexAdNative sdk() {
        return ObvaDexAdManagerHolder.get().createObvaDexAdNative();
    }

    /**
     * Runs up to 1000 rounds of idling the main looper and then sleeping 10 ms, so it waits at
     * least ten seconds before giving up. The failure message is everything heard so far.
     */
    private void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 1000 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertTrue(heard.toString(), done.getAsBoolean());
    }

    @Test
    public void initSetsLogModeAndLoadsMainSdkByName() {
        assertTrue(ObvaDexSdkBase.sdk instanceof ObvaDexMainSDK);
        assertTrue(DnGlobal.isTestEV);
        assertTrue(ZkLogUtil.enbleLogcat);
        // Robolectric only records the service start made by init, so it is read back from the
        // shadow application.
        assertEquals(NewAdDownLoadService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
        // A second init with false turns both flags off, so the flags follow the latest call.
        ObvaDexAdManagerHolder.init(app, false);
        assertFalse(DnGlobal.isTestEV);
        assertFalse(ZkLogUtil.enbleLogcat);
    }

    @Test
    public void bannerShowsClicksIntoDownloadAndCloses() throws Exception {
        sdk().onCreateBanner(activity, ad("4606", container), listener(ObvaDexAdNative.ObvaDexBannerADListener.class));
        // The banner reports exposure before showAd, and both must arrive before its view is used.
        waitFor(() -> heard.size() == 2);
        assertEquals(List.of("onADExposure", "showAd"), heard);
        View banner = container.getChildAt(0);
        banner.findViewById(com.obvadex.zkad.R.id.iv_donew_banner_ad).performClick();
        // download_tip 1: asked first, then the served apk downloads
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        String apk = "http://ads.obvadex.example/files/app-4606-0.apk";
        // DownloadedTable only lists a url once the whole file is stored, so this waits for the
        // download to complete, not just to start.
        waitFor(() -> DownloadedTable.dao.isStoreByUrl(apk));
        banner.findViewById(com.obvadex.zkad.R.id.iv_ad_banner_close).performClick();
        assertEquals(List.of("onADExposure", "showAd", "onADClicked", "onADClosed"), heard);
        // Closing also removes the banner from its container.
        assertEquals(0, container.getChildCount());
    }

    @Test
    public void templateAdsLoadExposeClickAndClose() throws Exception {
        sdk().onCreatTemplateAd(activity, ad("4598", container), listener(ObvaDexAdNative.ObvaDexTemplateListener.class));
        waitFor(() -> loaded != null);
        // Two ads, matching setAdCount(2) in ad().
        assertEquals(2, loaded.size());
        // another kind's ad clicked first: the template's click still acts on its own ad
        sdk().onCreateAdSplash(activity, ad("4604", container), listener(ObvaDexAdNative.SplashListener.class));
        waitFor(() -> heard.contains("onPresent"));
        ((ZkSplashView) container.getChildAt(0)).layout.getChildAt(0).performClick();
        // Drains the intent from the splash click so the next read sees only the template's
        // intent.
        shadowOf(activity).getNextStartedActivity();
        container.addView(loaded.get(0).getView());
        // Running the looper after attaching produces onADExposure, which is why it comes after
        // the splash calls in the expected list.
        shadowOf(Looper.getMainLooper()).idle();
        LinearLayout view = (LinearLayout) loaded.get(0).getView();
        view.getChildAt(0).performClick();
        Intent page = shadowOf(activity).getNextStartedActivity();
        // The page carries the template's position rather than the splash's, which shows the click
        // acted on its own ad.
        assertEquals("http://ads.obvadex.example/landing/4598-0", page.getStringExtra("url"));
        assertEquals("com.obvadex.zkad.ad.WebActivity", page.getComponent().getClassName());
        // The third child yields onAdClose.
        view.getChildAt(2).performClick();
        assertEquals(List.of("onADLoaded", "onPresent", "onClicked", "onADExposure", "onADClicked", "onAdClose"), heard);
    }

    @Test
    public void splashPresentsThenDismisses() throws Exception {
        sdk().onCreateAdSplash(activity, ad("4604", container), listener(ObvaDexAdNative.SplashListener.class));
        waitFor(() -> heard.contains("onPresent"));
        ((ZkSplashView) container.getChildAt(0)).layout.getChildAt(0).performClick();
        // Advances the paused main looper six seconds without real waiting, which is past the
        // splash countdown, so onADDismissed fires.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        assertEquals(List.of("onPresent", "onClicked", "onADDismissed"), heard);
        // The earlier click opened the deep link of the first ad at position 4604.
        assertEquals("obvadex://ad/4604-0", shadowOf(activity).getNextStartedActivity().getDataString());
    }

    @Test
    public void interstitialShowsAsDialogAndCloses() throws Exception {
        sdk().onCreateInterstitial(activity, ad("4600", null), listener(ObvaDexAdNative.ObvadexInterstitialADListener.class));
        // Unlike the banner, the interstitial reports showAd before onADExposure.
        waitFor(() -> heard.size() == 2);
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The dialog's content frame holds one layout. Its first child is the ad and its second
        // child closes the dialog.
        ViewGroup content = (ViewGroup) ((ViewGroup) dialog.findViewById(android.R.id.content)).getChildAt(0);
        content.getChildAt(0).performClick();
        assertEquals(Intent.ACTION_VIEW, shadowOf(activity).getNextStartedActivity().getAction());
        content.getChildAt(1).performClick();
        assertFalse(dialog.isShowing());
        assertEquals(List.of("showAd", "onADExposure", "onADClicked", "onADClosed"), heard);
    }

    @Test
    public void rewardVideoVerifiesWhenItRunsOut() throws Exception {
        sdk().onCreateRewordAd(activity, ad("4602", null), listener(ObvaDexAdNative.RewardVideoAdListener.class));
        waitFor(() -> heard.contains("onAdShow"));
        // Two seconds short of REWARD_SECONDS, nothing beyond onAdShow has been heard.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(ObvaDexAdNativeImpl.REWARD_SECONDS - 2));
        assertEquals(List.of("onAdShow"), heard);
        // Three more seconds make REWARD_SECONDS + 1 in total, which is past the end. Completion
        // and a true reward verification then arrive in that order.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals(List.of("onAdShow", "onVideoComplete", "onRewardVerifytrue"), heard);
        ViewGroup content = (ViewGroup) ((ViewGroup) ShadowDialog.getLatestDialog().findViewById(android.R.id.content)).getChildAt(0);
        // The second child closes the reward dialog, and that close is heard fourth.
        content.getChildAt(1).performClick();
        assertEquals("onAdClose", heard.get(3));
    }

    @Test
    public void noAdAndServerFailureReachTheirCalls() throws Exception {
        // Position 9999 has no ad. All five kinds are asked at once, and each reports through its
        // own error call.
        sdk().onCreateBanner(activity, ad("9999", container), listener(ObvaDexAdNative.ObvaDexBannerADListener.class));
        sdk().onCreatTemplateAd(activity, ad("9999", container), listener(ObvaDexAdNative.ObvaDexTemplateListener.class));
        sdk().onCreateAdSplash(activity, ad("9999", container), listener(ObvaDexAdNative.SplashListener.class));
        sdk().onCreateInterstitial(activity, ad("9999", container), listener(ObvaDexAdNative.ObvadexInterstitialADListener.class));
        sdk().onCreateRewordAd(activity, ad("9999", container), listener(ObvaDexAdNative.RewardVideoAdListener.class));
        waitFor(() -> heard.size() == 5);
        // The calls arrive in any order, so they are sorted before comparing. As strings,
        // "onAdError" sorts before "onErrorno ad", which sorts before "onNoAD".
        List<String> sorted = new ArrayList<>(heard);
        Collections.sort(sorted);
        assertEquals(List.of("onAdError", "onAdError", "onErrorno ad", "onNoAD", "onNoAD"), sorted);

        // Cleared so the next wait counts only the failure call.
        heard.clear();
        // With the server down, the request fails in transport. It must still reach onError, but
        // with a message other than the no-ad one.
        server.stop();
        sdk().onCreateRewordAd(activity, ad("4602", null), listener(ObvaDexAdNative.RewardVideoAdListener.class));
        waitFor(() -> heard.size() == 1);
        assertTrue(heard.get(0).startsWith("onError"));
        assertNotEquals("onErrorno ad", heard.get(0));
    }
}
