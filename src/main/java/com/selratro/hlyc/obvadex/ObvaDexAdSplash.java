/*
 * Shows a splash ad from the ObvaDex library over the game screen, then hands control to
 * TTAdSplashExpress. init adds a full-screen layout to the game activity, finds its splash
 * container and requests the ad into it straight away. When no ad is returned or the ad is
 * dismissed, goToMainActivity removes the layout and calls TTAdSplashExpress.init. The layout
 * field is the state shared between these steps: it is nulled once the overlay has been removed.
 */
package com.selratro.hlyc.obvadex;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.obvadex.b.main.ObvaDexAdNative;
import com.obvadex.b.main.info.ObvaDexAD;
import com.obvadex.b.start.ObvaDexAdManagerHolder;
import com.md.opsm.OpsFrameworkManager;
import com.md.opsm.R;
import com.md.opsm.util.CustomCallback;
import com.selratro.hlyc.ad.TTAdSplashExpress;

public class ObvaDexAdSplash {
    private Activity activity;
    private String adId = "";
    private String TAG = "DML";

    private View layout;
    private CustomCallback callback;
    private CustomCallback errorCallback;
    private FrameLayout mSplashContainer;

    public void init(String adId, Activity activity) {
        Log.d("DML", "================DoNewsAdSplash=====init====");
        this.activity = activity;
        this.adId = adId;

        layout = LayoutInflater.from(activity).inflate(R.layout.activity_native_splash, null);
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        OpsFrameworkManager.getInstance().getGameActivity().addContentView(layout, layoutParams);

        // The container is looked up through the passed activity rather than the inflated layout.
        // It is therefore found only when that activity is the one the layout was added to.
        mSplashContainer = (FrameLayout) activity.findViewById(R.id.splash_container);
        playSplashAd();

    }


    public void playSplashAd() {
        Log.e("DML", "========DoNewsAdSplash=========");
        // Only the position id and the container are set, so no size is requested.
        ObvaDexAD obvaDexAD = new ObvaDexAD.Builder()
                //广告位
                .setPositionid(adId)
                //若是开屏父布局
                .setView(mSplashContainer)
                .build();
        ObvaDexAdManagerHolder.get().createObvaDexAdNative().onCreateAdSplash(activity, obvaDexAD, new ObvaDexAdNative.SplashListener() {
            //未获取到广告会回调此方法
            @Override
            public void onNoAD(String s) {
                Log.d(TAG, "未获取到开屏广告。onNoAD: "+s);
                // Both the no-ad path and dismissal lead to the same teardown and hand-off. The
                // other callbacks only log.
                goToMainActivity();
            }

            @Override
            public void onClicked() {
                Log.d(TAG, "onClicked: ");
            }

            //广告展示
            @Override
            public void onPresent() {
                Log.d(TAG, "onPresent: ");
            }


            //关闭
            @Override
            public void onADDismissed() {
                Log.d(TAG, "onADDismissed: ");
                goToMainActivity();
            }

            @Override
            public void extendExtra(String s) {

            }

        });

    }

    /**
     * The no-argument Handler binds to the looper of the thread that constructs this object. Any
     * message it handles runs the same teardown as the listener.
     */
    private Handler han = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            goToMainActivity();
        }
    };

    /**
     * Can run more than once. Because layout is nulled after removal, later calls skip the view
     * teardown but still call TTAdSplashExpress.init each time.
     */
    private void goToMainActivity(){
        Log.e(TAG,"====newSplash==0=="+layout);
        if(layout != null){
            layout.setVisibility(View.GONE);
            layout.destroyDrawingCache();
            // The layout is removed from the parent that addContentView attached it to, and
            // nulling it marks the teardown as done.
            ViewGroup parent = (ViewGroup) layout.getParent();

            if(parent != null && parent instanceof ViewGroup){
                parent.removeView(layout);
            }
            layout = null;
        }
        TTAdSplashExpress.init(activity);
    }
}
