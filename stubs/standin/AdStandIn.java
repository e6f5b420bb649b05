package standin;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * STAND-IN helper shared by the ad SDK stand-ins: the plain placeholder creative each one shows,
 * a close control, a full-screen player and the main-thread scheduling the SDKs call back on.
 */
public class AdStandIn {
    /** Seconds a stand-in video or splash runs. */
    public static final int SECONDS = 5;
    private static final Handler main = new Handler(Looper.getMainLooper());

    public static void later(Runnable r) {
        main.post(r);
    }

    public static void later(Runnable r, long millis) {
        main.postDelayed(r, millis);
    }

    public static boolean empty(String id) {
        return id == null || id.isEmpty();
    }

    /**
     * A load: filled on the next turn of the main loop, or failed after a second when the SDK was
     * not started, an id is empty, or the network is listed in the setting standin.ads.nofill
     * (comma-separated, e.g. "gdt,baidu": that network has no ad to give).
     */
    public static void load(String network, boolean ready, Runnable fill, Runnable fail) {
        if (ready && !("," + System.getProperty("standin.ads.nofill", "") + ",").contains("," + network + ",")) {
            later(fill);
        } else {
            later(fail, 1000);
        }
    }

    /** The placeholder creative: a solid block naming the network and the ad, clickable. */
    public static TextView creative(Context context, String label, int color, View.OnClickListener click) {
        Log.i("AdStandIn", "show " + label);
        TextView view = new TextView(context);
        view.setText(label);
        view.setTextColor(Color.WHITE);
        view.setBackgroundColor(color);
        view.setGravity(Gravity.CENTER);
        view.setMinHeight(120);
        view.setOnClickListener(click);
        return view;
    }

    /** The creative in a frame of the given size, with a close control in its top corner. */
    public static FrameLayout framed(Context context, TextView creative, int width, int height, View.OnClickListener close) {
        FrameLayout frame = new FrameLayout(context);
        frame.addView(creative, new FrameLayout.LayoutParams(width, height));
        TextView closeView = new TextView(context);
        closeView.setText("关闭");
        closeView.setTextColor(Color.WHITE);
        closeView.setBackgroundColor(0xCC000000);
        closeView.setOnClickListener(close);
        frame.addView(closeView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END));
        return frame;
    }

    /** A dialog holding the view: full screen for videos, a popup otherwise. */
    public static Dialog dialog(Context context, View view, boolean fullScreen) {
        Dialog dialog = fullScreen ? new Dialog(context, android.R.style.Theme_Black_NoTitleBar_Fullscreen) : new Dialog(context);
        dialog.setContentView(view);
        dialog.setCancelable(false);
        dialog.show();
        return dialog;
    }
}
