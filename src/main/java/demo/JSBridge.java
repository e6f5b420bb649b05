package demo;

import android.os.Handler;
import android.os.Looper;

/** The bridge's handle on the main thread, where the game's commands touch the screen. */
public class JSBridge {
    public static Handler m_Handler = new Handler(Looper.getMainLooper());
}
