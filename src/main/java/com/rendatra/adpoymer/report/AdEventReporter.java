/*
 * Reports each ad event as one HTTP GET to a fixed URL, built from the ad's fields, the event type
 * and the view's size and sent on a thread of its own. One shared instance serves all callers.
 */
package com.rendatra.adpoymer.report;

import android.content.Context;
import android.util.Log;
import android.view.View;

import com.rendatra.adpoymer.model.data.AdData2;

import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

/** Sends ad events to the report server, off the calling thread. */
public class AdEventReporter {
    public static final String REPORT_URL = "http://report.adpoymer.example/ad/report.do";
    private static AdEventReporter instance;

    /**
     * Lazily made once, under the class lock so two threads cannot make two; the context is not
     * kept.
     */
    public static synchronized AdEventReporter getInstance(Context context) {
        if (instance == null) {
            instance = new AdEventReporter();
        }
        return instance;
    }

    /** showType 1 request, 2 impression, 3 click; the positions are where on the view it happened. */
    public void report(Context context, AdData2 ad, int showType, int reason, String version,
                       float downX, float downY, float upX, float upY,
                       float rawDownX, float rawDownY, float rawUpX, float rawUpY, View view) {
        // Each value except sdk, type, reason and the numbers is URL-encoded; a null view sends
        // w=0 and h=0, and a null group is sent as the text null through encode.
        final String url = REPORT_URL + "?sdk=" + ad.getSdkType() + "&appid=" + encode(ad.getAppId()) + "&adid=" + encode(ad.getAdId())
                + "&group=" + encode(ad.getGroupId()) + "&type=" + showType + "&reason=" + reason + "&version=" + encode(version)
                + "&w=" + (view == null ? 0 : view.getWidth()) + "&h=" + (view == null ? 0 : view.getHeight())
                + "&x=" + downX + "&y=" + downY;
        // A new thread per report keeps the network call off the caller's thread, which Android
        // requires when that is the main thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
                    // getResponseCode sends the request and waits for the reply; the body is never
                    // read.
                    Log.d("AdEventReporter", url + " -> " + connection.getResponseCode());
                    connection.disconnect();
                } catch (Exception e) {
                    // A failed report is only logged and never retried.
                    Log.e("AdEventReporter", "report failed: " + url, e);
                }
            }
        }).start();
    }

    private static String encode(String text) {
        try {
            // String.valueOf turns null into the text null before encoding.
            return URLEncoder.encode(String.valueOf(text), "UTF-8");
        } catch (Exception e) {
            return "";
        }
    }
}
