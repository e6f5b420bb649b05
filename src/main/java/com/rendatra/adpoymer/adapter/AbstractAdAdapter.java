/*
 * Base class for per-network ad adapters. The constructor copies the slot, the network ids and the
 * size from one AdData2 entry, and casts the untyped listener to the callback interface that
 * matches the type string. Subclasses implement load and show, while delete and destroy do nothing
 * unless overridden. getHighestPriorityAd picks another entry from the shared ad list, and
 * createAdapter constructs the concrete adapter for an entry's sdkType with this adapter's slot,
 * listener, containers and managers. reportAdEvent sends an event for an ad through
 * AdEventReporter with a show code taken from the action.
 */
package com.rendatra.adpoymer.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.rendatra.adpoymer.interfaces.BannerListener;
import com.rendatra.adpoymer.interfaces.InsertListener;
import com.rendatra.adpoymer.interfaces.NativeListener;
import com.rendatra.adpoymer.interfaces.SpreadListener;
import com.rendatra.adpoymer.interfaces.VideoListener;
import com.rendatra.adpoymer.manager.BannerManager;
import com.rendatra.adpoymer.manager.InsertManager;
import com.rendatra.adpoymer.manager.VideoManager;
import com.rendatra.adpoymer.model.data.AdData2;
import com.rendatra.adpoymer.model.type.AdActionType;
import com.rendatra.adpoymer.model.type.AdType;
import com.rendatra.adpoymer.report.AdEventReporter;

import java.util.List;

public abstract class AbstractAdAdapter {
    protected Context context;// 上下文
    protected String spaceId; // 广告位id
    protected String adType; // 广告格式
    private Object listener;// 第三方广告监听对象
    protected String appId; // 第三方媒体id
    protected String adId; // 第三方广告id
    protected int width; // 广告容器宽
    protected int height; // 广告容器高
    private String sourceKey;
    protected ViewGroup container; // 广告容器
    protected ViewGroup expressContainer;
    private String groupId; //广告所属组Id
    private List<AdData2> adList;
    protected InsertManager insertManager; // 插屏广告回调对象
    protected VideoManager videoManager; // 视频广告回调对象
    protected BannerManager bannerManager; // banner广告回调对象
    protected AdType adTypeEnum;
    protected SpreadListener spreadListener;
    protected InsertListener insertListener;
    protected BannerListener bannerListener;
    protected NativeListener nativeListener;
    protected VideoListener videoListener;

    public AbstractAdAdapter(Context ctx, String spaceid, String type, AdData2 adData2, String sourceKey, Object listener,
                             List<AdData2> adList, ViewGroup container, InsertManager insertManager, VideoManager videoManager, BannerManager bannerManager, ViewGroup expressContainer) {

        this.context = ctx;
        this.spaceId = spaceid;
        this.adType = type;
        this.listener = listener;
        // The width and height fields are read from adData2 before the container sizes are written
        // back into it, so the fields keep the configured size while adData2 ends up with the
        // view's size.
        this.width = adData2.getWidth();
        this.height = adData2.getHeight();
        this.adId = adData2.getAdId();
        this.appId = adData2.getAppId();
        this.sourceKey = sourceKey;
        this.groupId = adData2.getGroupId();
        this.adList = adList;
        this.container = container;
        this.expressContainer = expressContainer;
        this.insertManager = insertManager;
        this.videoManager = videoManager;
        this.bannerManager = bannerManager;

        // 将容器的宽高记录到广告数据中
        if (container != null) {
            // A container that has not been laid out yet reports 0, and that 0 is what gets
            // stored.
            adData2.setWidth(container.getWidth());
            adData2.setHeight(container.getHeight());
        }
        // When both containers are given, expressContainer's size wins because it is written last.
        if (expressContainer != null) {
            adData2.setWidth(expressContainer.getWidth());
            adData2.setHeight(expressContainer.getHeight());
        }

        // type must be non-null, and only these five strings set adTypeEnum and a typed listener;
        // any other value leaves all of them null. The listener must implement the interface for
        // its type or the cast throws ClassCastException. Note that "_video" maps to
        // AdType.videos.
        if (type.equals("_open")) {
            adTypeEnum = AdType.open;
            spreadListener = (SpreadListener) listener;
        } else if (type.equals("_insert")) {
            adTypeEnum = AdType.insert;
            insertListener = (InsertListener) listener;
        } else if (type.equals("_banner")) {
            adTypeEnum = AdType.banner;
            bannerListener = (BannerListener) listener;
        } else if (type.equals("_natives")) {
            adTypeEnum = AdType.natives;
            nativeListener = (NativeListener) listener;
        } else if (type.equals("_video")) {
            adTypeEnum = AdType.videos;
            videoListener = (VideoListener) listener;
        }
    }

    // 加载广告
    public abstract void load();

    // 展示广告
    public abstract void show();


    public void delete() {
    }

    public void destroy() {
    }


    /**
     * 获取当前最高优先级广告
     *
     * @return
     */
    public AdData2 getHighestPriorityAd() {
        // Returns null when the list has zero or one entries, and it needs adList and each entry's
        // groupId to be non-null.
        if (adList.size() > 1) {
            // nowHigt ends as the priority of the last entry whose groupId matches this adapter's,
            // or -1 if none match.
            int nowHigt = -1;
            for (AdData2 temporaryAd : adList) {
                if (temporaryAd.getGroupId().equals(groupId)) {
                    nowHigt = temporaryAd.getPriority();
                }
            }
            // Returns the first entry in list order whose priority is strictly greater than
            // nowHigt, not necessarily the largest. For example, with priorities [3, 5, 2] and
            // this group at index 2, nowHigt is 2 and the entry at index 0 is returned because 3 >
            // 2; if no entry is greater, the result is null.
            for (int i = 0; i < adList.size(); i++) {
                AdData2 lastAd = adList.get(i);
                int lastPriority = lastAd.getPriority();
                if (lastPriority > nowHigt) {
                    return lastAd;
                }
            }
        }
        return null;
    }

    public void createAdapter(Context context, AdData2 adData2, InsertManager insertManager,
                              VideoManager videoManager, BannerManager bannerManager, int groupAllAd) {
        // sdkType must be non-null; a value that matches none of the five branches constructs
        // nothing.
        String sdkType = adData2.getSdkType();
        if (sdkType.equals("fmobi")) {
            // The new adapter is neither kept nor returned here.
            new FmobiAdapter(context, spaceId, listener, adType, adData2, container, adList, insertManager, videoManager, bannerManager, expressContainer, groupAllAd);
        } else if (sdkType.equals("gdt")) {
            new GdtAdapter(context, spaceId, listener, adType, adData2, container, adList, insertManager, videoManager, bannerManager, expressContainer, groupAllAd);
        } else if (sdkType.equals("baidu")) {
            new BaiduAdapter(context, spaceId, listener, adType, adData2, container, adList, insertManager, videoManager, bannerManager, expressContainer, groupAllAd);
        } else if (sdkType.equals("bdzxr")) {
            new BdzxrAdapter(context, spaceId, listener, adType, adData2, container, adList, insertManager, videoManager, bannerManager, expressContainer, groupAllAd);
        } else if (sdkType.equals("zxr")) {
            new ZxrAdapter(context, spaceId, listener, adType, adData2, container, adList, insertManager, videoManager, bannerManager, expressContainer, groupAllAd);
        }
    }

    /**
     * 数据上报
     * @param adActionType 事件类型
     * @param adData 广告数据
     * @param version 广告版本
     * @param view 视图
     */
    public void reportAdEvent(AdActionType adActionType, AdData2 adData, String version, View view) {
        // showType is 1 for any action other than im (2) and ck (3).
        int showType = 1;
        switch (adActionType) {
            case im:
                showType = 2;
                break;
            case ck:
                showType = 3;
                break;
        }
        // Reports with this adapter's context, and the numeric arguments after version are passed
        // as zero.
        AdEventReporter.getInstance(this.context).report(this.context, adData, showType, 0, version,
                0f,0f,
                0f,0f,
                0f,0f,
                0f,0f, view);
    }

}
