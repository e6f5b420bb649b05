/*
 * Serves the game shell outside of ads: handing over game info at startup, WeChat login with
 * server registration, phone-number checks, keeping the login entity in SharedPreferences, WeChat
 * image sharing, clipboard and QQ group links. Login runs as a callback chain. wxLogin stores
 * wxCallback and opens WeChat, and the stored handler calls wxLoginCallback. That method builds
 * the entity via OpsLoginAction, adds the install referrer's uid, registers with the server, fills
 * in server and mobile data and saves it. Outcomes reach the caller as the JSON of a ResultEntity,
 * with code 3 on failure.
 */
package com.md.opsm.controller;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.util.Log;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.md.opsm.OpsFrameworkManager;
import com.md.opsm.action.OpsLoginAction;
import com.md.opsm.entity.LoginEntity;
import com.md.opsm.entity.ResultEntity;
import com.md.opsm.plus.OpsOpenInstallPlus;
import com.md.opsm.util.Constants;
import com.md.opsm.util.CustomCallback;
import com.md.opsm.util.Util;
import com.selratro.hlyc.wxapi.WechatShareManager;
import com.selratro.hlyc.wxapi.WxSDKLogin;

import java.util.Date;

public class OpsManagerController {

    /**
     * Filled by wxLoginCallback from OpsLoginAction's result and completed by the registration
     * callbacks; this same static object is the one passed to saveLoginEntity.
     */
    public static  LoginEntity loginEntity;
    /**
     * Pending login handler; each wxLogin call replaces it, so only the latest caller's callback
     * is kept.
     */
    public static CustomCallback wxCallback;
   /**
    * Share counter and the epoch-millisecond time of the last share; shareImage is their only
    * writer in this class.
    */
   public static int count = 0;
   public static  long lastTime = 0;


    /**
     * Blocks the calling thread, polling every 500 ms until Constants.IS_APPLICATION_FINISH is
     * set. It then hands the game info to callback as a JSON string. Do not call it from the UI
     * thread. A failure while waiting starts the wait again; one once the info is in is logged.
     */
    public static  void init(final String param, final CustomCallback callback){
        Log.d("DML","=====OpsManagerController.init====");
        try {
            while (true) {
                if (Constants.IS_APPLICATION_FINISH) {
                    ResultEntity resultEntity = new ResultEntity();
                    resultEntity.setData(Constants.gameInfoEntity);
                    JSONObject jsonObject = (JSONObject) JSONObject.toJSON(resultEntity);
                    insertParam(jsonObject);
                    callback.callback(jsonObject.toString());
                    break;
                }
                        Thread.sleep(500);
            }
        } catch (Exception e) {
            e.printStackTrace();
            if (!Constants.IS_APPLICATION_FINISH)
                init(param,callback);
        }

    }



    /**
     * Edits obj in place, which must hold a "data" object. It removes appsecret, so the JSON that
     * init hands on lacks it, and adds the app's versionName as version. getPackageInfo throws
     * NameNotFoundException when the package can't be found, and that reaches init's catch.
     */
    public static void insertParam(JSONObject obj) throws PackageManager.NameNotFoundException {
        //获取包管理器
        PackageManager pm = OpsFrameworkManager.getInstance().getGameActivity().getPackageManager();
        //获取包信息
        PackageInfo packageInfo = pm.getPackageInfo(OpsFrameworkManager.getInstance().getGameActivity().getPackageName(),0);
        //返回版本号
        String versionName = packageInfo.versionName;
        obj.getJSONObject("data").remove("appsecret");
        obj.getJSONObject("data").put("version",versionName);
        Log.d("DML","====m_iVersionCode==="+versionName);
    }


    public static void isPhone(final CustomCallback callback ) {
        Util.getPhoneInfo(new CustomCallback() {
            @Override
            public void callback(Object obj) throws Exception {
               // Reads innerCode from the JSON string: 1022 maps to 1 and any other code to 0,
               // e.g. 1000 gives 0. A missing innerCode is null and fails on unboxing to int.
               int isPhone = JSONObject.parseObject((String) obj).getInteger("innerCode");
               callback.callback(isPhone ==1022?1:0);
            }
        });
    }

    /**
     * Gets the number through Util.getLoginAuth. A non-empty number is also sent to
     * /user/mobile.do for userid, and that reply is only logged. callback gets the number as a
     * string either way, without waiting for the upload.
     */
    public  static void  getPhoneNumber(final String userid,final CustomCallback callback){
        try {
            getPhoneNumber(new CustomCallback() {
                @Override
                public void callback(Object obj) throws Exception {
                    if(!obj.toString().equals("")){
                        Util.getRequest("/user/mobile.do?userid="+userid+"&mobile="+obj,new CustomCallback(){
                            @Override
                            public void callback(Object obj) throws Exception {
                                Log.d("DML","===obj==="+obj);
                            }
                        });
                    }
                    callback.callback(obj.toString());
                }
            });
        } catch (Exception e) {
            // Reached only if the getPhoneNumber call itself throws; the caller then gets an empty
            // string.
            try {
                callback.callback("");
            } catch (Exception e1) {
                e1.printStackTrace();
            }
        }
    }

    public  static void  getPhoneNumber(final CustomCallback callback){
        Util.getLoginAuth(callback);

    }


    public static void openWebView(String url,String title){
        OpsFrameworkManager.getInstance().openWebView(url, title);
    }

    public static void openWebViewDafault(String url,String title){
        OpsFrameworkManager.getInstance().openWebViewDefault(url, title);
    }



    public static  void getInstallParam(final CustomCallback callback){
        OpsOpenInstallPlus.getInstance().install(callback);
    }


    /**
     * Shows a toast, installs wxCallback, then opens WeChat. The handler turns the WeChat user
     * info into a login via wxLoginCallback and passes the caller its ResultEntity as a JSON
     * string.
     */
    public static  void wxLogin(final String param,final CustomCallback callback){
        Util.runOnUIToast("正在打开微信...");
       wxCallback =  new CustomCallback(){
            @Override
            public void callback(Object obj) throws Exception {

                // Covers exceptions thrown while wxLoginCallback runs on this thread, answering
                // them with code 3 and the exception message.
                try{
                Util.runOnUIToast("关闭微信中...");
                wxLoginCallback(param,obj.toString(),new CustomCallback(){

                    @Override
                    public void callback(Object obj) throws Exception {
                        callback.callback(JSONObject.toJSON(obj).toString());
                    }
                });

                }
               catch (Exception e){
                ResultEntity resultEntity = new ResultEntity();
                resultEntity.setCode(3);
                resultEntity.setMessage(e.getMessage());
                Util.debug("wxlogin","code 3 wx jsonTmp.toJSONString() " +e.getMessage());
                callback.callback(JSONObject.toJSON(resultEntity).toString());
                e.printStackTrace();
               }
            }
        };
        // Called after wxCallback is assigned, so the handler is in place before any WeChat result
        // comes back.
        WxSDKLogin.longWx();
    }


    public static  void  wxLoginCallback(final String param, String wxUserInfo,final CustomCallback wxCallback){
        // OpsLoginAction builds the ResultEntity whose data is the LoginEntity; that one
        // resultEntity is what each later path fills in and reports.
        final OpsLoginAction opsLoginAction = new OpsLoginAction(param,wxUserInfo);
        final ResultEntity resultEntity = opsLoginAction.init();
        loginEntity = (LoginEntity) resultEntity.getData();

        getInstallParam(new CustomCallback(){

            @Override
            public void callback(Object obj) {
                // fid comes from the install parameters' uid only when they are non-empty;
                // otherwise OpsLoginAction's value stays.
                if(obj!=null&&!obj.toString().equals(""))
                {
                    JSONObject installData = (JSONObject) JSONObject.parse(obj.toString());
                    loginEntity.setFid(installData.getString("uid"));
                }

                // 从微信接口获取到的昵称
                String nickName = loginEntity.getNick();
                // 微信的昵称中有‘&’ 和‘=’等特殊字符，需要替换成‘*’
                nickName = nickName.replaceAll("&", "*");
                nickName = nickName.replaceAll("=", "*");
                // Values are concatenated into the query as they are; the second CustomCallback
                // below handles a failed request.
                Util.getRequest("/user/register.do?gameid="+opsLoginAction.getGameid()+"&openid="+loginEntity.getOpenid()+"&fid="+loginEntity.getFid()+"&nickname="+nickName+"&sex="+loginEntity.getSex()
                        , new CustomCallback() {
                            @Override
                            public void callback(Object obj) throws Exception {
                                Log.d("DML","===er/register.do=="+obj);
                                try{
                                String  ret = obj.toString();
                                JSONObject jsonTmp = (JSONObject) JSONObject.parse(ret);
                                int code = jsonTmp.getIntValue("code");
                                // A non-zero server code ends the login with code 3 and the
                                // server's whole JSON as the message.
                                if (code != 0) {
                                    resultEntity.setCode(3);
                                    resultEntity.setMessage(jsonTmp.toJSONString());
                                    Util.debug("wxlogin", "code 3 jsonTmp.toJSONString() " + jsonTmp.toJSONString());
                                    wxCallback.callback(resultEntity);
                                    return;
                                }
                                JSONArray jsonArray = jsonTmp.getJSONArray("data");
                                // An empty array ends the login with code 3, answered once by the catch below.
                                if (jsonArray.size() <= 0) {
                                    Util.debug("wxlogin", "code 3 ERROR userid is null");
                                    resultEntity.setCode(3);
                                    resultEntity.setMessage("ERROR userid is null");
                                    throw new Exception("ERROR userid is null");
                                }
                                // data is read by position: [0] holds userid and mobile, [1] holds
                                // server_id, all_ids and platform, and [2] is the server URL as
                                // text. Fewer than three entries throws and ends in the catch
                                // below.
                                JSONObject jsonObject = (JSONObject) jsonArray.get(0);
                                String userid = jsonObject.getString("userid");
                                String mobile = jsonObject.getString("mobile");
                                // 区服信息
                                loginEntity.setServerurl(jsonArray.get(2).toString());
                                loginEntity.setUid(userid);
                                loginEntity.setServerid(((JSONObject) jsonArray.get(1)).getString("server_id"));
                                loginEntity.setDownurl(Constants.gameInfoEntity.getDownurl() + "?uid=" + userid);
                                loginEntity.setAll_ids(((JSONObject) jsonArray.get(1)).getString("all_ids"));
                                // generation counts the comma-separated ids, e.g. all_ids "3,7,9"
                                // gives 3; a null all_ids leaves 0.
                                int generation = 0;
                                if (loginEntity.getAll_ids() != null)
                                    generation = loginEntity.getAll_ids().split(",").length;
                                loginEntity.setPlatform(((JSONObject) jsonArray.get(1)).getIntValue("platform"));
                                loginEntity.setGeneration(generation);

                                // With no mobile on record, isPhone decides between "checkok" and
                                // an empty mobile before the result goes out. A null mobile throws
                                // here and ends in the catch below.
                                if (mobile.equals("")) {
                                    try {
                                        isPhone(new CustomCallback() {
                                            @Override
                                            public void callback(Object obj) throws Exception {
                                                if ((int) obj == 1)
                                                    loginEntity.setMobile("checkok");
                                                else
                                                    loginEntity.setMobile("");
                                                wxCallback.callback(resultEntity);
                                            }
                                        });
                                    } catch (Exception e) {
                                        loginEntity.setMobile("");
                                        wxCallback.callback(resultEntity);
                                    }
                                } else {
                                    loginEntity.setMobile(mobile);
                                    wxCallback.callback(resultEntity);
                                }
                                // Runs once the branch above returns; on the isPhone path the
                                // saved mobile is whatever that callback had set by then.
                                saveLoginEntity(loginEntity, OpsFrameworkManager.getInstance().getGameActivity().getApplication());
                            }catch (Exception e){
                                // Parse errors and missing fields end here with code 3 and the
                                // exception message.
                                Util.debug("wxlogin", "code 3 jsonTmp.toJSONString() " + e.getMessage());
                                resultEntity.setCode(3);
                                resultEntity.setMessage(e.getMessage());
                                wxCallback.callback(resultEntity);
                                return;
                              }
                            }
                        }, new CustomCallback() {
                            @Override
                            public void callback(Object obj) throws Exception {
                                // Failure path of the register request: code 3, with the
                                // callback's object as the message.
                                Util.debug("wxlogin", "code 3 obj.toString() " + obj.toString());
                                resultEntity.setCode(3);
                                resultEntity.setMessage(obj.toString());
                                wxCallback.callback(resultEntity);

                            }
                        });
            }
        });
    }




    /**
     * Stores the entity as JSON under login_entity in the private merge_entity file. apply updates
     * memory at once and writes to disk in the background, so a later loadLoginEntity in the same
     * process sees it.
     */
    public static void saveLoginEntity(LoginEntity entity, Context context){
        SharedPreferences sp = context.getSharedPreferences("merge_entity", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString("login_entity", entity.toJSONString());
        editor.apply();

    }

    /**
     * Returns null when nothing was saved; otherwise parses the JSON back into a LoginEntity with
     * fastjson.
     */
    public static LoginEntity loadLoginEntity(Context context){
        SharedPreferences sp = context.getSharedPreferences("merge_entity", Context.MODE_PRIVATE);
        String entity = sp.getString("login_entity",null);
        if(entity==null)
            return null;
        return JSONObject.parseObject(entity).toJavaObject(LoginEntity.class);
    }


    /**
     * Updates lastTime and count before starting the share, then answers "ok" whenever the share
     * manager calls back, ignoring what it passes.
     */
    public static void shareImage(String imageUrl, int mode, final CustomCallback callback) {
        lastTime = new Date().getTime();
        count ++;
        WechatShareManager.getInstance().shareByImageUrl(imageUrl, mode, new CustomCallback() {
            @Override
            public void callback(Object obj) throws Exception {
                callback.callback("ok");
            }
        });
    }


    /**
     * Gets the clipboard service through the application context and shows a success toast after
     * setting the text.
     */
    public static void clipText(String text) {
        ClipboardManager cm = (ClipboardManager) OpsFrameworkManager.getInstance().getGameActivity().getApplicationContext().getSystemService(Context.CLIPBOARD_SERVICE);
        // 将文本内容放到系统剪贴板里。
        cm.setText(text);
        Util.runOnUIToast("复制链接成功！");
    }


    public static void saveImageUrl(String url){
        Util.saveImageUrl(url);
    }


    /**
     * Picks the group key for index from the comma-separated qq_group_key and opens the QQ join
     * link with it. Returns true when startActivity succeeds and false when it throws, e.g. when
     * no app handles the link.
     */
    public static boolean joinQQGroup(int index) {
        // 此Intent无需任何权限。
        Intent intent = new Intent();
        Log.d("DML", "===Constants.gameInfoEntity.getQq_group_key():" + Constants.gameInfoEntity.getQq_group_key());
        String keys[] = Constants.gameInfoEntity.getQq_group_key().split(",");
        // An index at or past the key count falls back to the first key, e.g. 2 keys and index 5
        // use keys[0]. A negative index is not clamped and throws here, outside the try.
        intent.setData(Uri.parse("mqqopensdkapi://bizAgent/qm/qr?url=http%3A%2F%2Fqm.qq.com%2Fcgi-bin%2Fqm%2Fqr%3Ffrom%3Dapp%26p%3Dandroid%26k%3D" + keys[index >= keys.length ? 0 : index]));
        try {
            OpsFrameworkManager.getInstance().getGameActivity().startActivity(intent);
            return true;
        } catch (Exception e) {
            // 未安装手Q或安装的版本不支持
            return false;
        }
    }

}
