/*
 * Holds one ad entry as a flat set of public, mutable fields: Strings, ints, String lists, an
 * Object video and a top-level UnionInfoBean. It has the same field names and toString layout as
 * NewAdInfo.DataBean, and the same types apart from unionInfo. It is still a separate class, so
 * moving an entry between the two means copying it field by field. Getters and setters read and
 * write the fields directly, with no checks or copies and no defaults beyond Java's 0 and null.
 */
package com.obvadex.zkad.bean;

import java.util.List;

public class ZkDataBean  {

    /**
     * Like every String field here, null until set; toString prints a null String as the text
     * null.
     */
    public String reqid;
    public int action;
    public int ad_from;
    public String aid;
    public int app_bundle;
    public String app_ver;
    /**
     * The only field in this class with no setter, so it is assigned through the public field
     * itself.
     */
    public List<String> click_trackers;
    public int creative_type;
    public String deeplink_url;
    public String description;
    public String dlUrl;
    public String download_file_name;
    public int download_tip;
    /**
     * Held as an int, so a value above 2147483647 cannot be represented here.
     */
    public int file_size;
    /**
     * h and w are plain ints that default to 0; nothing here enforces a unit, a range or that they
     * are positive.
     */
    public int h;
    /**
     * List fields are kept by reference: the setters store the caller's list and the getters
     * return it, so changes on either side are shared. In toString, null prints as null and an
     * empty list as [].
     */
    public List<String> icon_url;
    public List<String> image_urls;
    public List<String> imp_trackers;
    public int information;
    /**
     * Separate from unionInfo.positionId; nothing here copies one into the other or checks that
     * they match.
     */
    public String positionId;
    public int refresh_interval;
    public String target_url;
    public String title;
    /**
     * Refers to the top-level com.obvadex.zkad.bean.UnionInfoBean, not the nested
     * NewAdInfo.DataBean.UnionInfoBean, so the two beans' unionInfo values cannot be assigned
     * across.
     */
    public UnionInfoBean unionInfo;
    /**
     * Declared as Object, so any value can be stored and callers must cast it; toString prints
     * whatever that object's own toString returns.
     */
    public Object video;
    /**
     * A single String, unlike the list-typed tracker fields; toString prints it without quotes.
     */
    public String video_tracker;
    public int w;

    public String getReqid() {
        return reqid;
    }

    public int getAction() {
        return action;
    }

    public int getAd_from() {
        return ad_from;
    }

    public String getAid() {
        return aid;
    }

    public int getApp_bundle() {
        return app_bundle;
    }

    public String getApp_ver() {
        return app_ver;
    }

    public List<String> getClick_trackers() {
        return click_trackers;
    }

    public int getCreative_type() {
        return creative_type;
    }

    public String getDeeplink_url() {
        return deeplink_url;
    }

    public String getDescription() {
        return description;
    }

    public String getDlUrl() {
        return dlUrl;
    }

    public String getDownload_file_name() {
        return download_file_name;
    }

    public int getDownload_tip() {
        return download_tip;
    }

    public int getFile_size() {
        return file_size;
    }


    public int getH() {
        return h;
    }

    public List<String> getIcon_url() {
        return icon_url;
    }

    public List<String> getImage_urls() {
        return image_urls;
    }

    public List<String> getImp_trackers() {
        return imp_trackers;
    }

    public int getInformation() {
        return information;
    }

    public String getPositionId() {
        return positionId;
    }

    public int getRefresh_interval() {
        return refresh_interval;
    }

    public String getTarget_url() {
        return target_url;
    }

    public String getTitle() {
        return title;
    }

    public UnionInfoBean getUnionInfo() {
        return unionInfo;
    }

    public Object getVideo() {
        return video;
    }

    public String getVideo_tracker() {
        return video_tracker;
    }

    public int getW() {
        return w;
    }

    public void setReqid(String reqid) {
        this.reqid = reqid;
    }

    public void setAction(int action) {
        this.action = action;
    }

    public void setAd_from(int ad_from) {
        this.ad_from = ad_from;
    }

    public void setAid(String aid) {
        this.aid = aid;
    }

    public void setApp_bundle(int app_bundle) {
        this.app_bundle = app_bundle;
    }

    public void setApp_ver(String app_ver) {
        this.app_ver = app_ver;
    }

    public void setCreative_type(int creative_type) {
        this.creative_type = creative_type;
    }

    public void setDeeplink_url(String deeplink_url) {
        this.deeplink_url = deeplink_url;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setDlUrl(String dlUrl) {
        this.dlUrl = dlUrl;
    }

    public void setDownload_file_name(String download_file_name) {
        this.download_file_name = download_file_name;
    }

    public void setDownload_tip(int download_tip) {
        this.download_tip = download_tip;
    }

    public void setFile_size(int file_size) {
        this.file_size = file_size;
    }

    /**
     * The parameter is named height but it sets the field h, the counterpart of w.
     */
    public void setH(int height) {
        this.h = height;
    }

    public void setIcon_url(List<String> icon_url) {
        this.icon_url = icon_url;
    }

    public void setImage_urls(List<String> image_urls) {
        this.image_urls = image_urls;
    }

    public void setImp_trackers(List<String> imp_trackers) {
        this.imp_trackers = imp_trackers;
    }

    public void setInformation(int information) {
        this.information = information;
    }

    public void setPositionId(String positionId) {
        this.positionId = positionId;
    }

    public void setRefresh_interval(int refresh_interval) {
        this.refresh_interval = refresh_interval;
    }

    public void setTarget_url(String target_url) {
        this.target_url = target_url;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setUnionInfo(UnionInfoBean unionInfo) {
        this.unionInfo = unionInfo;
    }

    public void setVideo(Object video) {
        this.video = video;
    }

    public void setVideo_tracker(String video_tracker) {
        this.video_tracker = video_tracker;
    }

    public void setW(int w) {
        this.w = w;
    }

    @Override
    public String toString() {
        // Appends all fields in a fixed order, with Strings in single quotes except video_tracker,
        // and lists through their own toString. A fresh instance prints reqid='null', action=0,
        // h=0, unionInfo=null, icon_url=null and so on. A unionInfo whose renderType is 2 and
        // whose other fields are unset prints as unionInfo=UnionInfoBean{renderType=2,
        // appId='null', positionId='null'}.
        return new StringBuilder("ZkDataBean{")
                .append("reqid='").append(reqid).append('\'')
                .append(", action=").append(action)
                .append(", ad_from=").append(ad_from)
                .append(", aid='").append(aid).append('\'')
                .append(", creative_type=").append(creative_type)
                .append(", h=").append(h)
                .append(", w=").append(w)
                .append(", target_url='").append(target_url).append('\'')
                .append(", deeplink_url='").append(deeplink_url).append('\'')
                .append(", dlUrl='").append(dlUrl).append('\'')
                .append(", information=").append(information)
                .append(", positionId='").append(positionId).append('\'')
                .append(", refresh_interval=").append(refresh_interval)
                .append(", title='").append(title).append('\'')
                .append(", description='").append(description).append('\'')
                .append(", unionInfo=").append(unionInfo)
                .append(", video=").append(video)
                .append(", download_file_name='").append(download_file_name).append('\'')
                .append(", download_tip=").append(download_tip)
                .append(", file_size=").append(file_size)
                .append(", app_bundle=").append(app_bundle)
                .append(", app_ver='").append(app_ver).append('\'')
                .append(", icon_url=").append(icon_url)
                .append(", image_urls=").append(image_urls)
                .append(", imp_trackers=").append(imp_trackers)
                .append(", click_trackers=").append(click_trackers)
                .append(", video_tracker=").append(video_tracker)
                .append('}')
                .toString();
    }


}
