package eldetia.game.browser;

import android.util.Log;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * STAND-IN for the game engine's bridge to JavaScript: what Java hands the game is printed as the
 * game would receive it, and kept in order in received.
 */
public class ExportJavaFunction {
    public static final List<String> received = Collections.synchronizedList(new ArrayList<>());

    public static void CallBackToJS(Class<?> owner, String method, String data) {
        received.add(data);
        Log.i("Game", method + " <- " + data);
        System.out.println("game <- " + owner.getSimpleName() + "." + method + "(" + data + ")");
    }
}
