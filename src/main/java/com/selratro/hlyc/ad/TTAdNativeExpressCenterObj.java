/*
 * Manages one native express ad slot per instance, each with its own overlay container, ad id and
 * retry count, so several can exist side by side. init must come before the other methods, and
 * setAdvId must supply the slot id before loading. loadExpressAd requests an ad, the callback
 * renders it, and onRenderSuccess puts the view in the container with the visibility taken from
 * isShow. closeExpressAd hides the container and at once starts loading a replacement, so the next
 * showExpressAd can display an ad that has already rendered.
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

import java.util.List;

public class TTAdNativeExpressCenterObj {

    public int advIndex = 0;
    private Activity activity = null;
    private TTAdNative mTTAdNative;

    private FrameLayout mExpressContainer;

    /**
     * Counts retries after render failures; closeExpressAd resets it to 0, so each close allows up
     * to five fresh retries.
     */
    private int currentCount = 0;
    private int currentCountMax = 5;
    /**
     * These defaults apply when reloadExpressAd runs before any load: the width is then
     * overwritten with 0.8, and the height of 200 goes to the request unchanged.
     */
    private float loadWdp = 200f;
    private float loadHdp = 200f;

    private TTNativeExpressAd mTTAd;

    /**
     * Stays empty until setAdvId is called, and the request sends whatever value this field holds.
     */
    private String advId = "";
    private boolean isShow = false;

    /**
     * Never cleared, so each instance logs the download-active message only once.
     */
    private boolean mHasShowDownloadActive = false;

    public String getAdvId() { return advId; }

    public void setAdvId(String advId) {
        this.advId = advId;
    }

    public void init(Activity activity) {
        this.activity = activity;
        View layoutView = LayoutInflater.from(this.activity).inflate(R.layout.activity_native_express_center, null);
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.FILL_PARENT, FrameLayout.LayoutParams.FILL_PARENT);
        layoutParams.gravity = Gravity.CENTER;
        // Each instance adds its own full-screen overlay to the game activity from
        // OpsFrameworkManager, which need not be the activity passed in.
        OpsFrameworkManager.getInstance().getGameActivity().addContentView(layoutView, layoutParams);
        mExpressContainer = layoutView.findViewById(R.id.express_container_center);
        //锁屏时显示并点亮屏幕
        this.activity.getWindow().addFlags((WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED + WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON));
        mTTAdNative = TTAdManagerHolder.get().createAdNative(this.activity);
        TTAdManagerHolder.get().requestPermissionIfNecessary(this.activity);
    }

    public void showExpressAd(int topMargin) {
        if (this.activity == null) {
            Log.e("DML", "请先初始化TTAdManagerNativeExpressCenter");
            return;
        }
        Log.e("DML", "=====showExpressAd=====1====");
        // The container's layout and visibility may only change on the UI thread, so the work is
        // posted there and this method returns before it runs.
        this.activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Log.e("DML", "=====showExpressAd=====1====");
                FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) mExpressContainer.getLayoutParams();
                float scale = UIUtils.getScale(activity);
                // topMargin is multiplied by UIUtils.getScale and truncated: 40 with a scale of
                // 2.75 gives 110, and 33 with a scale of 1.5 gives 49.
                float topMarginf = topMargin * 1.0f * scale;
                layoutParams.topMargin = (int) topMarginf;
                mExpressContainer.setLayoutParams(layoutParams);
                Log.e("DML", "=====showExpressAd=====2===");
                isShow = true;
                mExpressContainer.setVisibility(View.VISIBLE);
                Log.e("DML", "=====showExpressAd=====3====");
            }
        });
    }

    public void closeExpressAd() {
        // Resetting here, outside the posted runnable, lets the replacement load start with a full
        // allowance of retries.
        currentCount = 0;
        this.activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                isShow = false;
                if (mExpressContainer != null) {
                    mExpressContainer.setVisibility(View.GONE);
                }
                // Reloading after hiding keeps a fresh ad ready; because isShow is already false,
                // its onRenderSuccess keeps the container hidden.
                reloadExpressAd();
            }
        });
    }

    public void reloadExpressAd() {
        // Reuses the saved size; loadExpressAd ignores the width argument anyway.
        loadExpressAd(loadWdp, loadHdp);
    }

    public void loadExpressAd(float wdp, float hdp) {
        if (this.activity == null) {
            Log.e("DML", "请先初始化TTAdManagerNativeExpressCenter");
            return;
        }
        //宽度固定为屏幕宽度的80%, 传入的wdp不使用
        loadWdp = 0.8f;
        // Unlike in TTAdNativeExpressCenter, hdp is an absolute height and not a ratio: with a
        // screen width of 360, hdp 150 requests a 288 by 150 view.
        loadHdp = hdp;
        Log.e("DML", "=====loadExpressAd=====1====" + this.advId);
        // The old ad view is removed before the request, so the container stays empty until the
        // new ad renders.
        mExpressContainer.removeAllViewsInLayout();
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(this.advId)  //广告位id
                .setSupportDeepLink(true)
                .setAdCount(1)
                .setExpressViewAcceptedSize(UIUtils.getScreenWidthDp(activity) * loadWdp, loadHdp)
                .build();
        mTTAdNative.loadNativeExpressAd(adSlot, new TTAdNative.NativeExpressAdListener() {
            @Override
            public void onError(int code, String message) {
                // A load error does not retry; only render failures do.
                mExpressContainer.removeAllViewsInLayout();
            }

            @Override
            public void onNativeExpressAdLoad(List<TTNativeExpressAd> ads) {
                if (ads == null || ads.size() == 0) {
                    return;
                }
                // Only the first ad is used, which matches the requested count of 1.
                mTTAd = ads.get(0);
                bindAdListener(mTTAd);
                mTTAd.render(); // 主动调用渲染
            }
        });
        Log.e("DML", "=====loadExpressAd=====2====");
    }

    /**
     * 绑定广告行为
     */
    private void bindAdListener(TTNativeExpressAd ad) {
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
                    // The retry passes loadWdp, which is already 0.8, together with the saved
                    // height, so it asks for the same size again.
                    loadExpressAd(loadWdp, loadHdp);
                }
            }

            @Override
            public void onRenderSuccess(View view, float width, float height) {
                Log.d("DML", "TTAdNativeExpressCenter 渲染成功, width:" + width + "    height:" + height);
                mExpressContainer.removeAllViewsInLayout();
                // The container holds at most one ad view, because earlier ones are removed first.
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
            // Only download-type ads get the download listener below.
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
