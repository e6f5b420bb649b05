/*
 * Drives the ad views directly with hand-built ZkDataBean values. It covers ZkBannerView's click
 * routing for each action code and ZkSplashView's skip margin and countdown. It also covers
 * ZkFeedAd delivery, AdImageView's file cache and fallback image, and ZkDispatcher's one listener
 * per key. Downloads still reach StandInServer through a created NewAdDownLoadService. Started
 * activities are read back from the activity's shadow one at a time.
 */
package com.obvadex.zkad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.obvadex.zkad.ad.AdImageView;
import com.obvadex.zkad.ad.WebActivity;
import com.obvadex.zkad.ad.banner.ZkBannerView;
import com.obvadex.zkad.ad.informaition.ZkFeedAd;
import com.obvadex.zkad.ad.splash.ZkSplashView;
import com.obvadex.zkad.bean.NativeInformationAd;
import com.obvadex.zkad.bean.ZkAdRequest;
import com.obvadex.zkad.bean.ZkDataBean;
import com.obvadex.zkad.global.ZkDispatcher;
import com.obvadex.zkad.global.ZkGlobal;
import com.obvadex.zkad.listener.BannerAdListener;
import com.obvadex.zkad.listener.FeedAdListener;
import com.obvadex.zkad.listener.IEvent;
import com.obvadex.zkad.listener.SplashAdListener;
import com.obvadex.zkad.service.NewAdDownLoadService;
import com.obvadex.zkad.utils.AppUtil;
import com.obvadex.zkad.utils.MD5Util;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ZkViewsTest {

    private Activity activity;
    private FrameLayout container;
    private StandInServer server;
    private final List<String> seen = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        // Each test gets a fresh temporary directory for cached images and apks.
        ZkGlobal.getInstance().path = Files.createTempDirectory("zk").toString();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        container = new FrameLayout(activity);
        activity.setContentView(container);
        AppUtil.getInstance().setContext(activity);
        Robolectric.buildService(NewAdDownLoadService.class).create();
        server = new StandInServer(0);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private String url(String name) {
        return "http://127.0.0.1:" + server.port() + "/files/" + name;
    }

    /**
     * The action code picks the target: 2 gives an apk url whose name carries the tip, 7 gives a
     * number to dial, and anything else gives a web page. Because the tip is part of the apk name,
     * each tip's download asks for its own file.
     */
    private ZkDataBean bean(int action, int tip) {
        ZkDataBean bean = new ZkDataBean();
        bean.setAction(action);
        bean.setDownload_tip(tip);
        bean.setTitle("title");
        bean.setDescription("desc");
        bean.setImage_urls(Arrays.asList(url("creative.png")));
        bean.setIcon_url(Arrays.asList(url("icon.png")));
        bean.setTarget_url(action == 2 ? url("app" + tip + ".apk") : action == 7 ? "10086" : "http://landing.example/page");
        bean.setDeeplink_url("app://open");
        return bean;
    }

    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 1000 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertTrue(done.getAsBoolean());
    }

    private Intent next() {
        return shadowOf(activity).getNextStartedActivity();
    }

    private File apk(ZkDataBean bean) {
        String name = MD5Util.MD5(bean.getTarget_url()) + ".apk";
        // Keeps the last 25 characters of the name, which are the hash's last 21 characters plus
        // ".apk".
        return new File(ZkGlobal.getInstance().path, name.substring(name.length() - 25));
    }

    @Test
    public void bannerReportsAndEachActionLeadsWhereItSays() throws Exception {
        ZkDataBean bean = bean(1, 0);
        ZkBannerView banner = new ZkBannerView(activity, bean, new ZkAdRequest(container, 320, 50), new BannerAdListener() {
            public void showAd(View view) { seen.add("show"); }
            public void onAdExposed() { seen.add("exposed"); }
            public void onAdClicked() { seen.add("click"); }
            public void onAdClosed() { seen.add("close"); }
        });
        // On construction, the banner places its layout as the container's first child and reports
        // exposure and then show.
        assertSame(banner.rlDonewsbanner, container.getChildAt(0));
        assertNotNull(banner.ivAdlogo.getBackground());
        banner.ivImageAd.performClick();
        banner.ivAdclose.performClick();
        assertEquals(Arrays.asList("exposed", "show", "click", "close"), seen);
        // no size asked: the screen's width, and a height to match
        assertTrue(new ZkBannerView(activity, bean, new ZkAdRequest(container, 0, 0), banner.bannerListener).rlDonewsbanner.getLayoutParams().height > 0);
        // The image click above opened the web page, and building the second banner started
        // nothing.
        Intent web = next();
        assertEquals(WebActivity.class.getName(), web.getComponent().getClassName());
        assertEquals(bean.getTarget_url(), web.getStringExtra("url"));

        // The banner holds this same bean, so changing its action reroutes the next actionClick.
        bean.setAction(3);
        // actionClick runs the click routing without a view click.
        banner.actionClick();
        assertEquals("app://open", next().getDataString());
        bean.setAction(4);
        banner.actionClick();
        assertEquals(Intent.ACTION_VIEW, next().getAction());
        // Action 7 needs the number as its target, so a new bean is set.
        banner.dataBean = bean(7, 0);
        banner.actionClick();
        Intent dial = next();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:10086", dial.getDataString());

        ZkDataBean direct = bean(2, 0);
        banner.dataBean = direct;
        banner.actionClick();
        // Tip 0 downloads without asking. The wait ends when the file is full and the service has
        // no task left.
        waitFor(() -> apk(direct).length() == StandInServer.APK_LENGTH && NewAdDownLoadService.instance.task == null);

        // Tip 1 asks first. This bean's url differs from the previous one, so a fresh download
        // follows the positive button.
        ZkDataBean asked = bean(2, 1);
        banner.dataBean = asked;
        banner.actionClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitFor(() -> apk(asked).length() == StandInServer.APK_LENGTH);
    }

    @Test
    public void splashPresentsClicksAndDismissesAfterCountdown() {
        // Set before building, so the skip button picks it up as its right margin in dp.
        ZkGlobal.getInstance().zkSplashSkipRight = 20;
        ZkSplashView splash = new ZkSplashView(activity, bean(4, 0), container, new SplashAdListener() {
            public void onAdPresent() { seen.add("present"); }
            public void onAdClicked() { seen.add("click"); }
            public void onAdDismissed() { seen.add("dismiss"); }
        });
        assertSame(splash, container.getChildAt(0));
        assertEquals(ZkSplashView.dip2px(activity, 20), ((RelativeLayout.LayoutParams) splash.skip.getLayoutParams()).rightMargin);
        splash.layout.getChildAt(0).performClick();
        assertEquals(Intent.ACTION_VIEW, next().getAction());
        // Advances the looper clock one second past the countdown. The splash then dismisses
        // itself and leaves the container.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(ZkSplashView.SECONDS + 1));
        assertEquals(Arrays.asList("present", "click", "dismiss"), seen);
        assertEquals(0, container.getChildCount());
    }

    @Test
    public void feedDeliversTheBeansAd() {
        // Delivery is synchronous: the listener has run by the time getFreedAd returns.
        ZkFeedAd.getInstance().getFreedAd(activity, bean(1, 0), null, new FeedAdListener() {
            public void onNativeLoad(List<NativeInformationAd> list) {
                seen.add(list.get(0).getTitle() + " " + list.get(0).getDese());
                // The ad's own report methods forward to the listener, and the click opens the web
                // page for action 1.
                list.get(0).onAdExposed();
                list.get(0).onAdClicked();
            }
            public void onAdExposed() { seen.add("exposed"); }
            public void onAdClicked() { seen.add("click"); }
        });
        assertEquals(Arrays.asList("title desc", "exposed", "click"), seen);
        assertEquals(WebActivity.class.getName(), next().getComponent().getClassName());
    }

    @Test
    public void imageIsCachedAndReusedAndDefaultShownOnMissing() throws Exception {
        AdImageView first = new AdImageView(activity);
        first.setLayoutParams(new android.view.ViewGroup.LayoutParams(64, 36));
        first.setImageURL(url("cached.png"), true);
        waitFor(() -> first.getDrawable() instanceof BitmapDrawable);
        // The cache file is named by the url's MD5 inside the temporary directory.
        assertTrue(new File(ZkGlobal.getInstance().path, MD5Util.MD5(url("cached.png"))).exists());

        String cached = url("cached.png");
        // With the server stopped, the next view can only be served from the cache, and one idle
        // is enough.
        server.stop();
        AdImageView again = new AdImageView(activity);
        again.setLayoutParams(first.getLayoutParams());
        again.setImageURL(cached, true);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(again.getDrawable() instanceof BitmapDrawable);
        new AdImageView(activity).setImageURL(cached, true); // not yet in a layout

        // tearDown stops this field, so a running server is put back.
        server = new StandInServer(0);
        AdImageView missing = new AdImageView(activity);
        missing.setLayoutParams(first.getLayoutParams());
        missing.setImageURL(url("missing.txt"), false);
        waitFor(() -> missing.getDrawable() != null);
        // A failed load shows the default background drawable.
        assertEquals(com.obvadex.zkad.R.drawable.dn_default_bg, shadowOf(missing.getDrawable()).getCreatedFromResId());

        // bound again while loading: each url's image is cached under its own name
        AdImageView rebound = new AdImageView(activity);
        rebound.setImageURL(url("old.png"), true);
        rebound.setImageURL(url("new.png"), true);
        waitFor(() -> new File(ZkGlobal.getInstance().path, MD5Util.MD5(url("old.png"))).exists()
                && new File(ZkGlobal.getInstance().path, MD5Util.MD5(url("new.png"))).exists());
    }

    @Test
    public void dispatcherReplacesAndMisses() {
        IEvent old = (key, obj) -> seen.add("old");
        IEvent replacing = (key, obj) -> seen.add(key + "=" + obj);
        ZkDispatcher.addListener("k", old);
        // Adding under a used key replaces the listener, so only the replacement hears the
        // dispatch.
        ZkDispatcher.addListener("k", replacing);
        assertSame(replacing, ZkDispatcher.dispatcher("k", 1));
        // An unknown key returns null and calls nothing.
        assertNull(ZkDispatcher.dispatcher("none", 1));
        assertEquals(Arrays.asList("k=1"), seen);
    }
}
