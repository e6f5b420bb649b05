package standin;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

/**
 * STAND-IN for the ad networks that have no SDK in the project (Fmobi, Bdzxr, Zxr): one plain
 * ad of the asked kind (open, insert, banner, natives, videos), shown and reported in order; it
 * fails when an id is empty or the network is named in standin.ads.nofill.
 */
public class AdNetworkStandIn {
    public interface Events {
        void shown(View view);

        void clicked(View view);

        void closed();

        void rewarded();

        void failed(String message);
    }

    /** open and banner land in the container; natives are handed over in shown. */
    public static void load(final Context context, final String network, final String kind, String appId, final String adId,
                            final ViewGroup container, final Events events) {
        AdStandIn.load(network, !AdStandIn.empty(appId) && !AdStandIn.empty(adId), () -> {
            final boolean popup = kind.equals("insert") || kind.equals("videos");
            final Dialog[] dialog = new Dialog[1];
            final View[] view = new View[1];
            view[0] = AdStandIn.framed(context, AdStandIn.creative(context, network + " " + kind + " " + adId, 0xFF37474F,
                    v -> events.clicked(view[0])), ViewGroup.LayoutParams.MATCH_PARENT,
                    popup ? ViewGroup.LayoutParams.MATCH_PARENT : ViewGroup.LayoutParams.WRAP_CONTENT, v -> {
                        if (dialog[0] != null) {
                            dialog[0].dismiss();
                        } else if (view[0].getParent() != null) {
                            ((ViewGroup) view[0].getParent()).removeView(view[0]);
                        }
                        events.closed();
                    });
            if (popup) {
                dialog[0] = AdStandIn.dialog(context, view[0], kind.equals("videos"));
            } else if (container != null && !kind.equals("natives")) {
                container.addView(view[0]);
            }
            events.shown(view[0]);
            if (kind.equals("videos")) {
                AdStandIn.later(events::rewarded, AdStandIn.SECONDS * 1000L);
            }
        }, () -> events.failed("no fill"));
    }
}
