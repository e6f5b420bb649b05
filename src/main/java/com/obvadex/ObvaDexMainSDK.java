/*
 * loadAds runs the HTTP request on ThreadPoolUtils' pool and posts the outcome to zkGlobalHandler.
 * AdCallback gets exactly one call per request, either onAds with the flattened ad list or onError
 * with a text. The constructor starts zkad with the given context, and mediaId is sent with every
 * request.
 */
package com.obvadex;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.obvadex.b.utils.ThreadPoolUtils;
import com.obvadex.zkad.bean.NewAdInfo;
import com.obvadex.zkad.bean.ZkDataBean;
import com.obvadex.zkad.global.ZkGlobal;
import com.obvadex.zkad.managers.ZkAdManager;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/**
 * The main ObvaDex SDK, created by name from ObvaDexAdManagerImpl: it starts zkad and asks the ad
 * server for a position's ads.
 */
public class ObvaDexMainSDK {
    public static final String AD_SERVER = "http://ads.obvadex.example/ad/get.do";
    private final String mediaId;

    /** What an ad request ends in, on the main thread: the ads (none when the server has none), or the failure. */
    public interface AdCallback {
        void onAds(List<ZkDataBean> ads);

        void onError(String message);
    }

    public ObvaDexMainSDK(Context context, String mediaId, String key) {
        // zkAdInit runs here, so zkad starts as soon as this object is constructed.
        this.mediaId = mediaId;
        ZkAdManager.getInstance().zkAdInit(context);
    }

    public void loadAds(final String positionId, final int count, final AdCallback callback) {
        ThreadPoolUtils.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                final List<ZkDataBean> ads = new ArrayList<>();
                String failure = null;
                try {
                    // media_id and position_id are URL-encoded, and count is appended as a plain
                    // number, for example count=3.
                    HttpURLConnection connection = (HttpURLConnection) new URL(AD_SERVER + "?media_id=" + URLEncoder.encode(mediaId, "UTF-8")
                            + "&position_id=" + URLEncoder.encode(positionId, "UTF-8") + "&count=" + count).openConnection();
                    // Only the connect timeout is set; reading uses the connection's default.
                    connection.setConnectTimeout(10000);
                    // getResponseCode sends the request; any status other than 200 becomes a
                    // failure that quotes the code.
                    if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                        failure = "ad server answered " + connection.getResponseCode();
                    } else {
                        try (InputStream in = connection.getInputStream()) {
                            NewAdInfo info = JSON.parseObject(new String(in.readAllBytes(), StandardCharsets.UTF_8), NewAdInfo.class);
                            // A nonzero result takes the server's message as the failure; if that
                            // message is null, failure stays null and the callback gets onAds with
                            // an empty list.
                            if (info.result != 0) {
                                failure = info.message;
                            } else if (info.data != null) {
                                for (List<NewAdInfo.DataBean> group : info.data) {
                                    for (NewAdInfo.DataBean ad : group) {
                                        // Each ad is converted by writing it to JSON and parsing
                                        // that as ZkDataBean, so only fields whose JSON names
                                        // match carry over.
                                        ads.add(JSON.parseObject(JSON.toJSONString(ad), ZkDataBean.class));
                                    }
                                }
                            }
                        }
                    }
                } catch (Exception e) {
                    // Any exception, parsing included, becomes the failure text through its
                    // toString.
                    failure = String.valueOf(e);
                }
                // Copied into a final local so the posted Runnable can capture it.
                final String error = failure;
                // Posting to zkGlobalHandler moves the callback off the pool thread.
                ZkGlobal.getInstance().zkGlobalHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (error != null) {
                            callback.onError(error);
                        } else {
                            callback.onAds(ads);
                        }
                    }
                });
            }
        });
    }
}
