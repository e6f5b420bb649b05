/*
 * Checks the base behaviour of AbstractAdAdapter through anonymous subclasses built on a
 * Robolectric activity whose content view is one FrameLayout. Listener interfaces are faked with
 * dynamic proxies that append each called method's name to the shared heard list, so callbacks are
 * asserted by name and order. A fresh StandInServer runs for each test; the report test reads what
 * it received. Adapter creation is judged by log lines under the "AdStandIn" tag and by the views
 * added to the container.
 */
package com.rendatra.adpoymer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;
import android.widget.FrameLayout;

import com.rendatra.adpoymer.adapter.AbstractAdAdapter;
import com.rendatra.adpoymer.interfaces.BannerListener;
import com.rendatra.adpoymer.interfaces.InsertListener;
import com.rendatra.adpoymer.interfaces.NativeListener;
import com.rendatra.adpoymer.interfaces.SpreadListener;
import com.rendatra.adpoymer.interfaces.VideoListener;
import com.rendatra.adpoymer.model.data.AdData2;
import com.rendatra.adpoymer.model.type.AdActionType;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;

import java.lang.reflect.Proxy;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AdapterTest {
    private StandInServer server;
    private Activity activity;
    private FrameLayout container;
    private final List<String> heard = Collections.synchronizedList(new ArrayList<>());

    @Before
    public void setUp() throws Exception {
        server = new StandInServer(0);
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The container is the activity's content view, so views the adapters add join a live
        // hierarchy; the display test counts its children.
        container = new FrameLayout(activity);
        activity.setContentView(container);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @SuppressWarnings("unchecked")
    private <T> T listener(Class<T> kind) {
        // Each call records only the method name and returns null, so arguments are dropped, and a
        // listener method with a primitive return type would throw NullPointerException on
        // unboxing.
        return (T) Proxy.newProxyInstance(kind.getClassLoader(), new Class[]{kind}, (proxy, method, args) -> {
            heard.add(method.getName());
            return null;
        });
    }

    /**
     * load and show are left empty, so building an adapter runs only the base class's constructor
     * with the arguments as passed.
     */
    private AbstractAdAdapter base(String type, Object listener, List<AdData2> ads, AdData2 own) {
        return new AbstractAdAdapter(activity, "space1", type, own, "key", listener, ads, container, null, null, null, null) {
            public void load() { }
            public void show() { }
        };
    }

    private static AdData2 ad(String sdk, String group, int priority) {
        // Ids come from the arguments: ad("gdt", "g", 1) has app id "APP_gdt" and ad id
        // "AD_gdt_g", which the report test expects under "adid".
        return new AdData2(sdk, "APP_" + sdk, "AD_" + sdk + "_" + group, group, priority);
    }

    @Test
    public void highestPriorityIsTheFirstAboveTheOwnGroup() {
        AdData2 own = ad("gdt", "g3", 2);
        AdData2 first = ad("baidu", "g1", 3);
        AdData2 second = ad("zxr", "g2", 5);
        assertNull(base("_banner", listener(BannerListener.class), List.of(own), own).getHighestPriorityAd());
        // first (priority 3) is expected rather than second (priority 5), so the result is the
        // first qualifying entry in list order, not the largest priority.
        assertSame(first, base("_banner", listener(BannerListener.class), Arrays.asList(first, second, own), own).getHighestPriorityAd());
        assertNull(base("_banner", listener(BannerListener.class), Arrays.asList(ad("zxr", "g1", 1), own), own).getHighestPriorityAd());
    }

    @Test
    public void listenerIsTakenAsTheTypeSays() {
        // The arrays are index-aligned; kinds[(i + 1) % 5] picks the next interface, wrapping
        // "_video" round to SpreadListener, so each type also gets a listener of the wrong kind.
        Class<?>[] kinds = {SpreadListener.class, InsertListener.class, BannerListener.class, NativeListener.class, VideoListener.class};
        String[] types = {"_open", "_insert", "_banner", "_natives", "_video"};
        for (int i = 0; i < types.length; i++) {
            base(types[i], listener(kinds[i]), List.of(), ad("gdt", "g", 1));
            try {
                base(types[i], listener(kinds[(i + 1) % kinds.length]), List.of(), ad("gdt", "g", 1));
                fail(types[i] + " took another kind's listener");
            } catch (ClassCastException expected) {
            }
        }
        base("_other", "not a listener", List.of(), ad("gdt", "g", 1));
    }

    @Test
    public void eachSdkTypeShowsItsNetworksAdAndUnknownMakesNone() throws Exception {
        AbstractAdAdapter base = base("_banner", listener(BannerListener.class), new ArrayList<>(), ad("gdt", "g", 1));
        // "other" is a key the adapter must ignore: no log line, listener call or view.
        String[] networks = {"gdt", "baidu", "fmobi", "bdzxr", "zxr", "other"};
        for (String sdk : networks) {
            base.createAdapter(activity, ad(sdk, "g", 1), null, null, null, 1);
        }
        // Display runs through tasks posted to the main looper, so two seconds of looper time pass
        // before counting.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        List<String> shown = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("AdStandIn")) {
            shown.add(item.msg.split(" ")[1].toLowerCase());
        }
        Collections.sort(shown);
        assertEquals(List.of("baidu", "bdzxr", "fmobi", "gdt", "zxr"), shown);
        assertEquals(Collections.nCopies(5, "onAdDisplay"), heard);
        assertEquals(5, container.getChildCount());

        heard.clear();
        base("_video", listener(VideoListener.class), new ArrayList<>(), ad("gdt", "g", 1))
                .createAdapter(activity, ad("gdt", "g", 1), null, null, null, 1);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        assertEquals(List.of("onAdDisplay", "onReward"), heard);
    }

    @Test
    public void reportMapsImpressionClickAndOthers() throws Exception {
        AdData2 own = ad("gdt", "g", 1);
        AbstractAdAdapter base = base("_banner", listener(BannerListener.class), List.of(), own);
        base.reportAdEvent(AdActionType.im, own, "1.0", null);
        base.reportAdEvent(AdActionType.ck, own, "1.0", null);
        base.reportAdEvent(AdActionType.rq, own, "1.0", null);
        // Polls every 10 ms for at most 500 rounds, about five seconds, until three reports have
        // arrived; fewer makes the asserts below fail.
        for (int i = 0; i < 500 && server.reports.size() < 3; i++) {
            Thread.sleep(10);
        }
        List<String> types = new ArrayList<>();
        for (java.util.Map<String, String> report : server.reports) {
            assertEquals("AD_gdt_g", report.get("adid"));
            types.add(report.get("type"));
        }
        // Sorting drops which action gave which code: the check is only that im, ck and rq yield
        // the three codes "1", "2" and "3" for one ad id.
        Collections.sort(types);
        assertEquals(List.of("1", "2", "3"), types);
    }
}
