/*
 * Carries the signed-in player as a fastjson bean. OpsLoginAction fills openid, nick, sex, head
 * and fid from the WeChat user info, and the other fields stay unset until something else sets
 * them. toJSONString turns the object into JSON through its getters.
 */
package com.md.opsm.entity;

import com.alibaba.fastjson.JSON;

/** The signed-in player: WeChat identity, inviter, game server and region. */
public class LoginEntity {
    private String uid;
    private String openid;
    private String nick;
    /**
     * An int, so an unset sex is 0, which is also what OpsLoginAction stores when the WeChat info
     * has no sex.
     */
    private int sex;
    private String head;
    private String fid;
    private String mobile;
    private String serverurl;
    private String serverid;
    private String downurl;
    private String all_ids;
    private int platform;
    private int generation;

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getOpenid() {
        return openid;
    }

    public void setOpenid(String openid) {
        this.openid = openid;
    }

    public String getNick() {
        return nick;
    }

    public void setNick(String nick) {
        this.nick = nick;
    }

    public int getSex() {
        return sex;
    }

    public void setSex(int sex) {
        this.sex = sex;
    }

    public String getHead() {
        return head;
    }

    public void setHead(String head) {
        this.head = head;
    }

    public String getFid() {
        return fid;
    }

    public void setFid(String fid) {
        this.fid = fid;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getServerurl() {
        return serverurl;
    }

    public void setServerurl(String serverurl) {
        this.serverurl = serverurl;
    }

    public String getServerid() {
        return serverid;
    }

    public void setServerid(String serverid) {
        this.serverid = serverid;
    }

    public String getDownurl() {
        return downurl;
    }

    public void setDownurl(String downurl) {
        this.downurl = downurl;
    }

    public String getAll_ids() {
        return all_ids;
    }

    public void setAll_ids(String all_ids) {
        this.all_ids = all_ids;
    }

    public int getPlatform() {
        return platform;
    }

    public void setPlatform(int platform) {
        this.platform = platform;
    }

    public int getGeneration() {
        return generation;
    }

    public void setGeneration(int generation) {
        this.generation = generation;
    }

    /**
     * fastjson leaves null fields out by default. A fresh entity from OpsLoginAction with all four
     * WeChat keys present writes openid, nick, sex, head and fid, plus platform and generation as
     * 0, and leaves out uid, mobile, serverurl, serverid, downurl and all_ids.
     */
    public String toJSONString() {
        return JSON.toJSONString(this);
    }
}
