package standin;

import android.app.Activity;
import android.app.Dialog;
import android.view.ViewGroup;

/**
 * STAND-IN for the offerwall SDKs (Xianwan, Xiqu, Duoyou), ad services: the wall is a placeholder
 * screen naming the wall, the media's app id and the player it is opened for, with a close control.
 */
public class Offerwall {
    public static Dialog open(Activity activity, String wall, String appId, String player) {
        final Dialog[] screen = new Dialog[1];
        screen[0] = AdStandIn.dialog(activity, AdStandIn.framed(activity, AdStandIn.creative(activity,
                wall + " offerwall (" + appId + ") for " + player, 0xFF00695C, v -> { }),
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, v -> screen[0].dismiss()), true);
        return screen[0];
    }
}
