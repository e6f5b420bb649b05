/*
 * Keeps one UnifiedInterstitialAD at a time in iad. loadInteraction is the only path that replaces
 * it: getIAD closes and destroys the old instance and builds a new one with a listener.
 * setVideoOption then configures video on that instance, and loadAD starts the request. The
 * listener's onNoAD and onADClosed both lead back to loadInteraction. showInteraction pops up
 * whatever instance iad holds at that moment, on the UI thread.
 */
package com.selratro.hlyc.gdt;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.md.opsm.util.CustomCallback;
import com.qq.e.ads.cfg.VideoOption;
import com.qq.e.ads.interstitial2.UnifiedInterstitialAD;
import com.qq.e.ads.interstitial2.UnifiedInterstitialADListener;
import com.qq.e.ads.interstitial2.UnifiedInterstitialMediaListener;
import com.qq.e.comm.constants.AdPatternType;
import com.qq.e.comm.util.AdError;

import java.util.Locale;

/**
 * Interstitial ad kept preloaded. init starts the first load, every close starts the next, and a
 * failed load is tried again after RETRY_DELAY_MILLIS, so showInteraction normally has an ad waiting.
 */
public class GDTAdInteraction {

    /**
     * Current interstitial. It is replaced on every load, so a reference to an older instance
     * points at a destroyed ad.
     */
    private UnifiedInterstitialAD iad;
    private Activity activity;
    private CustomCallback errorCallback;
    private CustomCallback callback;
    private String adId="";
    private String TAG="DML";
    public GDTAdInteraction() {

    }

    public void init(String adId, Activity activity) {
        this.activity = activity;
        this.adId = adId;
        loadInteraction();
    }

    /**
     * setVideoOption works on the field iad, so it has to follow getIAD. Both run before loadAD so
     * the options are in place for this request.
     */
    public void loadInteraction() {
        iad = getIAD();
        setVideoOption();
        iad.loadAD();

    }

    /**
     * Calls close and then destroy on the old instance before building the next one. A reload from
     * the onNoAD retry or from onADClosed therefore always drops the previous ad. This class
     * passes its own app id string rather than GDTAdManagerAction.APPID.
     */
    private UnifiedInterstitialAD getIAD() {
        if (iad != null) {
            iad.close();
            iad.destroy();
            iad = null;
        }
        Log.e("DML", "GDTAdInteraction ===UnifiedInterstitialAD 1");
        iad = new UnifiedInterstitialAD(activity, "YOUR_GDT_INTERSTITIAL_APP_ID",adId, new UnifiedInterstitialADListener() {
            @Override
            public void onADReceive() {
                // The media listener is attached only to video ads, once the ad has arrived and
                // its pattern type is known. It only logs.
                if (iad.getAdPatternType() == AdPatternType.NATIVE_VIDEO) {
                    // 视频类型广告，设置媒体监听器
                    iad.setMediaListener(new UnifiedInterstitialMediaListener() {
                        @Override
                        public void onVideoInit() {
                            Log.d(TAG, "GDTAdInteraction onVideoInit");
                        }

                        @Override
                        public void onVideoLoading() {
                            Log.d(TAG, "GDTAdInteraction onVideoLoading");
                        }

                        @Override
                        public void onVideoReady(long l) {
                            Log.i(TAG, "GDTAdInteraction onVideoReady, duration = " + l);
                        }

                        @Override
                        public void onVideoStart() {
                            Log.d(TAG, "GDTAdInteraction onVideoStart");
                        }

                        @Override
                        public void onVideoPause() {
                            Log.d(TAG, "GDTAdInteraction onVideoPause");
                        }

                        @Override
                        public void onVideoComplete() {
                            Log.d(TAG, "GDTAdInteraction onVideoComplete");
                        }

                        @Override
                        public void onVideoError(com.qq.e.comm.util.AdError adError) {
                            Log.d(TAG, "GDTAdInteraction onVideoError, code = " + adError.getErrorCode() + ", msg = " + adError.getErrorMsg());
                        }

                        @Override
                        public void onVideoPageOpen() {
                            Log.d(TAG, "GDTAdInteraction onVideoPageOpen");
                        }

                        @Override
                        public void onVideoPageClose() {
                            Log.d(TAG, "GDTAdInteraction onVideoPageClose");
                        }
                    });
                }
                Log.d(TAG, "GDTAdInteraction eCPM = " + iad.getECPM() + " , eCPMLevel = " + iad.getECPMLevel());
            }

            @Override
            public void onVideoCached() {
                Log.d(TAG, "GDTAdInteraction onVideoCached");

            }

            @Override
            public void onNoAD(AdError error) {
                String msg = String.format(Locale.getDefault(), "onNoAD, error code: %d, error msg: %s", error.getErrorCode(), error.getErrorMsg());
                Log.e(TAG, msg);
                // Retries later with a fresh instance; there is no retry count.
                new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        loadInteraction();
                    }
                }, GDTAdManagerAction.RETRY_DELAY_MILLIS);
            }

            @Override
            public void onADOpened() {
                Log.d(TAG, "GDTAdInteraction onADOpened");
            }

            @Override
            public void onADExposure() {
                Log.d(TAG, "GDTAdInteraction onADExposure");
            }

            @Override
            public void onADClicked() {
                Log.d(TAG, "GDTAdInteraction onADClicked : " + (iad.getExt() != null ? iad.getExt().get("clickUrl") : ""));
            }

            @Override
            public void onADLeftApplication() {
                Log.d(TAG, "GDTAdInteraction onADLeftApplication");
            }

            @Override
            public void onADClosed() {
                Log.d(TAG, "GDTAdInteraction onADClosed");
                // Starts the next load at once, so a later showInteraction has a fresh ad. This
                // also swaps iad for a new instance.
                loadInteraction();
            }
        });
        Log.e("DML", "GDTAdInteraction ===UnifiedInterstitialAD 2");
        return iad;
    }

    private void setVideoOption() {
        VideoOption.Builder builder = new VideoOption.Builder();
        builder.build();
        // The policy 1 set here is read back below through getAutoPlayPolicy, so
        // getVideoPlayPolicy returns AUTO. Videos from 1 to 30 seconds are accepted.
        VideoOption videoOption = builder.setAutoPlayMuted(true)// 自动播放时静音
                .setAutoPlayPolicy(1)
                .setDetailPageMuted(true)// 視頻詳情頁靜音
                .build();
        iad.setVideoOption(videoOption);
        iad.setMinVideoDuration(1);// 视频最小时长，单位s
        iad.setMaxVideoDuration(30);// 视频最大时长，单位s
        iad.setVideoPlayPolicy(getVideoPlayPolicy(
                videoOption.getAutoPlayPolicy(),
                this.activity));
    }
    /**
     * Same mapping as in GDTAdExpress. Only code 0 checks whether Wi-Fi is connected at call time;
     * unknown codes give UNKNOWN.
     */
    public static int getVideoPlayPolicy(int videoPolicy, Context context) {
        if (videoPolicy == 1) { // 1 : 总是自动播放
            return VideoOption.VideoPlayPolicy.AUTO;
        } else if (videoPolicy == 0) { // 0 : 仅WIFI环境下自动播放
            NetworkInfo info = ((ConnectivityManager) context
                    .getSystemService(Context.CONNECTIVITY_SERVICE))
                    .getNetworkInfo(ConnectivityManager.TYPE_WIFI);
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
     * iad is non-null from init onward, whether or not its load has finished or failed. The check
     * therefore only covers calls made before init.
     */
    public void showInteraction() {
        if (iad != null) {
            activity.runOnUiThread(new Runnable() {
                public void run() {
                    iad.showAsPopupWindow();
                }
            });
        } else {
            Log.e("DML", "请加载广告后再进行展示");
        }
    }

}
