/*
 * Static helpers for a game client: a debug log buffer that a background thread drains to Crasheye
 * every five seconds, a one-key phone login flow, toasts, base-URL wrappers around OkHttpUtil,
 * bitmap saving to external storage, random numbers and two MD5 request-signing schemes. The login
 * path runs getLoginAuth, then getPhoneNumber, then SignUtils.getSign, and results reach the
 * caller's CustomCallback, with an empty string standing for failure. debug() records nothing
 * until startDebugServ has created the shared buffer.
 */
package com.md.opsm.util;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.util.Base64;
import android.util.Log;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.chuanglan.shanyan_sdk.OneKeyLoginManager;
import com.chuanglan.shanyan_sdk.listener.GetPhoneInfoListener;
import com.chuanglan.shanyan_sdk.listener.OneKeyLoginListener;
import com.chuanglan.shanyan_sdk.listener.OpenLoginAuthListener;
import com.md.opsm.OpsFrameworkManager;
import com.obvadex.zkad.utils.MD5Util;
import com.xsj.crasheye.Crasheye;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

public class Util {
    private static SimpleDateFormat mFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS");
    /**
     * Null until startDebugServ runs; debug() checks it, so anything logged before that is
     * dropped.
     */
    private static StringBuffer mLogs;
    /**
     * Millisecond timestamp taken by startDebugServ and appended to every upload title, so all
     * batches from one start share the same title.
     */
    private static long mDebugId;

    /**
     * Replaces the buffer and starts a thread that never ends: every 5 s, if anything was logged,
     * it takes and clears the buffer and sends the batch as one report. Calling it again makes a
     * second buffer and thread; both threads read the same field and drain the newer buffer.
     */
    public static void startDebugServ(){
        mLogs = new StringBuffer();
        mDebugId = new Date().getTime();
        new Thread(new Runnable() {
            @Override
            public void run() {
                while (true){
                    try {
                        Thread.sleep(5000);
                        if(mLogs.length() > 0){
                            String logs;
                            // StringBuffer methods lock on the buffer itself, so holding that lock
                            // keeps debug() from appending between toString and setLength; without
                            // it an entry could be cleared unsent.
                            synchronized (mLogs) {
                                logs = mLogs.toString();
                                mLogs.setLength(0);
                            }
                            Crasheye.sendScriptException("数据上报_" + mDebugId, logs);
                        }
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }
        }).start();
    }

    /**
     * Appends one line "time f === s"; does nothing until startDebugServ has run.
     */
    public static void debug(String f,String s){
        if(mLogs != null){
            mLogs.append("\n" + mFormat.format(new Date()) + " " + f + " === " + s);
        }
    }

    /**
     * Passes the result string on whatever the code, so the callback must inspect it; exceptions
     * thrown by the callback are printed and swallowed.
     */
    public static void getPhoneInfo(CustomCallback customCallback) {
        OneKeyLoginManager.getInstance().getPhoneInfo(new GetPhoneInfoListener() {
            @Override
            public void getPhoneInfoStatus(int code, String result) {
                Log.d("DML", "===getPhoneInfo.getPhoneInfoStatus===code:" + code + "    result:" + result);
                try {
                    customCallback.callback(result);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * The first listener reports the auth screen opening, the second the user's login. A code
     * other than 1000 from either sends "" to cb, and a successful login exchanges the returned
     * token for the phone number through getPhoneNumber.
     */
    public static void getLoginAuth(CustomCallback cb) {
        OneKeyLoginManager.getInstance().openLoginAuth(true, new OpenLoginAuthListener() {
            @Override
            public void getOpenLoginAuthStatus(int code, String result) {
                Log.d("DML", "=====openLoginAuth.getOpenLoginAuthStatus==========code:" + code + "     result:" + result);
                try {
                    if (code != 1000) {
                        cb.callback("");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, new OneKeyLoginListener() {
            @Override
            public void getOneKeyLoginStatus(int code, String result) {
                try {
                    Log.d("DML", "=====openLoginAuth.getOneKeyLoginStatus==========code:" + code + "     result:" + result);
                    if (code == 1000) {
                        JSONObject obj = JSONObject.parseObject(result);
                        getPhoneNumber(obj.getString("token"), new CustomCallback() {
                            @Override
                            public void callback(Object obj) throws Exception {
                                cb.callback(obj);
                            }
                        });
                    } else {
                        cb.callback("");
                    }
                } catch (Exception e) {
                    e.printStackTrace();

                }
            }
        });
    }

    /**
     * Signs token, appId and encryptType with SignUtils.getSign, adds the signature as "sign" and
     * posts them. On code "200000" the callback gets the decrypted number; on any other code or an
     * unparsable body it gets ""; if something throws, the exception is printed and the callback
     * is not called.
     */
    public static void getPhoneNumber(String token, CustomCallback customCallback) {
        try {
            String encryptType = "0";
            String appId = "YOUR_APP_ID";
            String signKey = "YOUR_SIGN_KEY";
            Map<String, String> params = new HashMap<>();
            params.put("token", token);
            params.put("appId", appId);
            params.put("encryptType", encryptType);

            String sign = SignUtils.getSign(params, signKey);
            // Added after signing, so the signature covers only the other three parameters;
            // SignUtils would skip "sign" anyway.
            params.put("sign", sign);
            OkHttpUtil.postRequest("https://api.253.com/open/flashsdk/mobile-query", params, new CustomCallback() {
                @Override
                public void callback(Object obj) {
                    try {
                        JSONObject result = JSONObject.parseObject((String) obj);
                        if (result != null) {
                            //200000 手机号码正确返回
                            String code = result.getString("code");
                            String message = result.getString("message");
                            String chargeStatus = result.getString("chargeStatus");
                            if ("200000".equals(code)) {
                                JSONObject dataObj = JSONObject.parseObject(result.getString("data"));
                                String mobile = dataObj.getString("mobileName");
                                String tradeNo = dataObj.getString("tradeNo");
                                Log.d("DML", "==mobile:" + mobile + "   encryptType:" + encryptType);
                                // encryptType is fixed at "0" above, so the AES branch is the one
                                // taken: the first 16 characters of the MD5 of signKey and the
                                // remaining characters are passed to AESUtils.decrypt as its two
                                // further arguments.
                                if ("0".equals(encryptType)) {
                                    String md5Key = MD5Util.MD5(signKey);
                                    mobile = AESUtils.decrypt(mobile, md5Key.substring(0, 16), md5Key.substring(16));
                                } else if ("1".equals(encryptType)) {
                                    mobile = RSAUtils.decryptByPrivateKeyForLongStr(mobile, "");
                                }
                                customCallback.callback(mobile);
                                return;
                            }
                        }
                        customCallback.callback("");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Posts to the game activity's UI thread, so it can be called from any thread.
     */
    public static void runOnUIToast(String message) {
        OpsFrameworkManager.getInstance().getGameActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(OpsFrameworkManager.getInstance().getGameActivity(), message, Toast.LENGTH_LONG).show();
            }
        });
    }

    /**
     * Delays on the main looper rather than on a thread; time is in milliseconds, and the activity
     * is looked up when the toast fires, not when it is posted.
     */
    public static void runOnUIToast(String message, long time) {
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(OpsFrameworkManager.getInstance().getGameActivity(), message, Toast.LENGTH_LONG).show();
            }
        }, time);
    }

    /**
     * Sleeps on a new thread for time ms, then posts a short toast with the given context to the
     * main looper; if the sleep is interrupted, the toast shows at once.
     */
    public static void runOnUIToast(String message, long time, Context cxt) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    Thread.sleep(time);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(cxt, message, Toast.LENGTH_SHORT).show();
                    }
                });
            }
        }).start();
    }
    /**
     * Prefixes url with the server100 base, whose exact form depends on Constants.DEBUG_URL, and
     * hands params and cb to OkHttpUtil.postRequest.
     */
    public static void postRequest(String url, Map<String, String> params, CustomCallback cb) {
        if (Constants.DEBUG_URL) {
            OkHttpUtil.postRequest("http://www.game-server.example/server100/" + url, params, cb);
        }
        else{
            OkHttpUtil.postRequest("http://www.game-server.example//server100/" + url, params, cb);
        }
    }

    /**
     * Same server100 base choice as postRequest, but for OkHttpUtil.getRequestSync with a separate
     * error callback.
     */
    private static void getRequestSync(String url, CustomCallback cb, CustomCallback error) {
        if (Constants.DEBUG_URL) {
            OkHttpUtil.getRequestSync("http://www.game-server.example/server100/" + url, cb, error);
        }
        else{
            OkHttpUtil.getRequestSync("http://www.game-server.example//server100/" + url, cb, error);
        }
    }
    /**
     * Both branches use the same server99 base, so DEBUG_URL makes no difference here.
     */
    private static void getRequestStatSync(String url, CustomCallback cb, CustomCallback error) {
        if (Constants.DEBUG_URL) {
            OkHttpUtil.getRequestSync("http://www.game-server.example/server99/" + url, cb, error);
        }
        else{
            OkHttpUtil.getRequestSync("http://www.game-server.example/server99/" + url, cb, error);
        }
    }

    /**
     * Passes null as the error callback.
     */
    public static void getRequestStat(String url, CustomCallback cb) {
        getRequestStat(url, cb, null);
    }

    public static void getRequestStat(String url, CustomCallback cb, CustomCallback error) {
        if (Constants.DEBUG_URL) {
            OkHttpUtil.getRequest("http://www.game-server.example/server99/" + url, cb, error);
        }
        else{
            OkHttpUtil.getRequest("http://www.game-server.example/server99/" + url, cb, error);
        }
    }

    /**
     * Same server100 base choice as postRequest, for a GET without an error callback.
     */
    public static void getRequest(String url, CustomCallback cb) {
        if (Constants.DEBUG_URL) {
            OkHttpUtil.getRequest("http://www.game-server.example/server100/" + url, cb);
        }
        else{
            OkHttpUtil.getRequest("http://www.game-server.example//server100/" + url, cb);
        }
    }

    public static void getRequest(String url, CustomCallback cb, CustomCallback error) {
        if (Constants.DEBUG_URL) {
            OkHttpUtil.getRequest("http://www.game-server.example/server100/" + url, cb, error);
        }
        else{
            OkHttpUtil.getRequest("http://www.game-server.example//server100/" + url, cb, error);
        }
    }

    /**
     * Names the file after the current millisecond, so two saves within the same millisecond write
     * to one file.
     */
    public static void saveImageBase64(String data) {
        Bitmap bitmap = stringToBitmap(data);
        long time = new Date().getTime();
        saveBitmap(bitmap, time + ".png");
    }

    /**
     * Waits on get() for the image; if loading throws, bitmap stays null and saveBitmap only makes
     * sure the folder exists.
     */
    public static void saveImageUrl(String url) {
        Bitmap bitmap = null;
        try {
            bitmap = new AsyncImageImpl().execute(url).get();
        } catch (Exception e) {
            Log.e("DML", "image exception", e);
        }
        long time = new Date().getTime();
        saveBitmap(bitmap, time + ".png");
    }

    /**
     * Expects "header,payload" text such as a data URI ("data:image/png;base64,...") and decodes
     * only the part after the first comma. Null input, a string without a comma or bad Base64 is
     * caught and yields null; BitmapFactory also returns null for bytes it cannot decode.
     */
    public static Bitmap stringToBitmap(String string) {
        // 将字符串转换成Bitmap类型
        Bitmap bitmap = null;
        try {
            byte[] bitmapArray;
            String data[] = string.split(",");
            bitmapArray = Base64.decode(data[1], Base64.DEFAULT);
            bitmap = BitmapFactory.decodeByteArray(bitmapArray, 0,
                    bitmapArray.length);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return bitmap;

    }

    public static void saveBitmap(Bitmap bitmap, String bitName) {
        // On Android 6.0 and later, a missing WRITE_EXTERNAL_STORAGE grant triggers a request
        // (code 101) and returns without saving, so this image is lost and the caller must save
        // again after the grant.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            String[] mPermissionList = new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE};
            for (String str : mPermissionList) {
                int value = OpsFrameworkManager.getInstance().getGameActivity().checkSelfPermission(str);
                if (value != PackageManager.PERMISSION_GRANTED) {
                    Log.d("DML", "=====申请权限===========");
                    OpsFrameworkManager.getInstance().getGameActivity().requestPermissions(mPermissionList, 101);
                    return;
                }
            }
        }
        // The folder is created before the null check, so even a failed decode leaves it in place.
        File pathDir = new File(Environment.getExternalStorageDirectory().getPath() + "/namecard/");

        if (!pathDir.exists()) {
            Boolean result = pathDir.mkdir(); // 创建文件夹
            Log.d("DML", "====ss==" + result);
        }

        // nothing to write when the image could not be decoded or downloaded
        if (bitmap == null) {
            return;
        }

        File file = new File(pathDir, bitName);
        try {
            Matrix matrix = new Matrix();
            matrix.setRotate(0);
            bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
            try (BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(file))) {
                // PNG is lossless, so the quality argument of 50 does not change the output;
                // try-with-resources closes the stream even if compress throws.
                bitmap.compress(Bitmap.CompressFormat.PNG, 50, bos);//将位图信息压缩到指定的输出流中
                bos.flush();//输出
            }
            Log.i("DML", "保存成功, " + bitName);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns an int from start to end inclusive, for 0 <= start <= end: Math.random() lies in
     * [0,1), so for 1..100 the value before truncation lies in [1,101) and becomes 1..100.
     */
    public static int getRandom(int start, int end) {
        return (int) (Math.random() * ((end - start + 1)) + start);
    }

    /**
     * True with probability percent/100: a is uniform over 1..100, so percent 30 succeeds for a =
     * 1..30; 0 or less never succeeds and 100 or more always does.
     */
    public static boolean getChance(int percent) {
        int a = getRandom(1, 100);
        return percent >= a;
    }

    /**
     * Deletes every character in the class, ASCII and full-width punctuation alike, then trims the
     * ends; spaces inside the text stay. Example: " a,b!c " becomes "abc".
     */
    public static String StringFilter(String str) throws PatternSyntaxException {
        // 清除掉所有特殊字符
        String regEx = "[`~!@#$%^&*()+=|{}':;',\\[\\].<>/?~！@#￥%……&*（）——+|{}【】‘；：”“’。，、？]";
        Pattern p = Pattern.compile(regEx);
        Matcher m = p.matcher(str);
        return m.replaceAll("").trim();
    }

    /**
     * Turns a query string such as "b=2&a=1" into a signed one. A nonce from 1 to 10000 is added,
     * each value is filtered by StringFilter and URL-encoded, keys are sorted and "sign" is
     * dropped. The lowercase MD5 of the joined pairs plus "key=" and Constants.MD5KEY is then
     * appended. With nonce 42 the result is "a=1&b=2&nonce=42&&sign=<md5>", because the joined
     * pairs keep their trailing '&'.
     */
    public static String getSignParam(String object) throws UnsupportedEncodingException {
        String param = "";
        // Throws NullPointerException for null input; an empty string yields just the nonce.
        if (object.equals("")) {
            param = "nonce=" + getRandom(1, 10000);
        } else {
            param = object + "&nonce=" + getRandom(1, 10000);
        }

        Map<String, String[]> connect = new HashMap<>();
        String[] sz = param.split("&");
        for (int i = 0; i < sz.length; i++) {
            // split drops trailing empty pieces, so "k=" and "k" both give an empty value, and for
            // "k=a=b" only "a" is kept; a repeated key keeps its last value.
            String[] ss = sz[i].split("=");
            if (ss.length == 1) {
                connect.put(ss[0], new String[]{""});
            } else if (ss.length > 1) {
                connect.put(ss[0], new String[]{URLEncoder.encode(StringFilter(ss[1]), "utf-8")});
            }
        }
        // 这里将map.keySet()转换成list
        List<String> list = new ArrayList(connect.keySet());
        //然后通过比较器来实现排序
        Collections.sort(list, new Comparator<String>() {
            //升序排序
            public int compare(String o1, String o2) {
                // String.compareTo orders by character code, so sorting is case-sensitive and
                // uppercase keys come before lowercase ones.
                return o1.compareTo(o2);
            }
        });
        //list字符串的拼接
        StringBuffer stringBuffer = new StringBuffer();
        for (String sg : list) {
            if (!sg.equals("sign")) {
                stringBuffer.append(sg).append("=").append(connect.get(sg)[0]).append("&");
            }
        }
        String urlStr = stringBuffer.toString();

        // The MD5 covers the filtered, encoded values exactly as they appear in urlStr, followed
        // by "key=" and MD5KEY.
        String sign = MD5Util.MD5(stringBuffer.append("key=").append(Constants.MD5KEY).toString());
        sign = sign.toLowerCase();
        Log.e("DML", "==request url==" + urlStr + "&sign=" + sign);

        return urlStr + "&sign=" + sign;
    }

    /**
     * Mutates map: adds a random "none" entry, then signs every entry except "sign" the same way
     * as getSignParam, but with raw values (no filtering or encoding), and stores the lowercase
     * MD5 under "sign". The map must be mutable; signing it again replaces "none" and "sign".
     * Example: {a=1} with none 7 signs "a=1&none=7&key=" plus MD5KEY.
     */
    public static String getSign(Map<String, String> map) {
        map.put("none", "" + Util.getRandom(1, 10000));
        // 这里将map.keySet()转换成list
        List<String> list = new ArrayList(map.keySet());
        //然后通过比较器来实现排序
        Collections.sort(list, new Comparator<String>() {
            //升序排序
            public int compare(String o1, String o2) {
                return o1.compareTo(o2);
            }
        });
        //list字符串的拼接
        StringBuffer stringBuffer = new StringBuffer();
        for (String sg : list) {
            if (!sg.equals("sign")) {
                // StringBuffer appends a null value as the text "null".
                stringBuffer.append(sg).append("=").append(map.get(sg)).append("&");
            }
        }

        String sign = MD5Util.MD5(stringBuffer.append("key=").append(Constants.MD5KEY).toString());
        sign = sign.toLowerCase();
        map.put("sign", sign);
        return sign;
    }
}
