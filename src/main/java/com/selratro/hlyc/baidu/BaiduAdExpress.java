/*
 * Prepares a centered, full-screen overlay for native express ads on the framework's game activity
 * and keeps a reference to its container for later use.
 */
package com.selratro.hlyc.baidu;

import android.app.Activity;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import com.baidu.mobad.feeds.NativeResponse;
import com.md.opsm.OpsFrameworkManager;
import com.md.opsm.R;
import com.md.opsm.util.CustomCallback;

import java.util.ArrayList;
import java.util.List;

public class BaiduAdExpress {
    private FrameLayout mExpressContainer;//父布局
    private NativeResponse mNativeAd;
    private List<Object> mList = new ArrayList<>();

    //广告Id
    private String adId = "";
    private Activity activity;
    private CustomCallback callback;
    private CustomCallback errorCallback;
    private String TAG = "DML";

    public void init(String adId, Activity activity){
        this.activity = activity;
        this.adId = adId;
        View centerLayout = LayoutInflater.from(this.activity).inflate(R.layout.activity_native_express_center, null);
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        // Centers the overlay in the content area; with MATCH_PARENT on both sides it still fills
        // the screen.
        lp.gravity = Gravity.CENTER;
        OpsFrameworkManager.getInstance().getGameActivity().addContentView(centerLayout, lp);
        // Container found inside the inflated layout; it is null until init runs.
        mExpressContainer = centerLayout.findViewById(R.id.express_container_center);
    }

    public void showExpress(int count){

    }
}
