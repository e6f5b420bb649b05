/*
 * Every onCreate method follows the same path. main() fetches the object that
 * ObvaDexSdkBase.loadSdk stored, and loadAds requests the position's ads. An empty list becomes
 * the kind's no-ad report with NO_AD, a failure becomes its error report, and otherwise the first
 * ad is rendered (every ad for templates). Dialog kinds share screen, which combines creative with
 * a corner control from control and sends creative clicks through act into ZkFeedAd.
 */
package com.obvadex.b.start;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obvadex.ObvaDexMainSDK;
import com.obvadex.b.ObvaDexSdkBase;
import com.obvadex.b.main.ObvaDexAdNative;
import com.obvadex.b.main.info.ObvaDexAD;
import com.obvadex.zkad.ad.AdImageView;
import com.obvadex.zkad.ad.informaition.ZkFeedAd;
import com.obvadex.zkad.bean.NativeInformationAd;
import com.obvadex.zkad.bean.ZkAdRequest;
import com.obvadex.zkad.bean.ZkDataBean;
import com.obvadex.zkad.global.ZkGlobal;
import com.obvadex.zkad.listener.BannerAdListener;
import com.obvadex.zkad.listener.FeedAdListener;
import com.obvadex.zkad.listener.SplashAdListener;
import com.obvadex.zkad.managers.ZkAdManager;

import java.util.ArrayList;
import java.util.List;

/**
 * Each call asks the main SDK for the position's ads and renders them with zkad: banner, template
 * (feed) and splash through ZkAdManager; interstitial as a dialog and reward video as a full
 * screen with a countdown, both holding the creative in an AdImageView.
 */
public class ObvaDexAdNativeImpl implements ObvaDexAdNative {
    /**
     * Length of the reward countdown: the label starts at 15 and the reward fires on the 15th
     * one-second tick.
     */
    public static final int REWARD_SECONDS = 15;
    /**
     * Text passed to the listener when the server returns no ads.
     */
    public static final String NO_AD = "no ad";

    /**
     * ObvaDexSdkBase.sdk must hold an ObvaDexMainSDK before any onCreate call; a null fails with
     * NullPointerException and another type fails with ClassCastException.
     */
    private static ObvaDexMainSDK main() {
        return (ObvaDexMainSDK) ObvaDexSdkBase.sdk;
    }

    /** A click acts on the ad's action as zkad's views do. */
    private static void act(Activity activity, ZkDataBean bean) {
        // The shared ZkFeedAd instance acts on whatever context and bean it holds, so both are set
        // just before actionClick, and they stay set afterwards.
        ZkFeedAd.getInstance().mContext = activity;
        ZkFeedAd.getInstance().zkDataBean = bean;
        ZkFeedAd.getInstance().actionClick();
    }

    private static AdImageView creative(Activity activity, String url, int width, int height) {
        AdImageView image = new AdImageView(activity);
        // FIT_XY stretches the image to its layout size and ignores its aspect ratio.
        image.setScaleType(ImageView.ScaleType.FIT_XY);
        image.setLayoutParams(new LinearLayout.LayoutParams(width, height));
        image.setImageURL(url, true);
        return image;
    }

    private static TextView control(Activity activity, String text) {
        TextView control = new TextView(activity);
        control.setText(text);
        control.setTextColor(Color.WHITE);
        // Semi-transparent black: alpha 0x99 is 153 of 255. The padding is in pixels, not dp.
        control.setBackgroundColor(0x99000000);
        control.setPadding(16, 8, 16, 8);
        return control;
    }

    /**
     * The creative shown as a dialog (full screen for a video) with the control in its corner; a
     * click on the creative is reported, then acted on.
     */
    private static Dialog screen(final Activity activity, final ZkDataBean bean, boolean fullScreen, TextView control, final Runnable clicked) {
        // Full screen uses the platform's black no-title fullscreen theme; otherwise the dialog
        // uses the default theme.
        Dialog dialog = fullScreen ? new Dialog(activity, android.R.style.Theme_Black_NoTitleBar_Fullscreen) : new Dialog(activity);
        FrameLayout layout = new FrameLayout(activity);
        // Only the first of the ad's image URLs is shown; an empty list throws
        // IndexOutOfBoundsException. The height fills the screen in full-screen mode and wraps the
        // image otherwise.
        AdImageView image = creative(activity, bean.getImage_urls().get(0), ViewGroup.LayoutParams.MATCH_PARENT,
                fullScreen ? ViewGroup.LayoutParams.MATCH_PARENT : ViewGroup.LayoutParams.WRAP_CONTENT);
        image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener hears of the click first, and then act opens the ad's action.
                clicked.run();
                act(activity, bean);
            }
        });
        layout.addView(image);
        // Added after the image so the control draws above it, in the FrameLayout's top end
        // corner.
        layout.addView(control, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END));
        dialog.setContentView(layout);
        // Back presses and outside touches don't close the dialog; only a click handler that the
        // caller puts on the control can dismiss it.
        dialog.setCancelable(false);
        // The dialog is already showing when it is returned; callers attach the control's click
        // handler afterwards through the returned dialog.
        dialog.show();
        return dialog;
    }

    @Override
    public void onCreateBanner(final Activity activity, final ObvaDexAD ad, final ObvaDexBannerADListener listener) {
        main().loadAds(ad.getPositionid(), 1, new ObvaDexMainSDK.AdCallback() {
            @Override
            public void onAds(List<ZkDataBean> ads) {
                // An empty result is reported through onAdError with NO_AD, because the banner
                // listener has no separate no-ad call.
                if (ads.isEmpty()) {
                    listener.onAdError(NO_AD);
                    return;
                }
                // A one-element array lets the anonymous listener set the shown view and read it
                // later; it stays null until showAd runs.
                final View[] shown = new View[1];
                ZkAdManager.getInstance().zkShowBannerAd(activity, ads.get(0),
                        new ZkAdRequest(ad.getView(), ad.getExpressViewWidth(), ad.getExpressViewHeight()), new BannerAdListener() {
                            @Override
                            public void showAd(View view) {
                                shown[0] = view;
                                listener.showAd(view);
                            }

                            @Override
                            public void onAdExposed() {
                                listener.onADExposure();
                            }

                            @Override
                            public void onAdClicked() {
                                listener.onADClicked();
                            }

                            @Override
                            public void onAdClosed() {
                                // The shown view is removed from the request's container before
                                // the listener hears of the close.
                                ad.getView().removeView(shown[0]);
                                listener.onADClosed();
                            }
                        });
            }

            @Override
            public void onError(String message) {
                listener.onAdError(message);
            }
        });
    }

    @Override
    public void onCreatTemplateAd(final Activity activity, final ObvaDexAD ad, final ObvaDexTemplateListener listener) {
        // The only kind that passes the request's adCount to the server.
        main().loadAds(ad.getPositionid(), ad.getAdCount(), new ObvaDexMainSDK.AdCallback() {
            @Override
            public void onAds(List<ZkDataBean> ads) {
                if (ads.isEmpty()) {
                    listener.onNoAD(NO_AD);
                    return;
                }
                // onADLoaded below receives this same list, so it holds only views whose
                // onNativeLoad has already run, and it grows if later ones arrive.
                final List<ObvaDexAdView> views = new ArrayList<>();
                for (ZkDataBean bean : ads) {
                    ZkAdManager.getInstance().zkShowFeedAd(activity, bean,
                            new ZkAdRequest(ad.getView(), ad.getExpressViewWidth(), ad.getExpressViewHeight()), new FeedAdListener() {
                                @Override
                                public void onNativeLoad(List<NativeInformationAd> list) {
                                    // Only the first NativeInformationAd of each load becomes a
                                    // view.
                                    views.add(template(activity, list.get(0), listener));
                                }

                                @Override
                                public void onAdExposed() {
                                    listener.onADExposure();
                                }

                                @Override
                                public void onAdClicked() {
                                    listener.onADClicked();
                                }
                            });
                }
                // Called once, after every ad has been handed to zkad.
                listener.onADLoaded(views);
            }

            @Override
            public void onError(String message) {
                listener.onAdError(message);
            }
        });
    }

    /** The template's view: creative, title and close; exposed once it is on screen. */
    private static ObvaDexAdView template(Activity activity, final NativeInformationAd nativeAd, final ObvaDexTemplateListener listener) {
        LinearLayout layout = new LinearLayout(activity);
        layout.setOrientation(LinearLayout.VERTICAL);
        // onAdClose receives this wrapper, which tells the listener which template was closed.
        final ObvaDexAdView adView = new ObvaDexAdView(layout);
        AdImageView image = creative(activity, nativeAd.getImgUrl(), ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clicks on a template go to the NativeInformationAd, not through act.
                nativeAd.onAdClicked();
            }
        });
        layout.addView(image);
        TextView title = new TextView(activity);
        title.setText(nativeAd.getTitle());
        layout.addView(title);
        // Closing only notifies the listener; the layout is not removed here.
        TextView close = control(activity, "关闭");
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onAdClose(adView);
            }
        });
        layout.addView(close);
        layout.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            // Kept for each view, so reattaching, for example after scrolling away and back,
            // reports exposure only on the first attach.
            private boolean exposed;

            @Override
            public void onViewAttachedToWindow(View v) {
                if (!exposed) {
                    exposed = true;
                    nativeAd.onAdExposed();
                }
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
            }
        });
        return adView;
    }

    @Override
    public void onCreateAdSplash(final Activity activity, final ObvaDexAD ad, final SplashListener listener) {
        main().loadAds(ad.getPositionid(), 1, new ObvaDexMainSDK.AdCallback() {
            @Override
            public void onAds(List<ZkDataBean> ads) {
                if (ads.isEmpty()) {
                    listener.onNoAD(NO_AD);
                    return;
                }
                // Splash passes a size of 0 by 0, together with the request's container.
                ZkAdManager.getInstance().zkShowSplashAd(activity, ads.get(0), new ZkAdRequest(ad.getView(), 0, 0), new SplashAdListener() {
                    @Override
                    public void onAdPresent() {
                        listener.onPresent();
                    }

                    @Override
                    public void onAdClicked() {
                        listener.onClicked();
                    }

                    @Override
                    public void onAdDismissed() {
                        listener.onADDismissed();
                    }
                });
            }

            @Override
            public void onError(String message) {
                // A failed request is reported as onNoAD, like an empty result, but with the
                // failure text.
                listener.onNoAD(message);
            }
        });
    }

    @Override
    public void onCreateInterstitial(final Activity activity, ObvaDexAD ad, final ObvadexInterstitialADListener listener) {
        main().loadAds(ad.getPositionid(), 1, new ObvaDexMainSDK.AdCallback() {
            @Override
            public void onAds(List<ZkDataBean> ads) {
                if (ads.isEmpty()) {
                    listener.onAdError(NO_AD);
                    return;
                }
                final ZkDataBean bean = ads.get(0);
                // The close control is made before screen so the dialog can contain it; its
                // handler is set afterwards because it needs the returned dialog.
                TextView close = control(activity, "关闭");
                final Dialog dialog = screen(activity, bean, false, close, new Runnable() {
                    @Override
                    public void run() {
                        listener.onADClicked();
                    }
                });
                close.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                        listener.onADClosed();
                    }
                });
                // Both reports fire one after the other, right after screen shows the dialog.
                listener.showAd();
                listener.onADExposure();
            }

            @Override
            public void onError(String message) {
                listener.onAdError(message);
            }
        });
    }

    @Override
    public void onCreateRewordAd(final Activity activity, ObvaDexAD ad, final RewardVideoAdListener listener) {
        main().loadAds(ad.getPositionid(), 1, new ObvaDexMainSDK.AdCallback() {
            @Override
            public void onAds(List<ZkDataBean> ads) {
                if (ads.isEmpty()) {
                    // Code 1 means no ad; a failed request uses code 2.
                    listener.onError(1, NO_AD);
                    return;
                }
                final TextView countdown = control(activity, REWARD_SECONDS + " 秒");
                // The countdown is the screen's corner control and has no click handler until the
                // countdown ends, so the full-screen dialog cannot be closed before then.
                final Dialog screen = screen(activity, ads.get(0), true, countdown, new Runnable() {
                    @Override
                    public void run() {
                        listener.onAdVideoBarClick();
                    }
                });
                listener.onAdShow();
                // The first tick runs after one second, and each tick re-posts this same Runnable,
                // so left carries over between ticks.
                ZkGlobal.getInstance().zkGlobalHandler.postDelayed(new Runnable() {
                    private int left = REWARD_SECONDS;

                    @Override
                    public void run() {
                        // Trace: left starts at 15; the first tick makes it 14 and shows 14, the
                        // 14th tick shows 1, and the 15th makes it 0 and falls through, about 15
                        // seconds after the dialog appeared.
                        if (--left > 0) {
                            countdown.setText(left + " 秒");
                            ZkGlobal.getInstance().zkGlobalHandler.postDelayed(this, 1000);
                            return;
                        }
                        // Completion and a verified reward are reported together, before the
                        // player can close the screen.
                        listener.onVideoComplete();
                        listener.onRewardVerify(true);
                        // The countdown label now becomes the close control.
                        countdown.setText("关闭");
                        countdown.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Only this click dismisses the full-screen dialog, and onAdClose
                                // follows it.
                                screen.dismiss();
                                listener.onAdClose();
                            }
                        });
                    }
                }, 1000);
            }

            @Override
            public void onError(String message) {
                // A failed request uses code 2, where an empty result uses code 1.
                listener.onError(2, message);
            }
        });
    }
}
