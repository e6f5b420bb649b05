/*
 * Builds a sign-in result from WeChat user info given as JSON text. init copies openid, nickname,
 * sex and head image url into a new LoginEntity and sets fid to "0". It returns the entity as the
 * data of a ResultEntity whose code stays at its default 0.
 */
package com.md.opsm.action;

import com.alibaba.fastjson.JSONObject;
import com.md.opsm.BuildConfig;
import com.md.opsm.entity.LoginEntity;
import com.md.opsm.entity.ResultEntity;

/** Turns the WeChat user info (JSON text) into the LoginEntity of a sign-in. */
public class OpsLoginAction {
    private final String param;
    private final String wxUserInfo;

    public OpsLoginAction(String param, String wxUserInfo) {
        this.param = param;
        this.wxUserInfo = wxUserInfo;
    }

    public ResultEntity init() {
        JSONObject user = JSONObject.parseObject(wxUserInfo);
        LoginEntity entity = new LoginEntity();
        entity.setOpenid(user.getString("openid"));
        entity.setNick(user.getString("nickname"));
        // getIntValue gives 0 when sex is absent, while getString gives null for the other missing
        // keys.
        entity.setSex(user.getIntValue("sex"));
        entity.setHead(user.getString("headimgurl"));
        entity.setFid("0");
        ResultEntity result = new ResultEntity();
        result.setData(entity);
        return result;
    }

    public int getGameid() {
        return BuildConfig.GAME_ID;
    }
}
