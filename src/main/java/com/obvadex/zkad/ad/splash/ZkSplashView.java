/*
 * Shows a splash ad inside the given container: the ad image fills the base view's RelativeLayout
 * and a skip label sits top-right over it. The constructor itself adds the view to the container,
 * reports onAdPresent and starts a one-second countdown on ZkGlobal's main-thread handler. Each
 * tick lowers the count and relabels the skip control until it reaches zero. The countdown's end
 * and a tap on the label both go through dismiss.
 */
package com.obvadex.zkad.ad.splash;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obvadex.zkad.ad.AdImageView;
import com.obvadex.zkad.ad.ObvaDexBaseView;
import com.obvadex.zkad.ad.informaition.ZkFeedAd;
import com.obvadex.zkad.bean.ZkDataBean;
import com.obvadex.zkad.global.ZkGlobal;
import com.obvadex.zkad.listener.SplashAdListener;

/**
 * Full-screen splash ad in the given view: the creative, a skip control placed by
 * zkSplashSkipRight / zkSplashSkipTop, and a countdown that dismisses it.
 */
public class ZkSplashView extends ObvaDexBaseView {
    public static final int SECONDS = 5;
    public TextView skip;
    private final ViewGroup container;
    private final SplashAdListener listener;
    private int left = SECONDS;
    private boolean dismissed;

    /**
     * Runs once a second: with SECONDS at 5 the label starts at 5, the ticks show 4, 3, 2 and 1,
     * and the fifth tick takes left to 0 and dismisses, about five seconds after construction.
     */
    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            if (--left <= 0) {
                dismiss();
            } else {
                skip.setText("跳过 " + left);
                ZkGlobal.getInstance().zkGlobalHandler.postDelayed(this, 1000);
            }
        }
    };

    public ZkSplashView(final Activity activity, final ZkDataBean bean, ViewGroup container, final SplashAdListener listener) {
        super(activity);
        this.container = container;
        this.listener = listener;
        AdImageView image = new AdImageView(activity);
        image.setScaleType(ImageView.ScaleType.FIT_XY);
        layout.addView(image, new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        // Needs at least one image URL in the bean; only the first is shown.
        image.setImageURL(bean.getImage_urls().get(0), true);
        image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                listener.onAdClicked();
                // the click acts on the ad's action as the other ad views do
                ZkFeedAd.getInstance().mContext = activity;
                ZkFeedAd.getInstance().zkDataBean = bean;
                ZkFeedAd.getInstance().actionClick();
            }
        });

        skip = new TextView(activity);
        skip.setText("跳过 " + left);
        skip.setTextColor(Color.WHITE);
        skip.setBackgroundColor(0x99000000);
        skip.setPadding(dip2px(activity, 8), dip2px(activity, 4), dip2px(activity, 8), dip2px(activity, 4));
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        // The margins are read from ZkGlobal in dp once, here, so later changes affect only splash
        // views built afterwards.
        params.rightMargin = dip2px(activity, ZkGlobal.getInstance().zkSplashSkipRight);
        params.topMargin = dip2px(activity, ZkGlobal.getInstance().zkSplashSkipTop);
        layout.addView(skip, params);
        skip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });

        container.addView(this);
        listener.onAdPresent();
        ZkGlobal.getInstance().zkGlobalHandler.postDelayed(tick, 1000);
    }

    public void dismiss() {
        // A skip tap and the last tick can both reach here; the flag keeps the view's removal and
        // onAdDismissed to a single run.
        if (dismissed) {
            return;
        }
        dismissed = true;
        // Without this the countdown would keep posting and relabelling the detached view until it
        // reached zero.
        ZkGlobal.getInstance().zkGlobalHandler.removeCallbacks(tick);
        container.removeView(this);
        listener.onAdDismissed();
    }
}
