/*
 * Shows one native express ad through static state that the whole process shares, placing it in an
 * overlay container added over the game activity. init must run first: it stores the activity,
 * adds the overlay and creates the ad loader. loadExpressAd requests an ad sized from screen
 * ratios, and the load callback binds the listeners and renders the ad. When rendering succeeds
 * the view goes into the container, and when it fails a reload is triggered. showExpressAd and
 * closeExpressAd set isShow and the container's visibility on the UI thread, and a render that
 * finishes later follows isShow.
 */
package com.selratro.hlyc.ad;

import android.app.Activity;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdConstant;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAppDownloadListener;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.md.opsm.OpsFrameworkManager;
import com.md.opsm.R;
import com.md.opsm.util.Constants;

import java.util.List;

public class TTAdNativeExpressCenter {

    /**
     * All fields are static, so a second init replaces the activity, container and loader for
     * every caller, while the earlier overlay stays in the layout.
     */
    private static Activity activity = null;
    private static TTAdNative mTTAdNative;

    private static FrameLayout mExpressContainer;

    /**
     * Counts retries after render failures; only onRenderFail changes it and nothing in this class
     * resets it, so at most five reloads happen while the process lives.
     */
    private static int currentCount = 0;
    private static int currentCountMax = 5;
    private static float loadWdp;
    private static float loadHdp;

    private static TTNativeExpressAd mTTAd;

    /**
     * Holds the wanted visibility separately from the view's own state, so an ad that finishes
     * rendering after show or close gets the matching visibility.
     */
    private static boolean isShow = false;


    /**
     * Set once and never cleared, so the download-active message is logged only the first time,
     * across all ads.
     */
    private static boolean mHasShowDownloadActive = false;

    public static void init(Activity activity) {
        TTAdNativeExpressCenter.activity = activity;
        View layoutView = LayoutInflater.from(TTAdNativeExpressCenter.activity).inflate(R.layout.activity_native_express_center, null);
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.FILL_PARENT, FrameLayout.LayoutParams.FILL_PARENT);
        layoutParams.gravity = Gravity.CENTER;
        // The overlay goes onto the game activity from OpsFrameworkManager rather than the
        // activity passed in, and each call adds another full-screen layer.
        OpsFrameworkManager.getInstance().getGameActivity().addContentView(layoutView, layoutParams);
        mExpressContainer = layoutView.findViewById(R.id.express_container_center);
        //锁屏时显示并点亮屏幕
        TTAdNativeExpressCenter.activity.getWindow().addFlags((WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED + WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON));
        mTTAdNative = TTAdManagerHolder.get().createAdNative(TTAdNativeExpressCenter.activity);
        TTAdManagerHolder.get().requestPermissionIfNecessary(TTAdNativeExpressCenter.activity);
        Log.d("DML", "===TTAdNativeExpressCenter====");
    }

    public static void showExpressAd(int topMargin) {
        if (TTAdNativeExpressCenter.activity == null) {
            Log.e("DML", "请先初始化TTAdManagerNativeExpressCenter");
            return;
        }
        // View changes must happen on the UI thread, so the work is posted there and this method
        // returns before it runs.
        TTAdNativeExpressCenter.activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Log.d("DML", "TTAdNativeExpressCenter.showExpressAd");
                FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) mExpressContainer.getLayoutParams();
                float scale = UIUtils.getScale(activity);
                Log.d("DML", "TTAdNativeExpressCenter.getScale():" + scale + "    xdp::" + UIUtils.getScreenMetrics(activity).xdpi);
                // The margin is multiplied by the scale from UIUtils.getScale and then truncated:
                // 33 with a scale of 1.5 gives 49.5, which is stored as 49.
                float topMarginf = topMargin * 1.0f * scale;
                layoutParams.topMargin = (int) topMarginf;
                mExpressContainer.setLayoutParams(layoutParams);
                // isShow is set before the container is shown; if no ad has rendered yet, the
                // container is visible but empty until onRenderSuccess fills it.
                isShow = true;
                mExpressContainer.setVisibility(View.VISIBLE);
            }
        });
    }

    public static void closeExpressAd() {
        Log.e("DML", "TTAdNativeExpressCenter.closeExpressAd");
        TTAdNativeExpressCenter.activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Log.e("DML", "setVisibility false");
                isShow = false;
                mExpressContainer.setVisibility(View.GONE);
            }
        });
    }

    public static void loadExpressAd(float wdp, float hdp) {
        if (TTAdNativeExpressCenter.activity == null) {
            Log.e("DML", "请先初始化TTAdManagerNativeExpressCenter");
            return;
        }
        // With a screen of 360 by 640, wdp 0.9 and hdp 0.3 ask for a 324 by 192 view. Only the
        // first comma-separated id from the configuration is sent as the slot id.
        loadWdp = wdp;
        loadHdp = hdp;
        // The old ad view is cleared before the request, so the previous ad is gone even if this
        // load fails.
        mExpressContainer.removeAllViewsInLayout();
        //wdp,hdp是 NativeExpressView的宽高比例，乘以当前屏幕的宽高
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(Constants.gameInfoEntity.getTt_express_center_id().split(",")[0])  //广告位id
                .setSupportDeepLink(true)
                .setAdCount(1)
                .setExpressViewAcceptedSize(UIUtils.getScreenWidthDp(activity) * wdp, UIUtils.getScreenHeightDp(activity) * hdp)
                .build();
        mTTAdNative.loadNativeExpressAd(adSlot, new TTAdNative.NativeExpressAdListener() {
            @Override
            public void onError(int code, String message) {
                Log.d("DML", "TTAdNativeExpressCenter load error : " + code + ", " + message);
                // A load error only clears the container and does not retry; retries happen only
                // after render failures.
                mExpressContainer.removeAllViewsInLayout();
            }

            @Override
            public void onNativeExpressAdLoad(List<TTNativeExpressAd> ads) {
                if (ads == null || ads.size() == 0) {
                    return;
                }
                // Only the first ad is used, which matches the count of 1 requested above.
                mTTAd = ads.get(0);
                bindAdListener(mTTAd);
                mTTAd.render(); // 主动调用渲染
            }
        });
    }

    /**
     * 绑定广告行为
     */
    private static void bindAdListener(TTNativeExpressAd ad) {
        ad.setExpressInteractionListener(new TTNativeExpressAd.ExpressAdInteractionListener() {
            @Override
            public void onAdClicked(View view, int type) {
                Log.d("DML", "TTAdNativeExpressCenter 广告被点击");
            }

            @Override
            public void onAdShow(View view, int type) {
                Log.d("DML", "TTAdNativeExpressCenter 广告展示");
            }

            @Override
            public void onRenderFail(View view, String msg, int code) {
                Log.e("DML", "TTAdNativeExpressCenter render fail:" + msg + "  code:" + code);
                //渲染失败时重新请求广告, 最多currentCountMax次
                if (currentCount < currentCountMax) {
                    currentCount++;
                    Log.e("DML", "中部广告Banner重新渲染, 次数：" + currentCount);
                    // Each retry clears the container and sends a fresh request with the saved
                    // ratios, so the failed ad is replaced rather than rendered again.
                    loadExpressAd(loadWdp, loadHdp);
                }
            }

            @Override
            public void onRenderSuccess(View view, float width, float height) {
                Log.d("DML", "TTAdNativeExpressCenter 渲染成功, width:" + width + "    height:" + height);
                // Any previous ad view is replaced, so the container holds at most one ad.
                mExpressContainer.removeAllViewsInLayout();
                mExpressContainer.addView(view);
                if (isShow) {
                    mExpressContainer.setVisibility(View.VISIBLE);
                } else {
                    mExpressContainer.setVisibility(View.GONE);
                }
            }
        });

        //4: 下载类型的广告
        if (ad.getInteractionType() != TTAdConstant.INTERACTION_TYPE_DOWNLOAD) {
            return;
        }
        //下载类型的广告注册下载状态回调监听
        ad.setDownloadListener(new TTAppDownloadListener() {
            @Override
            public void onIdle() {
                Log.d("DML", "TTAdNativeExpressCenter 点击开始下载");
            }

            @Override
            public void onDownloadActive(long totalBytes, long currBytes, String fileName, String appName) {
                if (!mHasShowDownloadActive) {
                    mHasShowDownloadActive = true;
                    Log.d("DML", "TTAdNativeExpressCenter 下载中，点击暂停");
                }
            }

            @Override
            public void onDownloadPaused(long totalBytes, long currBytes, String fileName, String appName) {
                Log.d("DML", "TTAdNativeExpressCenter 下载暂停，点击继续");
            }

            @Override
            public void onDownloadFailed(long totalBytes, long currBytes, String fileName, String appName) {
                Log.d("DML", "TTAdNativeExpressCenter 下载失败，点击重新下载");
            }

            @Override
            public void onInstalled(String fileName, String appName) {
                Log.d("DML", "TTAdNativeExpressCenter 安装完成，点击图片打开");
            }

            @Override
            public void onDownloadFinished(long totalBytes, String fileName, String appName) {
                Log.d("DML", "TTAdNativeExpressCenter 点击安装");
            }
        });

    }

}
