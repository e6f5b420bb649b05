/*
 * Shows a full-screen splash ad from the com.qq.e SDK over the game screen, then takes the overlay
 * down again. init inflates the splash layout onto the game activity. playSplashAd then either
 * fetches straight away (below Android M) or goes through checkAndRequestPermission. That check
 * re-enters playSplashAd once a second via han until phone state, storage and fine location are
 * all granted. fetchSplashAD starts the load and arms a 7000 ms message on han. Whichever comes
 * first of that message, a dismissal or a no-ad error removes the overlay, and goToMainActivity
 * turns the later ones into no-ops.
 */
package com.selratro.hlyc.gdt;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.md.opsm.OpsFrameworkManager;
import com.md.opsm.R;
import com.md.opsm.util.CustomCallback;
import com.qq.e.ads.splash.SplashAD;
import com.qq.e.ads.splash.SplashADListener;
import com.qq.e.comm.util.AdError;

import java.util.ArrayList;
import java.util.List;

/**
 * 开屏
 */
public class GDTAdSplash {


    /**
     * Used for the permission checks, the container lookup and the SDK constructor; the overlay
     * itself is attached to OpsFrameworkManager's game activity instead.
     */
    private Activity activity;
    private String adId = "";
    private String TAG = "DML";
    /**
     * Never reassigned in this class, so fetchSplashAD always takes the fetchAndShowIn branch.
     */
    private boolean loadAdOnly = false;
    /**
     * Root of the inflated overlay; set to null by goToMainActivity, which is how repeated removal
     * requests are ignored.
     */
    private View splashLayout;

    public void init(String adId, Activity activity) {
        this.activity = activity;
        this.adId = adId;
        // Inflated without a parent; addContentView below gives it full-screen layout params.
        splashLayout = LayoutInflater.from(activity).inflate(R.layout.activity_native_splash, null);
        FrameLayout.LayoutParams mParams = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        OpsFrameworkManager.getInstance().getGameActivity().addContentView(splashLayout, mParams);
        // Looked up through activity rather than splashLayout, so the container is found only when
        // the overlay was attached to that activity's window.
        mSplashContainer = (FrameLayout) activity.findViewById(R.id.splash_container);
        // Must follow the container lookup, since both fetch paths pass mSplashContainer to the
        // SDK.
        playSplashAd();
    }

    public void playSplashAd() {
        Log.e(TAG, "====Build.VERSION.SDK_INT===" + Build.VERSION.SDK_INT);

        // Runtime permissions exist from API 23 on; older devices skip straight to the fetch.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            Log.e(TAG, "====Build.VERSION.SDK_INT==1=");
            checkAndRequestPermission();
            Log.e(TAG, "====Build.VERSION.SDK_INT==2=");
        } else {
            Log.e(TAG, "====GDTAdSplash==1==");
            // No custom skip view (null) and a 5000 ms fetch delay, the same arguments the
            // permission path passes.
            fetchSplashAD(activity, mSplashContainer, null, GDTAdManagerAction.APPID, this.adId, listener, 5000);
            Log.e(TAG, "====GDTAdSplash==2==");
        }
    }

    private CustomCallback callback;
    private CustomCallback errorCallback;


    private SplashAD splashAD;
    private FrameLayout mSplashContainer;
    /**
     * SDK callbacks: dismissal and no-ad both remove the overlay, the others only log.
     */
    SplashADListener listener = new SplashADListener() {
        @Override
        public void onADDismissed() {
            Log.i(TAG, "SplashADDismissed");
            goToMainActivity();

        }

        @Override
        public void onNoAD(AdError error) {
            Log.e(TAG, String.format("LoadSplashADFail, eCode=%d, errorMsg=%s", error.getErrorCode(),
                    error.getErrorMsg()));
            // 如果加载广告失败，则直接跳转
            goToMainActivity();
        }

        @Override
        public void onADPresent() {
            Log.d(TAG, "SplashADPresent");
        }

        @Override
        public void onADClicked() {
            // getExt may return null, in which case an empty string is logged instead of the URL.
            Log.d(TAG, "SplashADClicked clickUrl: " + (splashAD.getExt() != null ? splashAD.getExt().get("clickUrl") : ""));
        }

        @Override
        public void onADTick(long millisUntilFinished) {
            Log.d(TAG, "SplashADTick " + millisUntilFinished + "ms");


        }

        @Override
        public void onADExposure() {
            Log.d(TAG, "SplashADExposure");
        }

        @Override
        public void onADLoaded(long expireTimestamp) {
            Log.d(TAG, "SplashADFetch expireTimestamp:" + expireTimestamp);

        }
    };


    private int minSplashTimeWhenNoAD = 2000;

    /**
     * Collects whichever of phone state, storage and fine location are not yet granted. With none
     * missing, the ad is fetched at once; otherwise they are asked for and checked again 1 s later.
     */
    @TargetApi(Build.VERSION_CODES.M)
    private void checkAndRequestPermission() {
        List<String> lackedPermission = new ArrayList<>();
        if (!(activity.checkSelfPermission(
                Manifest.permission.READ_PHONE_STATE)
                == PackageManager.PERMISSION_GRANTED)) {
            lackedPermission.add(Manifest.permission.READ_PHONE_STATE);
        }

        if (!(activity.checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                == PackageManager.PERMISSION_GRANTED)) {
            lackedPermission.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }

        if (!(activity.checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION)
                == PackageManager.PERMISSION_GRANTED)) {
            lackedPermission.add(Manifest.permission.ACCESS_FINE_LOCATION);
        }

        Log.e("DML", "====checkAndRequestPermission=1==" + lackedPermission.size());
        // 权限都已经有了，那么直接调用SDK
        if (lackedPermission.size() == 0) {
            Log.e("DML", "====checkAndRequestPermission=2==" + lackedPermission.size());
            fetchSplashAD(activity, mSplashContainer, null, GDTAdManagerAction.APPID, this.adId, listener, 5000);
        } else {
            // 请求所缺少的权限，稍后重新检查
            String[] requestPermissions = new String[lackedPermission.size()];
            lackedPermission.toArray(requestPermissions);
            // 1024 is only the request code; whether the user granted anything is observed by the
            // delayed playSplashAd re-check below.
            activity.requestPermissions(requestPermissions, 1024);

            // 不阻塞UI线程：1秒后在主线程重新检查
            han.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // Re-enters the SDK version branch, so the check repeats every second until
                    // nothing is missing, and only then does the fetch run.
                    playSplashAd();
                }
            }, 1000);
        }
    }

    private long fetchSplashADTime = 0;

    private void fetchSplashAD(Activity activity,
                               ViewGroup adContainer,
                               View skipContainer,
                               String appId,
                               String posId,
                               SplashADListener adListener,
                               int fetchDelay) {
        fetchSplashADTime = System.currentTimeMillis();
        // Each call replaces splashAD, which onADClicked reads for the click URL.
        splashAD = new SplashAD(activity, skipContainer, appId, posId, adListener, fetchDelay);
        Log.e("DML", "===loadAdOnly=1==" + loadAdOnly);
        if (loadAdOnly) {
            splashAD.fetchAdOnly();
        } else {
            splashAD.fetchAndShowIn(adContainer);
        }

        // 7000毫秒后移除开屏布局，直接跳转至主页面
        han.sendEmptyMessageDelayed(0, 7000);
    }


    /**
     * Any message (a posted Runnable only runs itself) removes the overlay. This is the fallback
     * that takes the splash down 7000 ms after fetchSplashAD, even if the SDK never calls back.
     */
    private Handler han = new Handler() {
        // han uses the no-argument Handler constructor, so this runs on the looper of the thread
        // that constructed GDTAdSplash.
        @Override
        public void handleMessage(Message msg) {
            goToMainActivity();
        }
    };

    /**
     * Detaches the overlay and drops the reference; no activity is started. Example: a dismissal
     * at 5 s removes it and nulls splashLayout, and the 7000 ms message then hits the null check
     * and returns.
     */
    private void goToMainActivity() {
        if (null == splashLayout) {
            return;
        }
        splashLayout.setVisibility(View.GONE);
        splashLayout.destroyDrawingCache();
        // The parent is the content frame that addContentView used; a null parent skips removal,
        // but the reference is still cleared.
        ViewGroup vg = (ViewGroup) splashLayout.getParent();
        if (vg != null && vg instanceof ViewGroup) {
            vg.removeView(splashLayout);
        }
        splashLayout = null;
    }
}
