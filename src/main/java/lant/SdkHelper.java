/*
 * Dispatches numbered commands that arrive from script through JBridge.unionRun to native
 * services, and answers asynchronously through JBridge.jsAsyncCallback with a command id and
 * callback id so the script can match each reply. Payloads are JSON text parsed with fastjson.
 * Many replies are an object with code, data and message fields: code 2 with null data once an
 * action is handed off, and code 3 with a message on error. Several handlers use MainActivity.inst
 * and JSBridge.m_Handler, so those must be ready before such commands arrive. A single eagerly
 * created instance is reached through self().
 */
package lant;

import android.util.Log;
import android.webkit.ValueCallback;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.md.opsm.controller.AdManagerController;
import com.md.opsm.controller.BaiduAdManagerController;
import com.md.opsm.controller.OpsManagerController;
import com.md.opsm.entity.ResultEntity;
import com.md.opsm.util.Constants;
import com.md.opsm.util.CustomCallback;
import com.md.opsm.util.OkHttpUtil;
import com.md.opsm.util.Util;
import com.tencent.bugly.crashreport.CrashReport;
import com.xsj.crasheye.Crasheye;

import demo.JSBridge;
import demo.MainActivity;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

import lant.alipay.AlipayUtil;
import lant.trygame.DuoyouUtil;
import lant.trygame.XianwanUtil;
import lant.trygame.XiquUtil;
import lant.util.LantHttp;

public class SdkHelper {
    /**
     * Command ids matched against the first field of an incoming message; a reply usually carries
     * the same id back.
     */
    public static final int SDKCMD_DEBUG = 0;
    public static final int SDKCMD_INIT = 1;
    public static final int SDKCMD_LOGIN = 2;
    public static final int SDKCMD_MOBILE = 3;
    public static final int SDKCMD_WEB = 4;
    public static final int SDKCMD_CLIP = 5;
    public static final int SDKCMD_UPDATE_MOBILE = 6;
    public static final int SDKCMD_WX_QQ = 7;
    public static final int SDKCMD_ALIPAY = 8;
    public static final int SDKCMD_HTTP = 9;
    public static final int SDKCMD_CHECKUPDATE = 10;

    public static final int SDKCMD_ad_welcome = 100;
    public static final int SDKCMD_ad_video = 110;
    public static final int SDKCMD_ad_banner = 120;
    public static final int SDKCMD_ad_chaping = 130;
    public static final int SDKCMD_ad_media_init = 140;
    public static final int SDKCMD_ad_media = 141;
    public static final int SDKCMD_ad_fullscreenvideo = 150;

    public static final int SDKCMD_share = 99;

    public static final int SDKCMD_POSTERROR = 5466789;


    ///////////////////////////////////////////////////////////////
    private static SdkHelper instance = new SdkHelper();

    private SdkHelper() {
    }


    public static SdkHelper self() {

        return instance;
    }


    /**
     * The INIT and CHECKUPDATE handlers post their work to JSBridge.m_Handler, while the others
     * run on the calling thread. DEBUG, POSTERROR, WEB, ad_welcome and ad_banner never reply.
     */
    public void unionRun(final int cmdId, final int callbackId, final String data) {
        switch (cmdId) {
            //游戏logcat上报
            case SDKCMD_POSTERROR:
                // Fallback values used when the payload can't be parsed or lacks fields; the raw
                // payload is reported either way.
                String msg = "JS Error";
                String extend = "";
                try {
                    JSONObject jsonObject = JSONObject.parseObject(data);
                    JSONObject dd = jsonObject.getJSONObject("data");
                    msg = dd.getString("message");
                    // Example: source "game.js", lineno 12 and colno 7 give "game.js   12/7".
                    extend = dd.getString("source") + "   " +  dd.getInteger("lineno") + "/" +  dd.getInteger("colno") ;
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Both crash reporters receive the full raw payload along with the short message.
                Crasheye.sendScriptException(msg, data);
                CrashReport.postException(5, msg, extend, data, null);
                break;

            case SDKCMD_DEBUG:
                break;

            // Echoes the payload back unchanged under SDKCMD_DEBUG rather than SDKCMD_MOBILE, as
            // the default case does.
            case SDKCMD_MOBILE:
                debug(callbackId, data);
                break;

            case SDKCMD_INIT:
                // The version read here is shown on MainActivity.mDebugDialog before the update
                // check runs on the handler's thread.
                JSONObject obj = JSONObject.parseObject(data);
                String version = obj.getString("version");
                JSBridge.m_Handler.post(new Runnable() {
                    @Override
                    public void run() {
                        MainActivity.mDebugDialog.setGameVersion(version);
                        MainActivity.inst.checkApkUpdate2(MainActivity.inst, new ValueCallback<Integer>() {
                            @Override
                            public void onReceiveValue(Integer code) {//0取消，1更新，2无更新
                                Log.d("DML", "checkApkUpdate2 onReceiveValue: " + code);
                                // Code 0 closes the activity and skips SDK initialisation; any
                                // other code initialises OpsManagerController with the original
                                // payload.
                                if (code == 0) {
                                    MainActivity.inst.finish();
                                } else {
                                    OpsManagerController.init(data, new CustomCallback() {
                                        @Override
                                        public void callback(Object result) throws Exception {
                                            // The reply always uses callback id 0 rather than the
                                            // caller's, and isdebug in its data object is forced
                                            // to 0.
                                            JSONObject json = (JSONObject) JSONObject.parse(result.toString());
                                            json.getJSONObject("data").put("isdebug", 0);
                                            JBridge.jsAsyncCallback(SDKCMD_INIT, 0, json.toString());
                                        }
                                    });
                                }
                            }
                        });
                    }
                });

                break;
            case SDKCMD_UPDATE_MOBILE:
                obj = JSONObject.parseObject(data);
                String phonemo = obj.getString("mobile");
                String uid = obj.getString("uid");
                // Both values are URL-encoded so characters such as '&' or '=' can't split the
                // query.
                Util.getRequest("/user/mobile.do?userid=" + encodeQueryValue(uid) + "&mobile=" + encodeQueryValue(phonemo), new CustomCallback() {
                    @Override
                    public void callback(Object result) throws Exception {
                        Log.d("DML", "==SDKCMD_UPDATE_MOBILE==" + result);
                        // The same code 2 reply is sent whatever the request returned; the result
                        // is only logged.
                        JBridge.jsAsyncCallback(SDKCMD_UPDATE_MOBILE, callbackId, "{\"code\":2,\"data\":null,\"message\":\"\"}");
                    }
                });
                break;
            case SDKCMD_LOGIN:
                // Login replies go to callback id 0, not to this call's callbackId.
                login(data, cmdId);
                break;
            case SDKCMD_WEB:
                obj = JSONObject.parseObject(data);
                String title = obj.getString("name");
                String url = obj.getString("url");
                Log.d("DML", "====url===" + url);
                // The page is opened and no reply is sent.
                OpsManagerController.openWebView(url, title);
                break;
            case SDKCMD_ALIPAY:
                AlipayUtil aliUtil = new AlipayUtil();
                aliUtil.loginByAlipayAPP(new CustomCallback() {
                    @Override
                    public void callback(Object result) throws Exception {
                        Log.d("DML", "" + result);
                        JSONObject json = (JSONObject) result;

                        // code is 0 when the result's success flag is true and 1 otherwise, and
                        // the whole result is embedded as data.
                        JBridge.jsAsyncCallback(cmdId, callbackId, "{\"code\":" + (json.getBoolean("success") ? 0 : 1) + ",\"data\":" + json.toString() + ",\"message\":\"\"}");
                    }
                });
                break;
            case SDKCMD_share:
                obj = JSONObject.parseObject(data);
                String shareType = obj.getString("type");
                // wx and wxpyq both call shareImage and differ only in the second argument, 0 or
                // 1. A result of exactly "ok" gives code 2, and anything else gives code 3 with a
                // message. An unlisted type sends no reply.
                if (shareType.equals("wx")) {
                    OpsManagerController.shareImage(obj.getString("url"), 0, new CustomCallback() {
                        @Override
                        public void callback(Object result) throws Exception {
                            if (result.toString().equals("ok")) {
                                JBridge.jsAsyncCallback(SDKCMD_share, callbackId, "{\"code\":2,\"data\":null,\"message\":\"\"}");
                            } else {
                                JBridge.jsAsyncCallback(SDKCMD_share, callbackId, "{\"code\":3,\"data\":null,\"message\":\"请分享到不同的朋友群或者朋友圈！\"}");
                            }
                        }
                    });
                } else if (shareType.equals("wxpyq")) {
                    OpsManagerController.shareImage(obj.getString("url"), 1, new CustomCallback() {
                        @Override
                        public void callback(Object result) throws Exception {
                            if (result.toString().equals("ok")) {
                                JBridge.jsAsyncCallback(SDKCMD_share, callbackId, "{\"code\":2,\"data\":null,\"message\":\"\"}");
                            } else {
                                JBridge.jsAsyncCallback(SDKCMD_share, callbackId, "{\"code\":3,\"data\":null,\"message\":\"请分享到不同的朋友群或者朋友圈！\"}");
                            }
                        }
                    });
                } else if (shareType.equals("save")) {
                    // Replies code 2 at once, without any outcome from saveImageUrl.
                    OpsManagerController.saveImageUrl(obj.getString("url"));
                    Log.d("DML", "图片保存成功!");
                    JBridge.jsAsyncCallback(SDKCMD_share, callbackId, "{\"code\":2,\"data\":null,\"message\":\"\"}");
                }
                break;

            case SDKCMD_CHECKUPDATE:
                JSBridge.m_Handler.post(new Runnable() {
                    @Override
                    public void run() {
                        MainActivity.inst.checkApkUpdate2(MainActivity.inst, new ValueCallback<Integer>() {
                            @Override
                            public void onReceiveValue(Integer code) {//0取消，1更新，2无更新
                                Log.d("DML", "checkApkUpdate2 onReceiveValue: " + code);
                                // Update-check code 2 maps to reply code 0, and any other code
                                // maps to reply code 1 with a message.
                                if (code == 2) {
                                    JBridge.jsAsyncCallback(SDKCMD_CHECKUPDATE, callbackId, "{\"code\":0,\"data\":null,\"message\":\"\"}");
                                } else {
                                    JBridge.jsAsyncCallback(SDKCMD_CHECKUPDATE, callbackId, "{\"code\":1,\"data\":null,\"message\":\"有新版本\"}");
                                }
                            }
                        });
                    }
                });
                break;
            case SDKCMD_WX_QQ:
                obj = JSONObject.parseObject(data);
                String type = obj.getString("type");
                // Example: serverid "3" and uid "42" give "3_42", which is passed to whichever
                // opener the type selects.
                String parmsTrygame = obj.getString("serverid") + "_" + obj.getString("uid");
                if (type.equals("xianwan")) {
                    XianwanUtil.self().open(parmsTrygame);
                    JBridge.jsAsyncCallback(SDKCMD_WX_QQ, callbackId, "{\"code\":2,\"data\":null,\"message\":\"\"}");
                } else if (type.equals("xiqu")) {
                    XiquUtil.self().open(parmsTrygame);
                    JBridge.jsAsyncCallback(SDKCMD_WX_QQ, callbackId, "{\"code\":2,\"data\":null,\"message\":\"\"}");
                } else if (type.equals("duoyou")) {
                    DuoyouUtil.self().open(MainActivity.inst, parmsTrygame);
                    JBridge.jsAsyncCallback(SDKCMD_WX_QQ, callbackId, "{\"code\":2,\"data\":null,\"message\":\"\"}");
                } else if (type.equals("baiduvideo")) {
                    BaiduAdManagerController.openVideo(parmsTrygame);
                    JBridge.jsAsyncCallback(SDKCMD_WX_QQ, callbackId, "{\"code\":2,\"data\":null,\"message\":\"\"}");
                } else {
                    // Any other type calls joinQQGroup with index, which defaults to 0 when the
                    // key is absent.
                    int index = 0;
                    if (obj.containsKey("index")) {
                        index = obj.getInteger("index");
                    }
                    OpsManagerController.joinQQGroup(index);
                    JBridge.jsAsyncCallback(SDKCMD_WX_QQ, callbackId, "{\"code\":2,\"data\":null,\"message\":\"\"}");
                }
                break;
            case SDKCMD_CLIP:
                obj = JSONObject.parseObject(data);
                String txt = obj.getString("text");
                // Copies the text and acknowledges with code 2 straight away.
                OpsManagerController.clipText(txt);
                JBridge.jsAsyncCallback(SDKCMD_CLIP, callbackId, "{\"code\":2,\"data\":null,\"message\":\"\"}");
                break;

            case SDKCMD_HTTP:
                // One ResultEntity per request, filled by whichever of the success or failure
                // callbacks fires.
                final ResultEntity resultEntity = new ResultEntity();
                obj = JSONObject.parseObject(data);
                String method = obj.getString("method");
                String urlStr = obj.getString("url");
                String paramStr = obj.getString("param");
                if ("GET".equals(method)) {
                    // param is appended raw after '?', so the script must send it already encoded;
                    // an empty param still leaves a trailing '?'.
                    OkHttpUtil.getRequestNoSign(urlStr + "?" + paramStr, new CustomCallback() {
                        @Override
                        public void callback(Object result) throws Exception {
                            resultEntity.setCode(0);
                            // A marker is stored as data, and its quoted form in the serialized
                            // JSON is replaced by the raw result, so the response body is embedded
                            // as JSON rather than as a quoted string. Example: result {"a":1}
                            // gives ..."data":{"a":1}...; the body must itself be JSON for the
                            // reply to parse.
                            resultEntity.setData("${.D_LANT_C.}$");
                            JBridge.jsAsyncCallback(cmdId, callbackId, JSONObject.toJSONString(resultEntity).replace("\"${.D_LANT_C.}$\"", result + ""));
                        }
                    }, new CustomCallback() {
                        @Override
                        public void callback(Object result) throws Exception {
                            resultEntity.setCode(3);
                            resultEntity.setMessage(result.toString());
                            JBridge.jsAsyncCallback(cmdId, callbackId, JSONObject.toJSONString(resultEntity));
                        }
                    });
                } else if ("POST".equals(method)) {
                    Map<String, String> map = new HashMap<>();
                    // Example: "a=1&b=x=y&c" maps a to decoded "1", b to decoded "x=y" (limit 2
                    // keeps the later '='), and c to "". A repeated key keeps its last value, and
                    // an empty param string adds one empty key.
                    String[] paramsList = paramStr.split("&");
                    for (int i = 0, len = paramsList.length; i < len; i++) {
                        String[] l = paramsList[i].split("=", 2);
                        if (l.length > 1) {
                            map.put(l[0], LantHttp.decodeFormValue(l[1]));
                        } else {
                            map.put(l[0], "");
                        }
                    }
                    OkHttpUtil.postRequestNoSign(urlStr, map, new CustomCallback() {
                        @Override
                        public void callback(Object result) throws Exception {
                            resultEntity.setCode(0);
                            resultEntity.setData("${.D_LANT_C.}$");
                            JBridge.jsAsyncCallback(cmdId, callbackId, JSONObject.toJSONString(resultEntity).replace("\"${.D_LANT_C.}$\"", result + ""));
                        }
                    }, new CustomCallback() {
                        @Override
                        public void callback(Object result) throws Exception {
                            resultEntity.setCode(3);
                            resultEntity.setMessage(result.toString());
                            JBridge.jsAsyncCallback(cmdId, callbackId, JSONObject.toJSONString(resultEntity));
                        }
                    });
                } else if ("ADVGET".equals(method) || "ADVPOST".equals(method)) {
                    // substring(3) strips "ADV", so LantHttp gets "GET" or "POST" plus the raw
                    // param string. Here the result is set as data directly, so it is serialized
                    // as a quoted string. Any method outside these four sends no reply.
                    LantHttp.advRequestNoSign(method.substring(3), urlStr, paramStr, new CustomCallback() {
                        @Override
                        public void callback(Object result) throws Exception {
                            resultEntity.setCode(0);
                            resultEntity.setData(result.toString());
                            Log.d("DML", "advRequestNoSign callback: " + callbackId + "/" + method + " " + result.toString());
                            JBridge.jsAsyncCallback(cmdId, callbackId, JSONObject.toJSONString(resultEntity));
                        }
                    }, new CustomCallback() {
                        @Override
                        public void callback(Object result) throws Exception {
                            resultEntity.setCode(3);
                            resultEntity.setMessage(result.toString());
                            Log.d("DML", "advRequestNoSign callback: error: " + callbackId + "/" + method + " " + result.toString());
                            JBridge.jsAsyncCallback(cmdId, callbackId, JSONObject.toJSONString(resultEntity));
                        }
                    });
                }
                break;
            //广告
            case SDKCMD_ad_welcome:
                break;
            case SDKCMD_ad_video:
                AdManagerController.showAd(0, new CustomCallback() {
                    @Override
                    public void callback(Object result) throws Exception {
                        // The showAd result is inserted unquoted as the code, so it has to print
                        // as a JSON value.
                        JBridge.jsAsyncCallback(SDKCMD_ad_video, callbackId, "{\"code\":" + result + ",\"data\":null,\"message\":\"\"}");
                    }
                });
                break;
            case SDKCMD_ad_banner:
                break;
            case SDKCMD_ad_chaping:
                AdManagerController.loadInteractionAd();
                // The reply follows the load call at once and doesn't wait for the ad.
                JBridge.jsAsyncCallback(SDKCMD_ad_chaping, callbackId, "{\"code\":2,\"data\":null,\"message\":\"\"}");
                break;
            case SDKCMD_ad_fullscreenvideo:
                AdManagerController.showFullAd(new CustomCallback() {
                    @Override
                    public void callback(Object result) throws Exception {
                        Log.d("DML", "===obj==" + result);
                        // Replies code 2 whatever result showFullAd passes back.
                        JBridge.jsAsyncCallback(SDKCMD_ad_fullscreenvideo, callbackId, "{\"code\":2,\"data\":null,\"message\":\"\"}");
                    }
                });
                break;

            case SDKCMD_ad_media_init:
                Log.d("DML", "===data::" + data);
                // Valid adids run from 0 to one less than the count of comma-separated ids in
                // tt_express_center_id; for example "p,q" allows 0 and 1 and rejects 2. Each valid
                // entry is loaded, and success sends no reply.
                JSONArray jsonArray = JSONObject.parseObject(data).getJSONArray("data");
                for (int i = 0; i < jsonArray.size(); i++) {
                    JSONObject jsonObject = (JSONObject) jsonArray.get(i);
                    Integer adid = jsonObject.getInteger("adid");
                    if (!(adid >= Constants.gameInfoEntity.getTt_express_center_id().split(",").length)) {
                        Float centerWdp = jsonObject.getFloat("centerWdp");
                        Float centerHdp = jsonObject.getFloat("centerHdp");
                        Log.d("DML", "===jsonArray::" + adid + "====centerWdp:" + centerWdp + "  ====:" + i);
                        AdManagerController.loadNativeExpressCenterObj(adid, centerWdp, centerHdp);
                    } else {
                        JBridge.jsAsyncCallback(SDKCMD_ad_media_init, callbackId, "{\"code\":3,\"data\":null,\"message\":\"adid超出广告ID数组上限\"}");
                        // This break leaves only the for loop, so entries after the first
                        // out-of-range adid are not loaded, and one error reply is sent.
                        break;
                    }
                }
                break;

            case SDKCMD_ad_media:
                // Uses the same bound as the init case: adid must be below the number of
                // comma-separated ids.
                String[] index = Constants.gameInfoEntity.getTt_express_center_id().split(",");
                obj = JSONObject.parseObject(data);
                type = obj.getString("type");
                int newIndex = obj.getInteger("adid");
                Log.d("DML", "==SDKCMD_ad_media==" + data + "    index:" + newIndex + "   tt_express_center_ids:" + index.length);
                if (index.length > newIndex) {
                    // show places the ad at centerY and hide closes it; any other type still gets
                    // the code 2 reply.
                    if (type.equals("show")) {
                        int y = obj.getInteger("centerY");
                        obj.getFloat("centerWdp");
                        obj.getFloat("centerHdp");
                        AdManagerController.showNativeExpressCenterObj(newIndex, y);
                    } else if (type.equals("hide")) {
                        AdManagerController.closeNativeExpressCenterObj(newIndex);
                    }
                    JBridge.jsAsyncCallback(SDKCMD_ad_media, callbackId, "{\"code\":2,\"data\":null,\"message\":\"\"}");

                } else {
                    JBridge.jsAsyncCallback(SDKCMD_ad_media, callbackId, "{\"code\":3,\"data\":null,\"message\":\"adid超出广告ID数组上限\"}");
                }
                break;

            default:
                // Unknown command ids are echoed back in the same way as SDKCMD_MOBILE.
                debug(callbackId, data);
        }

    }

    /**
     * Sends a reply tagged SDKCMD_DEBUG that carries the payload unchanged.
     */
    private void debug(int callbackId, String data) {
        JBridge.jsAsyncCallback(SDKCMD_DEBUG, callbackId, data);
    }

    /**
     * String.valueOf turns null into "null" before encoding, and every Java platform supports
     * UTF-8, so the IllegalStateException path is not expected to run.
     */
    private static String encodeQueryValue(String value) {
        try {
            return URLEncoder.encode(String.valueOf(value), "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * wxLogin receives the raw payload, and its JSON result decides the reply. With code 0 and
     * mobile equal to "checkok", the phone number is fetched for uid and written into data.mobile
     * before replying; otherwise the result is forwarded unchanged. Every reply uses callback id
     * 0.
     */
    private void login(String data, final int cmdId) {

        Log.d("DML", "===login.data:" + data + "====cmd:" + cmdId);
        OpsManagerController.wxLogin(data, new CustomCallback() {
            @Override
            public void callback(final Object result) throws Exception {
                Log.d("DML", "OpsManagerController.callback1=====" + result);

                final JSONObject jsonObject = (JSONObject) JSONObject.parse(result.toString());
                final int code = jsonObject.getIntValue("code");
                if (code == 0) {
                    final JSONObject dataJson = jsonObject.getJSONObject("data");
                    final String uid = dataJson.getString("uid");
                    final String mobile = dataJson.getString("mobile");
                    Log.d("DML", "=====dataJson==" + dataJson);
                    if (mobile.equals("checkok")) {
                        //到需要手机号验证
                        OpsManagerController.getPhoneNumber(uid, new CustomCallback() {
                            @Override
                            public void callback(Object mbobj) throws Exception {
                                dataJson.put("mobile", mbobj.toString());
                                Log.d("DML", "youshoujihao:=====" + jsonObject.toString());
                                JBridge.jsAsyncCallback(cmdId, 0, jsonObject.toString());
                            }
                        });
                    } else {
                        //不需要手机号验证
                        Log.d("DML", "zhijiefasong=====" + result);
                        JBridge.jsAsyncCallback(cmdId, 0, result.toString());
                    }
                } else {
                    Log.d("DML", "==json=exception: " + jsonObject.toJSONString());
                    JBridge.jsAsyncCallback(cmdId, 0, jsonObject.toJSONString());
                }
            }
        });
    }
}
