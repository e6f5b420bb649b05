/*
 * Wraps one ZkDataBean as a NativeInformationAd, delivers it to a FeedAdListener and carries out
 * the bean's action when that ad is clicked. A single shared instance, created lazily through
 * SingletonHolder, keeps the last context and bean in fields that actionClick and showDialog read.
 * getFreedAd fills those fields, builds an anonymous ad whose getters read the bean and whose
 * callbacks forward to the listener, and passes a one-item list to onNativeLoad. A click first
 * writes its own context and bean back into the shared fields, then calls actionClick. actionClick
 * may open a page, fire a deeplink, place a call, or download an APK through addDownloadTask,
 * optionally after a confirmation from showDialog.
 */
package com.obvadex.zkad.ad.informaition;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.obvadex.zkad.bean.NativeInformationAd;
import com.obvadex.zkad.bean.ZkAdRequest;
import com.obvadex.zkad.bean.ZkDataBean;
import com.obvadex.zkad.global.ZkGlobal;
import com.obvadex.zkad.listener.DownLoadInterface;
import com.obvadex.zkad.listener.FeedAdListener;
import com.obvadex.zkad.morethreads.db.FileInfoTable;
import com.obvadex.zkad.service.NewAdDownLoadService;
import com.obvadex.zkad.utils.CallActivityMethodUtil;
import com.obvadex.zkad.utils.DownConfirmDialog;
import com.obvadex.zkad.utils.MD5Util;
import com.obvadex.zkad.utils.PhoneInfoUtil;
import com.obvadex.zkad.utils.ZkLogUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 信息流广告类
 */
public class ZkFeedAd {

    public static final String TAG = "ZkFeedAd";
    /**
     * Shared state, overwritten by every getFreedAd call and by every ad click; actionClick and
     * showDialog read it.
     */
    public Context mContext;
    public ZkDataBean zkDataBean;
    public List<NativeInformationAd> feedList;
    public DownConfirmDialog confirmDialog;

    private ZkFeedAd() {
    }

    /**
     * The holder class is initialized on the first getInstance call, so the instance is created
     * once, lazily, under the JVM's class-initialization guarantee.
     */
    public static class SingletonHolder {
        public static final ZkFeedAd sInstance = new ZkFeedAd();
    }

    public static ZkFeedAd getInstance() {
        return SingletonHolder.sInstance;
    }

    @SuppressWarnings("MissingPermission")
    public void getFreedAd(Context mContext, ZkDataBean zkDataBean, ZkAdRequest zkAdRequest,
                           final FeedAdListener feedAdListener) {

        this.mContext = mContext;
        this.zkDataBean = zkDataBean;
        // Each ad captures the parameters of the call that created it. Its getters and its click
        // therefore keep using its own bean even after later calls replace the shared fields.
        NativeInformationAd nativeInformationAd = new NativeInformationAd() {

            @Override
            public boolean isAPP() {
                return true;
            }

            @Override
            public void resume() {
            }

            @Override
            public List<String> getImgList() {
                // Returns the bean's own list when it has items and a new empty list otherwise.
                // getImgUrl and getIconUrl likewise return the first entry, or "" for an empty
                // list.
                if (zkDataBean.getImage_urls().size() > 0) {
                    return zkDataBean.getImage_urls();
                }
                return new ArrayList<>();
            }

            @Override
            public String getImgUrl() {
                if (zkDataBean.getImage_urls().size() > 0) {
                    return zkDataBean.getImage_urls().get(0);
                }
                return "";
            }

            @Override
            public String getDese() {
                return zkDataBean.getDescription();
            }

            @Override
            public String getTitle() {
                return zkDataBean.getTitle();
            }

            @Override
            public String getIconUrl() {
                if (zkDataBean.getIcon_url().size() > 0) {
                    return zkDataBean.getIcon_url().get(0);
                }
                return "";
            }

            @Override
            public int getAdFrom() {
                return 0;
            }

            @Override
            public void onAdClicked() {
                ZkLogUtil.d("ZkFreed :onAdClicked");
                feedAdListener.onAdClicked();
                // Without this write-back, an earlier ad would act on whatever bean the latest
                // getFreedAd call stored.
                ZkFeedAd.this.mContext = mContext;
                ZkFeedAd.this.zkDataBean = zkDataBean;
                actionClick();
            }

            @Override
            public void onAdExposed() {
                ZkLogUtil.d("ZkFreed :onAdExposed");
                feedAdListener.onAdExposed();
            }

        };

        feedList = new ArrayList<>();
        feedList.add(nativeInformationAd);

        // The listener receives the ad synchronously, before getFreedAd returns, and the list
        // always holds exactly this one ad.
        feedAdListener.onNativeLoad(feedList);

    }

    /**
     * Acts on whichever context and bean were stored last. Codes 1, 3 (on fallback), 4 and 7 cast
     * mContext to Activity, so they need an Activity context. Codes other than 1, 2, 3, 4 and 7 do
     * nothing.
     */
    public void actionClick() {
        //打开sdk中的webview
        if (zkDataBean.getAction() == 1) {
            CallActivityMethodUtil.SkipActivity((Activity) mContext, zkDataBean.getTarget_url());
        }
        //下载apk
        else if (zkDataBean.getAction() == 2) {
            if (zkDataBean.getDownload_tip() == 1) {
                showDialog(zkDataBean);
            } else {
                // The file name is the MD5 of the target URL plus ".apk", so the same URL always
                // gives the same name.
                FileInfoTable downloadInfor = new FileInfoTable(zkDataBean.getTarget_url(), MD5Util.MD5(zkDataBean.getTarget_url()) + ".apk");
                //start download task,
                addDownloadTask(mContext, downloadInfor, null);
            }
        }
        //调起deeplink，并启动app
        else if (zkDataBean.getAction() == 3) {
            if (zkDataBean.getDeeplink_url() != null && !zkDataBean.getDeeplink_url().equals("")) {
                Uri uri = Uri.parse(zkDataBean.getDeeplink_url());
                if (uri != null) {
                    try {
                        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                        // NEW_TASK lets the deeplink start from a non-Activity context. If no app
                        // handles it, the catch opens the target URL instead; a null or empty
                        // deeplink makes the click do nothing.
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                        mContext.startActivity(intent);
                    } catch (Exception e) {
                        e.printStackTrace();
                        CallActivityMethodUtil.SkipActivity((Activity) mContext, zkDataBean.getTarget_url());
                    }
                } else {
                    CallActivityMethodUtil.SkipActivity((Activity) mContext, zkDataBean.getTarget_url());
                }
            }
        }
        //打开广告落地页
        else if (zkDataBean.getAction() == 4) {
            CallActivityMethodUtil.OpenTargetLink((Activity) mContext, zkDataBean.getTarget_url());
        }
        //打电话
        else if (zkDataBean.getAction() == 7) {
            CallActivityMethodUtil.CallTellPhone((Activity) mContext, zkDataBean.getTarget_url());
        }
    }

    public void addDownloadTask(Context context, FileInfoTable fileInfor, DownLoadInterface downLoadInterface) {
        // The ZkGlobal download folder is created, with its parents, when it is not already a
        // directory. The mkdirs result is not checked before the download is queued.
        File file = new File(ZkGlobal.getInstance().path);
        if (file.isDirectory()) {
            ZkLogUtil.d(true, "DownloadTask：have file path");
        } else {
            ZkLogUtil.d(true, "DownloadTask：create file paht！");
            file.mkdirs();
        }
        // Only the URL, file name and callback reach the service; the FileInfoTable serves just to
        // carry the first two.
        NewAdDownLoadService.instance.download(fileInfor.getUrl(), fileInfor.getFileName(), downLoadInterface);
    }

    public void showDialog(final ZkDataBean dataBean) {
        // The hint mapping is 1 for the Wi-Fi text, 2 or 5 for the 4G text, 3 or 4 for the 3G
        // text, and anything else for netTypeYD.
        int netType = PhoneInfoUtil.getNetType2(mContext);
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
        // The callbacks read the confirmDialog field, which is assigned before show, so it is set
        // by the time a button is tapped. A later showDialog call replaces it.
        confirmDialog = new DownConfirmDialog(mContext, hintStr, new DownConfirmDialog.ConfirmDialogCallBack() {
            @Override
            public void sure() {
                confirmDialog.dismiss();
                ZkLogUtil.d("click sure btn");
                FileInfoTable downloadInfor = new FileInfoTable(dataBean.getTarget_url(), MD5Util.MD5(dataBean.getTarget_url()) + ".apk");
                addDownloadTask(mContext, downloadInfor, null);
            }

            @Override
            public void no() {
                ZkLogUtil.d("click sure cancel btn");
                confirmDialog.dismiss();
            }
        });
        // Cancel is disabled, so only the two buttons close the dialog.
        confirmDialog.setCancelable(false);
        confirmDialog.show();
    }
}
