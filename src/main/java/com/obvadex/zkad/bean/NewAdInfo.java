/*
 * Holds one response: an int result, a String message and a two-level list of ad entries. Each
 * entry is a DataBean that carries Strings, ints, String lists, an Object video and an optional
 * nested UnionInfoBean. Every field is public and mutable. The getters and setters read or write
 * the fields directly, so nothing is checked or copied, and no defaults apply beyond Java's 0 and
 * null. DataBean and its UnionInfoBean are static nested classes, so they can be created without
 * an enclosing NewAdInfo. Each toString appends the nested objects' own toString, so printing a
 * NewAdInfo walks down through every list, DataBean and UnionInfoBean it holds.
 */
package com.obvadex.zkad.bean;

import java.io.Serializable;
import java.util.List;

public class NewAdInfo implements Serializable {

    /**
     * Two levels of lists: each element of the outer list is itself a list of DataBean. Nothing
     * here checks for null at either level, and the setter keeps whatever list object it is given.
     */
    public List<List<DataBean>> data;
    /**
     * Null until set; toString then prints it as message='null', which reads the same as the text
     * null.
     */
    public String message;
    /**
     * Defaults to 0 until set, so a 0 read back does not show whether it was ever assigned.
     */
    public int result;

    /**
     * Returns the stored list itself, not a copy, so adding to or removing from the result changes
     * this object.
     */
    public List<List<DataBean>> getData() {
        return data;
    }

    public String getMessage() {
        return message;
    }

    public int getResult() {
        return result;
    }

    /**
     * Stores the caller's list by reference, so later changes the caller makes to that list show
     * up here; passing null clears the data.
     */
    public void setData(List<List<DataBean>> data) {
        this.data = data;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setResult(int result) {
        this.result = result;
    }

    @Override
    public String toString() {
        // Builds the text in a fixed order: result, quoted message, then data. For example, result
        // 0, message null and data null give NewAdInfo{result=0, message='null', data=null}. A
        // non-null data prints through the list's own toString, which for the standard java.util
        // lists gives nested brackets such as [[ZkDataBean{...}]].
        return new StringBuilder("NewAdInfo{")
                .append("result=").append(result)
                .append(", message='").append(message).append('\'')
                .append(", data=").append(data)
                .append('}')
                .toString();
    }

    /**
     * Static, so an instance is made with new NewAdInfo.DataBean() without any enclosing
     * NewAdInfo; each one is a single element of the inner lists of data.
     */
    public static class DataBean  {

        public String reqid;
        public int action;
        public int ad_from;
        public String aid;
        public int app_bundle;
        public String app_ver;
        /**
         * Like the other list fields, stored and returned as the same reference. It may be null or
         * empty, and toString prints null as null and an empty list as [].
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
         * h and w are plain ints that both default to 0; nothing here enforces a unit, a range or
         * that they are positive.
         */
        public int h;
        public List<String> icon_url;
        public List<String> image_urls;
        public List<String> imp_trackers;
        public int information;
        /**
         * Separate from unionInfo.positionId; nothing here copies one into the other or checks
         * that they match.
         */
        public String positionId;
        public int refresh_interval;
        public String target_url;
        public String title;
        /**
         * May be null; toString then prints unionInfo=null, and otherwise prints the nested
         * UnionInfoBean's own text.
         */
        public UnionInfoBean unionInfo;
        /**
         * Declared as Object, so any value can be stored and a caller must cast it to use it;
         * toString prints whatever that object's own toString returns.
         */
        public Object video;
        /**
         * A single String, unlike the other tracker fields, which are lists; toString prints it
         * without quotes.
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

        public void setClick_trackers(List<String> click_trackers) {
            this.click_trackers = click_trackers;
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
            // Uses the prefix ZkDataBean{ and the same field order as ZkDataBean.toString. For
            // equal values the two classes therefore produce identical text, and the text alone
            // does not show which class produced it.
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

        /**
         * Same fields as com.obvadex.zkad.bean.UnionInfoBean, but a distinct class. Code that
         * expects one type cannot take the other.
         */
        public static class UnionInfoBean {

            /**
             * Plain int defaulting to 0; no range of values is checked here.
             */
            public int renderType;
            public String appId;
            public String positionId;

            public int getRenderType() {
                return renderType;
            }

            public String getAppId() {
                return appId;
            }

            public String getPositionId() {
                return positionId;
            }

            public void setRenderType(int renderType) {
                this.renderType = renderType;
            }

            public void setAppId(String appId) {
                this.appId = appId;
            }

            public void setPositionId(String positionId) {
                this.positionId = positionId;
            }

            @Override
            public String toString() {
                // Prints renderType unquoted and the two Strings in single quotes. For example,
                // renderType 1, appId null and positionId "p" give UnionInfoBean{renderType=1,
                // appId='null', positionId='p'}, and the top-level UnionInfoBean prints the same
                // text.
                return new StringBuilder("UnionInfoBean{")
                        .append("renderType=").append(renderType)
                        .append(", appId='").append(appId).append('\'')
                        .append(", positionId='").append(positionId).append('\'')
                        .append('}')
                        .toString();
            }
        }
    }


}
