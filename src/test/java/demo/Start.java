/*
 * Drives the app from a script of bridge lines. main passes the input path as a system property,
 * because JUnitCore creates the test instance itself and can't be given arguments. run launches
 * MainActivity, lets the host settle, and then sends each script line, settling again after each
 * one. settle repeatedly calls host, which opens queued activities and services, prints each
 * dialog once, prints new log entries from the listed tags and the newest toast, and clicks a
 * dialog's close button once it has been open long enough. The fields keep that state between host
 * calls, and AppTest reuses host the same way.
 */
package demo;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.Service;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.InputStreamReader;
import java.time.Duration;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import lant.JBridge;
import standin.StandInServer;

/**
 * The start: runs the app with Robolectric as the Android host (the application from the
 * manifest, MainActivity through its launcher intent) against the stand-in server, then hands each
 * bridge line "cmd$callbackId$json" (from the file named as the argument, or standard input) to
 * JBridge.unionRun as the game does. Between lines the main looper runs; activities, services,
 * dialogs and toasts that appear are printed, and the game's answers are printed by the engine
 * stand-in. The player accepts permission prompts and closes an ad once it has played.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {
    /** Simulated seconds the host runs after each line (ad videos play out in this time). */
    static final int SECONDS_PER_LINE = 20;
    private static StandInServer server;
    /**
     * Each dialog's text is printed only the first time it is seen.
     */
    private final Set<Dialog> seenDialogs = new HashSet<>();
    /**
     * Counts the host() calls during which each dialog was showing. Entries are never removed.
     */
    private final Map<Dialog, Integer> openFor = new HashMap<>();
    /**
     * Toast count already reported, so only a count rise prints a toast.
     */
    private int toasts;
    /**
     * Index of the next log entry not yet examined, so each entry is printed at most once.
     */
    private int logs;
    /** The stand-ins that write what they do to the log. */
    private static final Set<String> STAND_INS = Set.of("AdStandIn", "WeChat", "Shanyan", "Alipay", "Crasheye", "Bugly");

    public static void main(String[] args) {
        // "-" means read the lines from standard input.
        System.setProperty("start.input", args.length > 0 ? args[0] : "-");
        Result result = new JUnitCore().run(Start.class);
        for (Failure failure : result.getFailures()) {
            System.err.println(failure.getTrace());
        }
        System.out.println(result.wasSuccessful() ? "start: done" : "start: failed");
        // the SDKs' worker threads would keep the JVM up
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @BeforeClass
    public static void startServer() throws Exception {
        server = new StandInServer(0);
    }

    @Test
    public void run() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        System.out.println("application " + app.getClass().getName() + " started");
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.ACCESS_FINE_LOCATION);
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Robolectric.buildActivity(MainActivity.class, launch).setup();
        System.out.println("activity " + launch.getComponent().getClassName() + " launched");
        // Lets start-up finish before the first line is sent.
        settle(app, SECONDS_PER_LINE);
        String input = System.getProperty("start.input", "-");
        try (BufferedReader lines = new BufferedReader(input.equals("-") ? new InputStreamReader(System.in) : new FileReader(input))) {
            for (String line; (line = lines.readLine()) != null; ) {
                // Blank lines and lines starting with "#" are skipped. Other lines are trimmed
                // before they are sent.
                if (line.trim().isEmpty() || line.startsWith("#")) {
                    continue;
                }
                System.out.println("> " + line);
                JBridge.unionRun(line.trim());
                settle(app, SECONDS_PER_LINE);
            }
        }
        server.stop();
    }

    /** Runs the host for the given simulated seconds, in real time too so that the network answers. */
    private void settle(Application app, int seconds) throws Exception {
        // Ten 100 ms steps per simulated second, so 20 seconds is 200 steps, each also sleeping 15
        // ms of real time.
        for (int step = 0; step < seconds * 10; step++) {
            ShadowLooper.idleMainLooper(100, java.util.concurrent.TimeUnit.MILLISECONDS);
            Thread.sleep(15);
            host(app);
        }
    }

    @SuppressWarnings("unchecked")
    void host(Application app) throws Exception {
        for (Intent intent; (intent = shadowOf(app).getNextStartedActivity()) != null; ) {
            // An intent without a component, such as a view URL, is only printed. A class that
            // can't be loaded is printed by its action and data instead of being started.
            Class<?> screen = intent.getComponent() == null ? null : load(intent.getComponent().getClassName());
            System.out.println("activity started: " + (screen != null ? screen.getName() : intent.getAction() + " " + intent.getDataString()));
            if (screen != null) {
                Activity activity = Robolectric.buildActivity((Class<Activity>) screen, intent).setup().get();
                if (activity.getTitle() != null && intent.hasExtra("url")) {
                    System.out.println("  page: " + activity.getTitle() + " " + intent.getStringExtra("url"));
                }
            }
        }
        for (Intent intent; (intent = shadowOf(app).getNextStartedService()) != null; ) {
            System.out.println("service started: " + intent.getComponent().getClassName());
            // Each queued service is created and given one start command, with start id 1.
            Robolectric.buildService((Class<Service>) load(intent.getComponent().getClassName()), intent).create().startCommand(0, 1);
        }
        List<Dialog> dialogs = ShadowDialog.getShownDialogs();
        for (Dialog dialog : dialogs) {
            if (seenDialogs.add(dialog)) {
                System.out.println("dialog: " + texts(dialog.getWindow().getDecorView()));
            }
            if (dialog.isShowing()) {
                int steps = openFor.merge(dialog, 1, Integer::sum);
                View close = find(dialog.getWindow().getDecorView(), "关闭");
                // Closes a dialog only once it has been showing for more than 170 host calls,
                // which is 17 simulated seconds at 100 ms per step, and only if it has a clickable
                // "关闭" text view.
                if (close != null && steps > 17 * 10) {
                    System.out.println("dialog closed by the player: " + texts(dialog.getWindow().getDecorView()));
                    close.performClick();
                }
            }
        }
        List<ShadowLog.LogItem> items = ShadowLog.getLogs();
        for (; logs < items.size(); logs++) {
            if (STAND_INS.contains(items.get(logs).tag)) {
                System.out.println(items.get(logs).tag + ": " + items.get(logs).msg);
            }
        }
        // Only the latest toast's text is printed, so several toasts between two calls show as
        // one.
        if (ShadowToast.shownToastCount() > toasts) {
            toasts = ShadowToast.shownToastCount();
            System.out.println("toast: " + ShadowToast.getTextOfLatestToast());
        }
    }

    private static Class<?> load(String name) {
        try {
            return Class.forName(name);
        } catch (ClassNotFoundException e) {
            return null;
        }
    }

    /**
     * Joins the text of each TextView in depth-first order, each in brackets. A TextView's own
     * children, if any, are not visited.
     */
    private static String texts(View view) {
        if (view instanceof TextView) {
            return "[" + ((TextView) view).getText() + "]";
        }
        StringBuilder all = new StringBuilder();
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                all.append(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return all.toString();
    }

    /**
     * Depth-first search for the first clickable TextView whose text equals the given text
     * exactly. Returns null when there is none.
     */
    private static View find(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText()) && view.hasOnClickListeners()) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
