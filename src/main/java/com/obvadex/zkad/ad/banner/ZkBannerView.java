/*
 * Builds a banner ad view from one ZkDataBean and a ZkAdRequest, and carries out the bean's action
 * code when the banner is clicked. The constructor copies the request's express size into w and h,
 * then calls initView. initView inflates the layout, sizes it in pixels, loads the first image and
 * wires the image and close buttons. It then attaches the banner to the request's container before
 * reporting exposure and handing the view to the listener. A click on the image goes to
 * actionClick, which may open a page, start a download (directly or after the showDialog
 * confirmation), fire a deeplink or place a call.
 */
package com.obvadex.zkad.ad.banner;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.obvadex.zkad.ad.AdImageView;
import com.obvadex.zkad.ad.ObvaDexBaseView;
import com.obvadex.zkad.bean.ZkAdRequest;
import com.obvadex.zkad.bean.ZkDataBean;
import com.obvadex.zkad.global.ZkGlobal;
import com.obvadex.zkad.listener.BannerAdListener;
import com.obvadex.zkad.morethreads.db.FileInfoTable;
import com.obvadex.zkad.utils.CallActivityMethodUtil;
import com.obvadex.zkad.utils.DownConfirmDialog;
import com.obvadex.zkad.utils.MD5Util;
import com.obvadex.zkad.utils.PhoneInfoUtil;
import com.obvadex.zkad.utils.ResUtils;
import com.obvadex.zkad.utils.ZkLogUtil;

public class ZkBannerView extends ObvaDexBaseView {

    public BannerAdListener bannerListener;
    public Context context;
    public RelativeLayout rlDonewsbanner;
    public ImageView ivAdlogo;
    public ImageView ivAdclose;
    public AdImageView ivImageAd;
    /**
     * Hold the requested size in dp until initView replaces them with pixel values, or with
     * MATCH_PARENT when the width is 0.
     */
    public int w;
    public int h;
    public static final String TAG = "ZkBannerView";

    public ZkDataBean dataBean;
    public DownConfirmDialog confirmDialog;
    public ZkAdRequest zkAdRequest;

    @SuppressWarnings("MissingPermission")
    public ZkBannerView(Activity context, ZkDataBean dataBean, ZkAdRequest zkAdRequest, BannerAdListener bannerListener) {
        super(context);
        // Any exception during setup, including one thrown inside initView, is printed and
        // swallowed. The object is still created, and the listener may have received none of its
        // callbacks.
        try {
            this.context = context;
            this.dataBean = dataBean;
            this.zkAdRequest = zkAdRequest;
            this.bannerListener = bannerListener;
            w = (int) zkAdRequest.getExpressViewWidth();
            h = (int) zkAdRequest.getExpressViewHeight();
            initView();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Only action codes 1, 2, 3, 4 and 7 do anything; any other value leaves the click with no
     * effect beyond the onAdClicked already reported. The Activity casts rely on the Activity the
     * constructor received.
     */
    public void actionClick() {
        //打开sdk中的webview
        if (dataBean.getAction() == 1) {
            CallActivityMethodUtil.SkipActivity((Activity) context, dataBean.getTarget_url());
        }

        //下载apk
        else if (dataBean.getAction() == 2) {
            if (dataBean.getDownload_tip() == 1) {
                showDialog(dataBean);
            } else {
                // The local file name is the MD5 of the target URL plus ".apk", so the same URL
                // always maps to the same name.
                FileInfoTable downloadInfor = new FileInfoTable(dataBean.getTarget_url(), MD5Util.MD5(dataBean.getTarget_url()) + ".apk");
                //start download task
                addDownloadTask(context, downloadInfor, null);
            }
        }

        //调起deeplink，并启动app
        else if (dataBean.getAction() == 3) {
            // A null or empty deeplink makes the click do nothing. A deeplink that no activity can
            // open falls into the catch, which opens the target URL instead.
            if (dataBean.getDeeplink_url() != null && !dataBean.getDeeplink_url().equals("")) {
                Uri uri = Uri.parse(dataBean.getDeeplink_url());
                if (uri != null) {
                    try {
                        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                        context.startActivity(intent);
                    } catch (Exception e) {
                        e.printStackTrace();
                        CallActivityMethodUtil.SkipActivity((Activity) context, dataBean.getTarget_url());
                    }
                } else {
                    CallActivityMethodUtil.SkipActivity((Activity) context, dataBean.getTarget_url());
                }
            }
        }

        //打开广告落地页
        else if (dataBean.getAction() == 4) {
            CallActivityMethodUtil.OpenTargetLink((Activity) context, dataBean.getTarget_url());
        }

        //打电话
        else if (dataBean.getAction() == 7) {
            CallActivityMethodUtil.CallTellPhone((Activity) context, dataBean.getTarget_url());
        }
    }

    public void initView() {
        int bannerLayoutId = ResUtils.getLayout("dn_banner", context);
        rlDonewsbanner = (RelativeLayout) LayoutInflater.from(context).inflate(bannerLayoutId, null);
        // A width of 0 means fill the parent; any other value is treated as dp and converted to
        // pixels.
        if (w == 0) {
            w = ViewGroup.LayoutParams.MATCH_PARENT;
            ZkLogUtil.d(true, "banner的宽为0：");
        } else {
            w = dip2px(context, w);
        }
        ZkLogUtil.d(true, "banner的view控件的宽：" + w);
        ZkLogUtil.d(true, "banner的view控件的高：" + h);

        if (h == 0) {
            // With no height given, it is derived from the width at a 1.78 ratio. MATCH_PARENT is
            // negative, so the screen width is used instead: for example, 1080 px gives 1080 /
            // 1.78 = 606.7, truncated to 606.
            h = (int) ((double) (w > 0 ? w : context.getResources().getDisplayMetrics().widthPixels) / 1.78);
            ZkLogUtil.d(true, "banner的view控件的高为0：");
        } else {
            h = dip2px(context, h);
        }
        ZkLogUtil.d(true, "banner的view控件的高：" + h);

        RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams(w, h);
        rlDonewsbanner.setLayoutParams(param);

        int ivImageAdId = ResUtils.getId("iv_donew_banner_ad", context);
        ivImageAd = rlDonewsbanner.findViewById(ivImageAdId);
        // The same pixel size is set both as the image view's size and as its max bounds, so the
        // image fills exactly the banner area.
        ViewGroup.LayoutParams layoutParams = ivImageAd.getLayoutParams();
        layoutParams.width = w;
        layoutParams.height = h;
        ivImageAd.setLayoutParams(layoutParams);
        ivImageAd.setMaxWidth(w);
        ivImageAd.setMaxHeight(h);
        // Only the first image URL is used. An empty list throws here, and the constructor's catch
        // absorbs the exception before the view is attached.
        ivImageAd.setImageURL(dataBean.getImage_urls().get(0), true);

        ivImageAd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The listener is told of the click before the action runs, so it is notified even
                // when the action code matches no branch.
                bannerListener.onAdClicked();
                actionClick();
            }
        });

        int ivAdlogoId = ResUtils.getId("iv_ad_banner_logo", context);
        ivAdlogo = rlDonewsbanner.findViewById(ivAdlogoId);
        int logoId = ResUtils.getDrawable("dn_ka_ad_logo",context);
        ivAdlogo.setBackgroundResource(logoId);

        int ivAdcloseId = ResUtils.getId("iv_ad_banner_close", context);
        ivAdclose = rlDonewsbanner.findViewById(ivAdcloseId);
        ivAdclose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Closing only notifies the listener; the view stays attached unless the listener
                // removes it.
                bannerListener.onAdClosed();
            }
        });

        // Exposure is reported right after the view is added to the request's container, before
        // showAd passes the same view to the listener.
        zkAdRequest.getView().addView(rlDonewsbanner);
        bannerListener.onAdExposed();
        bannerListener.showAd(rlDonewsbanner);
    }

    public void showDialog(ZkDataBean dataBean) {
        // The hint text comes from ZkGlobal according to the getNetType2 code: 1 gives the Wi-Fi
        // text, 2 or 5 the 4G text, 3 or 4 the 3G text, and any other value netTypeYD.
        int netType = PhoneInfoUtil.getNetType2(context);
        String hintStr;
        if (netType == 1) {
            hintStr = ZkGlobal.getInstance().netTypeWifi;
        } else if (netType == 2 || netType == 5) {
            hintStr = ZkGlobal.getInstance().netType4G;
        } else if (netType == 3 || netType == 4) {
            hintStr = ZkGlobal.getInstance().netType3G;
        } else {
            hintStr = ZkGlobal.getInstance().netTypeYD;
        }
        confirmDialog = new DownConfirmDialog(context, hintStr, new DownConfirmDialog.ConfirmDialogCallBack() {
            @Override
            public void sure() {
                confirmDialog.dismiss();
                //start download task
                FileInfoTable downloadInfor = new FileInfoTable(dataBean.getTarget_url(), MD5Util.MD5(dataBean.getTarget_url()) + ".apk");
                addDownloadTask(context, downloadInfor, null);
            }

            @Override
            public void no() {
                confirmDialog.dismiss();
            }
        });
        // Because the dialog is not cancelable, it closes only through sure or no. Sure starts the
        // same download as the no-tip path in actionClick.
        confirmDialog.setCancelable(false);
        confirmDialog.show();
    }

}
