/*
 * Loads and shows a single native template ad centred on the game screen, moved down by an offset
 * the caller gives. init adds a full-screen overlay from the center layout to the game activity.
 * Each loadExpress or showExpress builds a fresh NativeExpressAD that asks for one ad, then sets
 * the container's top margin and shows it on the UI thread. When the ad arrives, onADLoaded swaps
 * it into the container and renders it; a failed load or render calls reloadExpress. closeExpress,
 * or the ad's own close, hides and empties the container.
 */
package com.selratro.hlyc.gdt;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.md.opsm.OpsFrameworkManager;
import com.md.opsm.R;
import com.md.opsm.util.CustomCallback;
import com.qq.e.ads.cfg.VideoOption;
import com.qq.e.ads.nativ.ADSize;
import com.qq.e.ads.nativ.NativeExpressAD;
import com.qq.e.ads.nativ.NativeExpressADView;
import com.qq.e.ads.nativ.NativeExpressMediaListener;
import com.qq.e.comm.constants.AdPatternType;
import com.qq.e.comm.pi.AdData;
import com.qq.e.comm.util.AdError;
import com.selratro.hlyc.ad.UIUtils;

import java.util.List;

public class GDTAdExpress {

    private Activity activity;
    private CustomCallback errorCallback;
    private CustomCallback callback;
    private NativeExpressAD nativeExpressAD;
    /**
     * The ad view currently shown. It is destroyed when the next one loads, so only one stays
     * alive.
     */
    private NativeExpressADView nativeExpressADView;
    private String adId="";
    private String TAG="DML";

    /**
     * Container inside the overlay that holds at most one ad view. Every add first clears it with
     * removeAllViews.
     */
    private FrameLayout mExpressContainer;

    /**
     * When true, a video ad is added to the container only once onVideoCached fires. It starts
     * false and the code here only ever sets it to false, so ads are added as soon as they load.
     */
    private boolean isPreloadVideo =false;

    /**
     * Last offset passed to loadExpress, kept so that reloadExpress repeats the request at the
     * same place. UIUtils.getScale turns it into pixels.
     */
    private int top=0;
    public GDTAdExpress() {

    }
    public void init(String adId, Activity activity) {
        this.activity = activity;
        this.adId = adId;

        View express = LayoutInflater.from(activity).inflate(R.layout.activity_native_express_center, null);
        FrameLayout.LayoutParams frameLayoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        frameLayoutParams.gravity = Gravity.CENTER;
        OpsFrameworkManager.getInstance().getGameActivity().addContentView(express, frameLayoutParams);
        mExpressContainer = express.findViewById(R.id.express_container_center);

    }
    /**
     * Called from onNoAD and onRenderFail. Each failure starts a new request at once, with no
     * count or delay.
     */
    public void reloadExpress() {
        loadExpress(top);
    }
    /**
     * Each call builds a new NativeExpressAD instead of reusing nativeExpressAD. The ad width is
     * 75% of the screen width in dp; for example, 360 dp gives 270 dp. The height is WRAP_CONTENT,
     * so the template sets its own height. loadAD runs on the calling thread, while the margin
     * change is posted to the UI thread.
     */
    public void loadExpress(int top) {
        this.top=top;
        Log.d("DML", "========================================");
        DisplayMetrics dm = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
        nativeExpressAD = new NativeExpressAD(activity, new ADSize((int) (UIUtils.getScreenWidthDp(activity) * 0.75f), ViewGroup.LayoutParams.WRAP_CONTENT), GDTAdManagerAction.APPID, adId,
                new NativeExpressAD.NativeExpressADListener() {
                    @Override
                    public void onNoAD(AdError error) {
                        Log.e(TAG, String.format("onNoAD, error code: %d, error msg: %s", error.getErrorCode(), error.getErrorMsg()));
                        reloadExpress();
                    }

                    @Override
                    public void onADLoaded(List<NativeExpressADView> adList) {
                        Log.i(TAG, "onADLoaded: " + adList.size());
                        /*
                         * 重复加载时先释放之前返回的模版广告
                         */
                        if (nativeExpressADView != null) {
                            nativeExpressADView.destroy();
                        }
                        if (mExpressContainer.getVisibility() != View.VISIBLE) {
                            mExpressContainer.setVisibility(View.VISIBLE);
                        }
                        if (mExpressContainer.getChildCount() > 0) {
                            mExpressContainer.removeAllViews();
                        }

                        nativeExpressADView = adList.get(0);
                        Log.i(TAG, "onADLoaded, video info: " + getAdInfo(nativeExpressADView));

                        // Video ads get mediaListener, so their caching and playback events are
                        // logged. With isPreloadVideo true, adding and rendering wait for
                        // onVideoCached. Any non-video ad clears isPreloadVideo, so it is shown at
                        // once.
                        if (nativeExpressADView.getBoundData().getAdPatternType() == AdPatternType.NATIVE_VIDEO) {
                            // 设置媒体监听器
                            nativeExpressADView.setMediaListener(mediaListener);
                            if (isPreloadVideo) {
                                // 预加载视频素材
                                nativeExpressADView.preloadVideo();
                            }
                        } else {
                            isPreloadVideo = false;
                        }
                        // render follows addView, so the template renders inside the container.
                        // The outcome arrives in onRenderSuccess or onRenderFail.
                        if (!isPreloadVideo) {
                            mExpressContainer.addView(nativeExpressADView);
                            nativeExpressADView.render();
                        }
                    }


                    @Override
                    public void onRenderFail(NativeExpressADView adView) {
                        Log.e(TAG, "onRenderFail");
                        reloadExpress();
                    }

                    @Override
                    public void onRenderSuccess(NativeExpressADView adView) {
                        Log.e(TAG, "onRenderSuccess");

                    }

                    @Override
                    public void onADExposure(NativeExpressADView adView) {
                        Log.e(TAG, "onADExposure");
                    }

                    @Override
                    public void onADClicked(NativeExpressADView adView) {
                        Log.e(TAG, "onADClicked" + (String) adView.ext.get("clickUrl"));

                    }

                    @Override
                    public void onADClosed(NativeExpressADView adView) {
                        Log.e(TAG, "onADClosed");
                        // The container is hidden only when it has children. A close while it is
                        // already empty leaves its visibility unchanged.
                        if (mExpressContainer != null && mExpressContainer.getChildCount() > 0) {
                            mExpressContainer.removeAllViews();
                            mExpressContainer.setVisibility(View.GONE);
                        }
                    }

                    @Override
                    public void onADLeftApplication(NativeExpressADView adView) {
                        Log.e(TAG, "onADLeftApplication");
                    }

                    @Override
                    public void onADOpenOverlay(NativeExpressADView adView) {
                        Log.e(TAG, "onADOpenOverlay");
                    }

                    @Override
                    public void onADCloseOverlay(NativeExpressADView adView) {
                        Log.e(TAG, "onADCloseOverlay");
                    }
                });
        nativeExpressAD.setMinVideoDuration(0);// 视频最小时长，单位s

        nativeExpressAD.setMaxVideoDuration(30);// 视频最大时长，单位s
        // Accepts videos from 0 to 30 seconds. getVideoPlayPolicy is given 1 here, which always
        // yields AUTO.
        nativeExpressAD.setVideoPlayPolicy(getVideoPlayPolicy(
                1,
                activity)); // 本次拉回的视频广告，从用户的角度看是否为自动播放的
        // Requests exactly one ad. The result comes back through the listener above, possibly
        // after the UI-thread block below has already run.
        nativeExpressAD.loadAD(1);

        // 切换到UI线程调整容器位置并显示
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) mExpressContainer.getLayoutParams();
                float xdpi = UIUtils.getScale(activity);
                Log.d("DML", "TTAdNativeExpressCenter.getScale():" + xdpi + "    xdp::" + UIUtils.getScreenMetrics(activity).xdpi);
                // Scales the offset by UIUtils.getScale; for example, top 100 at a scale of 3.0
                // gives a 300 px margin. The existing params object is changed and set again.
                layoutParams.topMargin = (int) (top * 1.0f * xdpi);
                mExpressContainer.setLayoutParams(layoutParams);
                Log.d("DML", "TTAdNativeExpressCenter.2===" + mExpressContainer);
                // The container is shown before any ad has arrived. onADLoaded sets it visible
                // again when it adds the view.
                mExpressContainer.setVisibility(View.VISIBLE);
                Log.d("DML", "TTAdNativeExpressCenter.3");
            }
        });
    }

    /**
     * One listener shared by every loaded video ad. Only onVideoCached acts; the others log the
     * player state through getVideoInfo.
     */
    private NativeExpressMediaListener mediaListener = new NativeExpressMediaListener() {
        @Override
        public void onVideoInit(NativeExpressADView nativeExpressADView) {
            Log.i(TAG, "onVideoInit: " + getVideoInfo(nativeExpressADView.getBoundData().getProperty(AdData.VideoPlayer.class)));
        }

        @Override
        public void onVideoLoading(NativeExpressADView nativeExpressADView) {
            Log.i(TAG, "onVideoLoading");
        }

        @Override
        public void onVideoCached(NativeExpressADView adView) {
            Log.i(TAG, "onVideoCached");
            // The parameter here is named adView, so nativeExpressADView means the field. That
            // makes the ad kept by onADLoaded the one that gets added and rendered.
            if (isPreloadVideo && nativeExpressADView != null) {
                if (mExpressContainer.getChildCount() > 0) {
                    mExpressContainer.removeAllViews();
                }
                mExpressContainer.addView(nativeExpressADView);
                nativeExpressADView.render();
            }
        }

        @Override
        public void onVideoReady(NativeExpressADView nativeExpressADView, long l) {
            Log.i(TAG, "onVideoReady");
        }

        @Override
        public void onVideoStart(NativeExpressADView nativeExpressADView) {
            Log.i(TAG, "onVideoStart: " + getVideoInfo(nativeExpressADView.getBoundData().getProperty(AdData.VideoPlayer.class)));
        }

        @Override
        public void onVideoPause(NativeExpressADView nativeExpressADView) {
            Log.i(TAG, "onVideoPause: " + getVideoInfo(nativeExpressADView.getBoundData().getProperty(AdData.VideoPlayer.class)));
        }

        @Override
        public void onVideoComplete(NativeExpressADView nativeExpressADView) {
            Log.i(TAG, "onVideoComplete: " + getVideoInfo(nativeExpressADView.getBoundData().getProperty(AdData.VideoPlayer.class)));
        }

        @Override
        public void onVideoError(NativeExpressADView nativeExpressADView, com.qq.e.comm.util.AdError adError) {
            Log.i(TAG, "onVideoError");
        }

        @Override
        public void onVideoPageOpen(NativeExpressADView nativeExpressADView) {
            Log.i(TAG, "onVideoPageOpen");
        }

        @Override
        public void onVideoPageClose(NativeExpressADView nativeExpressADView) {
            Log.i(TAG, "onVideoPageClose");
        }
    };
    /**
     * Only code 0 consults the network, reading Wi-Fi state at the moment of the call. Codes other
     * than 0, 1 and 2 fall through to UNKNOWN. loadExpress always passes 1.
     */
    public static int getVideoPlayPolicy(int videoPolicy, Context context) {
        if (videoPolicy == 1) { // 1 : 总是自动播放
            return VideoOption.VideoPlayPolicy.AUTO;
        } else if (videoPolicy == 0) { // 0 : 仅WIFI环境下自动播放
            NetworkInfo info = (
                    (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getNetworkInfo(
                    ConnectivityManager.TYPE_WIFI);
            if (info != null && info.isConnected()) {
                return VideoOption.VideoPlayPolicy.AUTO; // 当前为WIFI环境
            } else {
                return VideoOption.VideoPlayPolicy.MANUAL; // 当前非WIFI环境
            }
        } else if (videoPolicy == 2) {
            return VideoOption.VideoPlayPolicy.MANUAL; // 2 : 手动播放
        } else {
            return VideoOption.VideoPlayPolicy.UNKNOWN;
        }
    }
    /**
     * Builds a one-line summary of title, description and pattern type, plus player state for
     * video ads. As a side effect it logs eCPM, its level and the video duration. Returns null
     * when the view has no bound data; the caller only logs the result.
     */
    private String getAdInfo(NativeExpressADView nativeExpressADView) {
        AdData adData = nativeExpressADView.getBoundData();
        if (null != adData) {
            StringBuilder infoBuilder = new StringBuilder();
            infoBuilder.append("title:").append(adData.getTitle()).append(",");
            infoBuilder.append("desc:").append(adData.getDesc()).append(",");
            infoBuilder.append("patternType:").append(adData.getAdPatternType());
            if (adData.getAdPatternType() == AdPatternType.NATIVE_VIDEO) {
                infoBuilder.append(", video info: ").append(getVideoInfo(adData.getProperty(AdData.VideoPlayer.class)));
            }
            Log.d(TAG, "eCPM = " + adData.getECPM() + " , eCPMLevel = " + adData.getECPMLevel() + " , videoDuration = " + adData.getVideoDuration());
            return infoBuilder.toString();
        }
        return null;
    }
    /**
     * Returns null when no player is given. Callers join the result into log text, so that case
     * prints as "null".
     */
    private String getVideoInfo(AdData.VideoPlayer videoPlayer) {
        if (null != videoPlayer) {
            return "{state:" + videoPlayer.getVideoState() + ",duration:" + videoPlayer.getDuration() + ",position:" + videoPlayer.getCurrentPosition() + "}";
        }
        return null;
    }

    /**
     * Same as loadExpress: each show makes a new request rather than showing an ad loaded earlier.
     */
    public void showExpress(int top) {
        loadExpress(top);
    }
    /**
     * Posted to the UI thread because it changes views. The ad view is removed but not destroyed;
     * nativeExpressADView still points to it, and it is destroyed on the next onADLoaded.
     */
    public void closeExpress() {
        Log.e("DML", "ObvaDexAdExpress.closeExpressAd");
        activity.runOnUiThread(new Runnable() {
            public void run() {
                if (mExpressContainer == null) {
                    return;
                }
                Log.e("DML", "setVisibility false");
                mExpressContainer.setVisibility(View.GONE);
                mExpressContainer.removeAllViews();
            }
        });
    }
}
