/*
 * Shows a full-screen splash ad over the game activity and removes that overlay when the ad ends
 * or fails. `init` inflates the splash layout, attaches it to the game activity and creates the ad
 * loader, then `playSplashAd` requests an ad. Several events can end the splash: a load error, the
 * SDK timeout, a null splash view, a skip, the countdown ending, or a 6-second handler message.
 * Each of them calls `goToMainActivity`, which acts only the first time because it nulls
 * `splashLayout`. All state is static, and `isOpen` lets `init` run only once per process, so the
 * splash is never shown again after it is removed.
 */
package com.selratro.hlyc.ad;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.MainThread;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdConstant;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAppDownloadListener;
import com.bytedance.sdk.openadsdk.TTSplashAd;
import com.md.opsm.OpsFrameworkManager;
import com.md.opsm.R;
import com.md.opsm.util.Constants;

public class TTAdSplashExpress {

    /**
     * Set on the first `init` and never cleared, so any later `init` call returns at once.
     */
    private static boolean isOpen = false;
    /**
     * Passed to `loadSplashAd` as its timeout argument; if it elapses, `onTimeout` ends the
     * splash.
     */
    private static final int AD_TIME_OUT = 500;
    private static FrameLayout mSplashContainer;
    private static TTAdNative mTTAdNative;
    private static Activity activity;
    private static boolean mForceGoMain;
    /**
     * Picks between the two `AdSlot` shapes in `playSplashAd`; while false, the plain image-size
     * slot is requested.
     */
    private static boolean mIsExpress = false; //是否请求模板广告
    private static View splashLayout;

    /**
     * The overlay is added before the request is sent, so the layout covers the game while the ad
     * loads.
     */
    public static void init(Activity act) {
        if (isOpen)
            return;
        isOpen = true;
        activity = act;

        splashLayout = LayoutInflater.from(activity).inflate(R.layout.activity_native_splash, null);
        FrameLayout.LayoutParams maskParams = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        OpsFrameworkManager.getInstance().getGameActivity().addContentView(splashLayout, maskParams);


        // The container is looked up in `activity`, while the layout was attached to the game
        // activity from `OpsFrameworkManager`; `onSplashAdLoad` checks it for null before use.
        mSplashContainer = (FrameLayout) activity.findViewById(R.id.splash_container);
        //step1: create the TTAdNative
        mTTAdNative = TTAdManagerHolder.get().createAdNative(activity);
        Log.d("DML", "TTAdSplashExpress.init");
        playSplashAd();
        Log.d("DML", "TTAdSplashExpress.init 2");
    }


    private static void playSplashAd() {
        AdSlot adSlot = null;

        // The express branch also passes the screen size from `UIUtils` as the accepted template
        // size; both branches ask for 1080x1920 images and deep-link support.
        if (mIsExpress) {
            float expressViewWidth = UIUtils.getScreenWidthDp(activity);
            float expressViewHeight = UIUtils.getHeight(activity);

            adSlot = new AdSlot.Builder()
                    .setCodeId("YOUR_SPLASH_CODE_ID")
                    .setSupportDeepLink(true)
                    .setImageAcceptedSize(1080, 1920)
                    //模板广告需要设置期望个性化模板广告的大小,单位dp
                    .setExpressViewAcceptedSize(expressViewWidth, expressViewHeight)
                    .build();
        } else {
            Log.d("DML", "====Constants.gameInfoEntity===" + Constants.gameInfoEntity);
            adSlot = new AdSlot.Builder()
                    .setCodeId("YOUR_SPLASH_CODE_ID")  //闪屏广告代码位ID
                    .setSupportDeepLink(true)
                    .setImageAcceptedSize(1080, 1920)
                    .build();
        }
        mTTAdNative.loadSplashAd(adSlot, new TTAdNative.SplashAdListener() {
            @MainThread
            @Override
            public void onError(int code, String message) {
                Log.d("DML", code + "====" + message);
                goToMainActivity();
            }

            @MainThread
            @Override
            public void onTimeout() {
                Log.d("DML", "开屏广告加载超时");
                goToMainActivity();
            }

            @MainThread
            @Override
            public void onSplashAdLoad(TTSplashAd ad) {
                Log.d("DML", "开屏广告请求成功");
                // A null ad returns without closing the overlay, which then stays until the
                // 6-second handler message removes it.
                if (ad == null) {
                    return;
                }
                View view = ad.getSplashView();
                // The ad view is placed in the container only when the view and container exist
                // and the activity is still running; otherwise the overlay is removed at once.
                if (view != null && mSplashContainer != null && !activity.isFinishing()) {
                    mSplashContainer.removeAllViews();
                    //shows the splash view; as a rule the same as setContentView
                    mSplashContainer.addView(view);
                } else {
                    goToMainActivity();
                }
                //listens to the splash ad's interactions
                ad.setSplashInteractionListener(new TTSplashAd.AdInteractionListener() {
                    @Override
                    public void onAdClicked(View view, int type) {
                        Log.d("DML", "开屏广告点击");
                    }

                    @Override
                    public void onAdShow(View view, int type) {
                        Log.d("DML", "开屏广告展示");
                    }

                    @Override
                    public void onAdSkip() {
                        Log.d("DML", "开屏广告跳过");
                        goToMainActivity();
                    }

                    @Override
                    public void onAdTimeOver() {
                        Log.d("DML", "开屏广告倒计时结束");
                        goToMainActivity();
                    }
                });
                //下载类广告
                if (ad.getInteractionType() == TTAdConstant.INTERACTION_TYPE_DOWNLOAD) {
                    // `hasShow` is per listener, so only the first active-download callback of
                    // this ad is logged.
                    ad.setDownloadListener(new TTAppDownloadListener() {
                        boolean hasShow = false;

                        @Override
                        public void onIdle() {
                        }

                        @Override
                        public void onDownloadActive(long totalBytes, long currBytes, String fileName,
                                                     String appName) {
                            if (!hasShow) {
                                Log.d("DML", "下载中...");
                                hasShow = true;
                            }
                        }

                        @Override
                        public void onDownloadPaused(long totalBytes, long currBytes, String fileName,
                                                     String appName) {
                            Log.d("DML", "下载暂停。。");
                        }

                        @Override
                        public void onDownloadFailed(long totalBytes, long currBytes, String fileName,
                                                     String appName) {
                            Log.d("DML", "下载失败....");
                        }

                        @Override
                        public void onDownloadFinished(long totalBytes, String fileName, String appName) {
                            Log.d("DML", "下载完成...");
                        }

                        @Override
                        public void onInstalled(String fileName, String appName) {
                            Log.d("DML", "安装完成...");
                        }
                    });
                }
            }
        }, AD_TIME_OUT);

        // Posted after every request, whatever its outcome, as a fallback that removes the overlay
        // within 6 seconds even if no SDK callback arrives.
        mTimeoutHandler.sendEmptyMessageDelayed(0, 6000);
    }


    /**
     * `new Handler()` binds to the looper of the thread that first initializes this class, so that
     * thread must have a looper, normally the UI thread.
     */
    private static Handler mTimeoutHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            goToMainActivity();
        }
    };
    /**
     * Hides the overlay, detaches it from its parent and drops the reference, so the later timeout
     * message or SDK callbacks find null and do nothing.
     */
    private static void goToMainActivity() {
        if (splashLayout != null) {
            splashLayout.setVisibility(View.GONE);// 隐藏启动页
            splashLayout.destroyDrawingCache();
            ViewGroup parent = (ViewGroup) splashLayout.getParent();
            if (parent != null && parent instanceof ViewGroup) {
                parent.removeView(splashLayout);
            }
            splashLayout = null;
        }
    }

}
