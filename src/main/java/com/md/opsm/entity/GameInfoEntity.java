/*
 * Holds the game's server-side settings and loads them. init requests the game info for
 * BuildConfig.GAME_ID through Util.getRequest. On code 0 it maps the reply's data object onto this
 * class by matching field names, stores it in the shared Constants.gameInfoEntity, and then passes
 * the same object to the caller's callback. Every field is a String, so a numeric proportion or
 * flag from the server is held as text.
 */
package com.md.opsm.entity;

import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.md.opsm.BuildConfig;
import com.md.opsm.util.Constants;
import com.md.opsm.util.CustomCallback;
import com.md.opsm.util.Util;

/** The game's settings from the game server: WeChat app, download page, QQ groups, ad weights and ad ids. */
public class GameInfoEntity {
    /**
     * Field names must match the JSON keys of the data object, snake_case included; renaming one
     * breaks the mapping in init and changes the key that toJSONString writes.
     */
    private String gameid;
    private String appid;
    private String appsecret;
    private String downurl;
    private String qq_group_key;
    private String ad_proportion;
    private String ad_sync_rewardvideo_proportion;
    private String ad_sync_interaction_proportion;
    private String ad_sync_banner_proportion;
    private String ad_sync_express_proportion;
    private String is_close_video_bonus;
    private String tt_banner_id;
    private String tt_express_center_id;
    private String tt_video_id;

    /**
     * Loads the game info of BuildConfig.GAME_ID from the game server into Constants.gameInfoEntity,
     * then hands it to callback. A failed request is only logged.
     */
    public static void init(final CustomCallback callback) {
        // Only the path and the gameid query are built here; Util.getRequest receives them without
        // a host.
        Util.getRequest("/game/info.do?gameid=" + BuildConfig.GAME_ID, new CustomCallback() {
            @Override
            public void callback(Object obj) throws Exception {
                // If the body is not JSON, parseObject throws out of this callback, so neither the
                // log line nor the caller's callback runs.
                JSONObject json = JSONObject.parseObject(obj.toString());
                // getIntValue yields 0 also when code is missing, so a reply without a code is
                // treated like success and goes on to read data.
                if (json.getIntValue("code") != 0) {
                    Log.e("DML", "game info: " + obj);
                    return;
                }
                // The object is stored before the callback runs, so the callback and later readers
                // find it in Constants; each successful init replaces the previous object.
                Constants.gameInfoEntity = json.getJSONObject("data").toJavaObject(GameInfoEntity.class);
                callback.callback(Constants.gameInfoEntity);
            }
        });
    }


    public String getGameid() {
        return gameid;
    }

    public void setGameid(String gameid) {
        this.gameid = gameid;
    }

    public String getAppid() {
        return appid;
    }

    public void setAppid(String appid) {
        this.appid = appid;
    }

    public String getAppsecret() {
        return appsecret;
    }

    public void setAppsecret(String appsecret) {
        this.appsecret = appsecret;
    }

    public String getDownurl() {
        return downurl;
    }

    public void setDownurl(String downurl) {
        this.downurl = downurl;
    }

    public String getQq_group_key() {
        return qq_group_key;
    }

    public void setQq_group_key(String qq_group_key) {
        this.qq_group_key = qq_group_key;
    }

    public String getAd_proportion() {
        return ad_proportion;
    }

    public void setAd_proportion(String ad_proportion) {
        this.ad_proportion = ad_proportion;
    }

    public String getAd_sync_rewardvideo_proportion() {
        return ad_sync_rewardvideo_proportion;
    }

    public void setAd_sync_rewardvideo_proportion(String ad_sync_rewardvideo_proportion) {
        this.ad_sync_rewardvideo_proportion = ad_sync_rewardvideo_proportion;
    }

    public String getAd_sync_interaction_proportion() {
        return ad_sync_interaction_proportion;
    }

    public void setAd_sync_interaction_proportion(String ad_sync_interaction_proportion) {
        this.ad_sync_interaction_proportion = ad_sync_interaction_proportion;
    }

    public String getAd_sync_banner_proportion() {
        return ad_sync_banner_proportion;
    }

    public void setAd_sync_banner_proportion(String ad_sync_banner_proportion) {
        this.ad_sync_banner_proportion = ad_sync_banner_proportion;
    }

    public String getAd_sync_express_proportion() {
        return ad_sync_express_proportion;
    }

    public void setAd_sync_express_proportion(String ad_sync_express_proportion) {
        this.ad_sync_express_proportion = ad_sync_express_proportion;
    }

    public String getIs_close_video_bonus() {
        return is_close_video_bonus;
    }

    public void setIs_close_video_bonus(String is_close_video_bonus) {
        this.is_close_video_bonus = is_close_video_bonus;
    }

    public String getTt_banner_id() {
        return tt_banner_id;
    }

    public void setTt_banner_id(String tt_banner_id) {
        this.tt_banner_id = tt_banner_id;
    }

    public String getTt_express_center_id() {
        return tt_express_center_id;
    }

    public void setTt_express_center_id(String tt_express_center_id) {
        this.tt_express_center_id = tt_express_center_id;
    }

    public String getTt_video_id() {
        return tt_video_id;
    }

    public void setTt_video_id(String tt_video_id) {
        this.tt_video_id = tt_video_id;
    }

    /**
     * Serializes through the getters, which gives the same snake_case keys as the server data, for
     * example getQq_group_key becomes qq_group_key.
     */
    public String toJSONString() {
        return JSON.toJSONString(this);
    }
}
