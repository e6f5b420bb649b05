/*
 * Application subclass that, at process start, installs multidex, starts the login,
 * install-attribution, social-login and X5 web SDKs, and picks which ad network index to use. The
 * ad SDK inits are deferred through a main-thread Handler message, so they run after onCreate
 * returns; when they are done, is_advertise_finish is set. initSystem reuses game configuration
 * from SharedPreferences if it is under six hours old, and otherwise refreshes it through
 * GameInfoEntity.init and caches it again. In the normal paths, initAdvertise then sets
 * current_ad_index, and its callback sets Constants.IS_APPLICATION_FINISH. The index comes from
 * the configured comma-separated ad_proportion percentages: a random weighted draw for a
 * logged-out user, or the network whose share the user's history most undershoots.
 */
package com.md.opsm;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.support.multidex.MultiDex;
import android.util.Log;
import android.webkit.WebView;

import com.alibaba.fastjson.JSONObject;
import com.baidu.mobads.AdView;
import com.bun.miitmdid.core.JLibrary;
import com.bun.miitmdid.core.MdidSdkHelper;
import com.bun.supplier.IIdentifierListener;
import com.bun.supplier.IdSupplier;
import com.chuanglan.shanyan_sdk.OneKeyLoginManager;
import com.chuanglan.shanyan_sdk.listener.InitListener;
import com.obvadex.b.start.ObvaDexAdManagerHolder;
import com.fm.openinstall.OpenInstall;
import com.hytt.hyadxopensdk.HyAdXOpenSdk;
import com.md.opsm.controller.OpsManagerController;
import com.md.opsm.entity.GameInfoEntity;
import com.md.opsm.entity.LoginEntity;
import com.md.opsm.util.Constants;
import com.md.opsm.util.CustomCallback;
import com.md.opsm.util.Util;
import com.tencent.smtt.sdk.QbSdk;
import com.selratro.hlyc.ad.TTAdManagerHolder;
import com.selratro.hlyc.baidu.BaiduAdManagerAction;
import com.selratro.hlyc.wxapi.WxSDKLogin;

import java.util.Date;

public class OpsApplication extends Application {

    /**
     * Index of the selected ad network, written by initAdvertise; 0 is the fallback set whenever
     * configuration or the server query is missing or fails.
     */
    public static int current_ad_index = 0;
    public static boolean is_advertise_finish = false;

    /**
     * Upper bound for drawing current_sametime_max_ad_index; the draw range is 0 to this value
     * minus one.
     */
    public static int sametime_max_ad_index = 2;
    public static int current_sametime_max_ad_index = 0;

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Must run before any class from a secondary dex file is loaded, which is why it is in
        // attachBaseContext rather than onCreate.
        MultiDex.install(this);
    }

    @Override
    public void onCreate() {
        super.onCreate();

        Log.d("DML", "==OpsApplication.initSystem1==");
        // Only posts a message; the ad SDKs themselves initialise later on the main looper, after
        // the rest of onCreate has run.
        initAdvSDK();

        // Completion is signalled through Constants.IS_APPLICATION_FINISH, possibly after a
        // network round trip, not by this call returning.
        initSystem();

        Util.debug("init", "OpsApplication11");

        OneKeyLoginManager.getInstance().setDebug(true);
        initShanyanSDK(getApplicationContext());

        initOpenInstallSDK(getApplicationContext());
        initWxLoginSDK(getApplicationContext());
        //初始化x5内核
        initX5WebView(getApplicationContext());

        Util.debug("init", "OpsApplication12");
    }

    /**
     * Created while the Application is constructed on the main thread, so it binds to the main
     * looper; the callback ignores message.what and runs each ad SDK init in sequence.
     */
    private Handler mHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message message) {
            Util.debug("init", "OpsApplication_initSdk start");

            initTTAdv(getApplicationContext());

            initObvaDex(getApplicationContext());

            initGDTAdv(getApplicationContext());

            initAdHubAdv(getApplicationContext());

            initHyAdv(getApplicationContext());

            initBaiduAdv(getApplicationContext());

            Util.debug("init", "OpsApplication_initSdk over");

            // Set only after all the inits ran. When Constants.AD_OPEN is false no message is
            // sent, so this stays false.
            is_advertise_finish = true;
            return true;
        }
    });

    public void initAdvSDK() {
        if (Constants.AD_OPEN) {
            mHandler.sendEmptyMessage(0);
        }
    }

    private void initTTAdv(final Context context) {
        TTAdManagerHolder.init(context);
    }

    private void initObvaDex(Context c) {
        Util.debug("init", "OpsApplication_obvadex");
        ObvaDexAdManagerHolder.init(c, false);
    }

    private void initGDTAdv(final Context context) {
    }

    private void initBaiduAdv(Context context) {
        try {
            // Any Throwable from either identifier SDK call, linkage errors included, is swallowed
            // so that the web-view suffix and AdView setup below still run.
            JLibrary.InitEntry(this);
            // The int returned by InitSdk is only logged; the advertising identifier arrives
            // asynchronously in OnSupport and is logged only when a supplier is passed.
            Log.e("mdidsdk", "初始化" + MdidSdkHelper.InitSdk(getApplicationContext(), true, new IIdentifierListener() {
                        @Override
                        public void OnSupport(boolean bysupport, IdSupplier idSupplier) {
                            if (idSupplier != null) {
                                Log.e("oaid", "oaid=" + idSupplier.getOAID());
                            }
                        }
                    })
            );
        } catch (Throwable e) {
            e.printStackTrace();
        }

        // From Android P, a process other than the default one needs its own WebView data
        // directory suffix, and it must be set before any WebView is created in that process.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            String processName = getProcessName(this);
            if (!"com.md.farm".equals(processName)) {//判断不等于默认进程名称
                WebView.setDataDirectorySuffix(processName);
            }
        }
        AdView.setAppSid(context, BaiduAdManagerAction.APPID);
    }

    /**
     * Scans running processes for the entry whose pid matches this process; returns null for a
     * null context or when no entry matches.
     */
    private String getProcessName(Context context) {
        if (context == null) return null;
        ActivityManager manager = (ActivityManager) context.getSystemService(ACTIVITY_SERVICE);
        for (ActivityManager.RunningAppProcessInfo processInfo : manager.getRunningAppProcesses()) {
            if (processInfo.pid == android.os.Process.myPid()) {
                return processInfo.processName;
            }
        }
        return null;
    }

    private void initAdHubAdv(Context context) {
        Log.e("DML", "===initAdHubAdv===1==");
        Util.debug("init", "OpsApplication_hub");
        Log.e("DML", "===initAdHubAdv===2==");
    }

    private void initHyAdv(Context context) {
        HyAdXOpenSdk.getInstance().init(this, "1");
    }

    private void randowmSametimeAdIndex() {
        current_sametime_max_ad_index = Util.getRandom(0, sametime_max_ad_index - 1);
        current_sametime_max_ad_index = 2;
        Log.d("DML", "=====this.current_sametime_max_ad_index===" + current_sametime_max_ad_index);
    }


    private void initSystem() {
        try {
            randowmSametimeAdIndex();

            // The 'merge_entity' file holds two keys written together by updateEntity: last_time
            // as epoch milliseconds in decimal text, and game_entity as the configuration JSON.
            final SharedPreferences sp = getSharedPreferences("merge_entity", Context.MODE_PRIVATE);
            String last_time = sp.getString("last_time", null);
            // No timestamp means nothing has been cached yet, so the configuration is fetched.
            if (last_time == null) {
                this.updateEntity(sp, new CustomCallback() {
                    @Override
                    public void callback(Object entity) throws Exception {
                        initAdvertise(new CustomCallback() {
                            @Override
                            public void callback(Object entity) throws Exception {
                                Constants.IS_APPLICATION_FINISH = true;
                                Util.debug("init", "IS_APPLICATION_FINISH 1");
                            }
                        });
                    }
                });
            } else {
                long nowTime = new Date().getTime();
                // A stored value that is not a number throws NumberFormatException, which sends
                // control to the catch block below.
                long lastTime = Long.parseLong(last_time);
                long dvalue = nowTime - lastTime;
                // 1000*3600*6 is 21,600,000 ms, or six hours. A 5 h age gives
                // 18,000,000/21,600,000 = 0, so the cache is used; 7 h gives 1, so the
                // configuration is refetched. A negative age, from a clock set back, also counts
                // as fresh.
                if (dvalue / (1000l * 3600 * 6) < 1) {
                    String gameInfoString = sp.getString("game_entity", null);

                    // A timestamp without configuration JSON is handled the same way as an expired
                    // cache.
                    if (gameInfoString == null) {
                        this.updateEntity(sp, new CustomCallback() {
                            @Override
                            public void callback(Object entity) throws Exception {
                                initAdvertise(new CustomCallback() {
                                    @Override
                                    public void callback(Object entity) throws Exception {
                                        Constants.IS_APPLICATION_FINISH = true;
                                        Util.debug("init", "IS_APPLICATION_FINISH 3");
                                    }
                                });
                            }
                        });
                    } else {
                        // Restores the cached configuration into the shared
                        // Constants.gameInfoEntity, which initAdvertise and getRandomAdvIndex
                        // read.
                        Constants.gameInfoEntity = JSONObject.parseObject(gameInfoString).toJavaObject(GameInfoEntity.class);

                        initAdvertise(new CustomCallback() {
                            @Override
                            public void callback(Object entity) throws Exception {
                                Constants.IS_APPLICATION_FINISH = true;
                                Util.debug("init", "IS_APPLICATION_FINISH 4");
                            }
                        });

                    }
                } else {
                    this.updateEntity(sp, new CustomCallback() {
                        @Override
                        public void callback(Object entity) throws Exception {
                            initAdvertise(new CustomCallback() {
                                @Override
                                public void callback(Object entity) throws Exception {
                                    Constants.IS_APPLICATION_FINISH = true;

                                    Util.debug("init", "IS_APPLICATION_FINISH 2");
                                }
                            });
                        }
                    });
                }

            }
        } catch (Exception e) {
            // Only exceptions thrown synchronously reach here. The fallback refetches
            // configuration and marks the application finished without calling initAdvertise, so
            // current_ad_index keeps whatever value it already holds.
            e.printStackTrace();
            Log.e("DML", "gameEntity exception. ", e);
            GameInfoEntity.init(new CustomCallback() {
                @Override
                public void callback(Object entity) throws Exception {
                    Constants.IS_APPLICATION_FINISH = true;

                    Util.debug("init", "IS_APPLICATION_FINISH 5");
                }
            });
        }
    }

    /**
     * 获取广告随机索引
     */
    private int getRandomAdvIndex() {
        // ad_proportion is a list of comma-separated integer percentages, one per ad network; a
        // non-numeric entry throws NumberFormatException to the caller.
        String[] ad_proportion_array = Constants.gameInfoEntity.getAd_proportion().split(",");
        int randowm = Util.getRandom(1, 100);
        int temp = 1;
        // Returned unchanged when no band contains the draw, for example when the percentages sum
        // to 90 and the draw is 95.
        int index = 1;
        for (int i = 0; i < ad_proportion_array.length; i++) {
            int v = Integer.parseInt(ad_proportion_array[i]);
            // Each entry v owns the band [temp, temp+v). With '30,50,20', a draw of 45 misses
            // [1,31), falls in [31,81) and returns 1, while a draw of 100 lands in [81,101) and
            // returns 2.
            if (temp <= randowm && randowm < temp + v) {
                index = i;
                break;
            }
            temp += v;
        }
        Log.e("DML", "====current_ad_index===" + index + "    randowm:" + randowm);
        return index;
    }

    /**
     * 选定当前使用的广告索引
     */
    private void initAdvertise(final CustomCallback callback) {
        // A null entity takes the local weighted draw. Logged-in users with configuration present
        // get their index from the request callbacks, so the callback fires after the trailing
        // debug line below. In the other branches it fires synchronously, always once with "1".
        LoginEntity entity = OpsManagerController.loadLoginEntity(getApplicationContext());
        Log.e("DML", "====entity===" + entity);

        if (entity == null) {
            if (Constants.gameInfoEntity == null || Constants.gameInfoEntity.getAd_proportion() == null) {
                setDefaultIndex();
            } else {
                current_ad_index = getRandomAdvIndex();
            }
            try {
                callback.callback("1");
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            if (Constants.gameInfoEntity != null) {
                Log.e("DML", "=2=" + Constants.gameInfoEntity.getAd_proportion());
                Util.debug("initAdvertise", "Constants.gameInfoEntity != null 1");
                // A success response with code 0 uses the user's history. Any other code, a parse
                // failure or a request error falls back to index 0.
                Util.getRequestStat("/user/advertise/query.do?userid=" + entity.getUid(), new CustomCallback() {
                    @Override
                    public void callback(Object strValue) throws Exception {
                        Log.e("DML", "====/user/advertise/query.do===" + strValue);
                        Util.debug("initAdvertise", "Constants.gameInfoEntity != null 2 " + strValue);
                        try {
                            JSONObject j = JSONObject.parseObject(strValue.toString());
                            if (j.getIntValue("code") == 0) {
                                String[] ad_proportion_array = Constants.gameInfoEntity.getAd_proportion().split(",");

                                // A missing data object or user_adv_list throws, and the catch
                                // below resets the index to 0.
                                String user_adv_list = j.getJSONObject("data").getString("user_adv_list");
                                String[] user_adv_list_array = user_adv_list.split(",");
                                Log.e("DML", "====user_adv_list===" + user_adv_list_array.length + "    " + ad_proportion_array.length);
                                // Splitting an empty string yields one empty element, so an empty
                                // history falls back to the random weighted draw.
                                if (!"".equals(user_adv_list_array[0])) {
                                    int[] a = getAdvRates(user_adv_list_array, ad_proportion_array.length);
                                    int index = getPropertionIndex(a, ad_proportion_array);
                                    current_ad_index = index;
                                } else {
                                    current_ad_index = getRandomAdvIndex();
                                }

                            } else {
                                setDefaultIndex();
                            }
                        } catch (Exception e) {
                            setDefaultIndex();
                            e.printStackTrace();
                        }
                        Util.debug("initAdvertise", "Constants.gameInfoEntity != null 3 " + current_ad_index);
                        Util.debug("initAdvertise", "Constants.gameInfoEntity != null 4 ");
                        callback.callback("1");
                    }
                }, new CustomCallback() {
                    @Override
                    public void callback(Object strValue) throws Exception {
                        setDefaultIndex();
                        Log.e("DML", "==error==/user/advertise/query.do===" + strValue);
                        Util.debug("initAdvertise", "error 1 ");
                        Util.debug("initAdvertise", "error 2 ");
                        callback.callback("1");
                    }
                });
            } else {
                Util.debug("initAdvertise", "Constants.gameInfoEntity == null 1 ");
                setDefaultIndex();
                Util.debug("initAdvertise", "Constants.gameInfoEntity == null 2 ");
                Util.debug("initAdvertise", "Constants.gameInfoEntity == null 3 ");
                try {
                    callback.callback("1");
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        Util.debug("initAdvertise", "Constants.gameInfoEntity over ");
    }

    private void setDefaultIndex() {
        current_ad_index = 0;
    }

    /**
     * @return 一次轮询广告获取比例
     */
    private int[] getAdvRates(String[] listArray, int adSDKSize) {
        // Counts how often each network index appears in the history and turns the counts into
        // truncated percentages. Entries at or above adSDKSize are skipped; a negative entry
        // throws ArrayIndexOutOfBoundsException, which initAdvertise's catch turns into index 0.
        int[] count = new int[adSDKSize];
        int[] sizes = new int[adSDKSize];
        for (int i = 0; i < listArray.length; i++) {
            int v = Integer.parseInt(listArray[i]);
            if (v < adSDKSize) {
                count[v]++;
            }
        }
        int t = 0;
        for (int i = 0; i < count.length; i++) {
            t += count[i];
        }
        for (int i = 0; i < count.length; i++) {
            // Example: history '0,1,1,3' with 3 networks gives counts [1,2,0] (the 3 is skipped),
            // a total of 3, and percentages [33,66,0]. If every entry was skipped, the total is 0,
            // the float division yields NaN, and the cast makes each share 0.
            sizes[i] = (int) (count[i] * 1f / t * 100);
        }
        return sizes;
    }

    /**
     * @return 一次轮询广告比例最高的类型
     */
    private int getPropertionIndex(int[] runV, String[] listArray) {
        // Computes each network's shortfall: its configured percentage minus its share in the
        // user's history, or the full percentage when the history array is shorter.
        int[] tempL = new int[listArray.length];
        for (int i = 0; i < listArray.length; i++) {
            if (i < runV.length) {
                tempL[i] = Integer.parseInt(listArray[i]) - runV[i];
            } else {
                tempL[i] = Integer.parseInt(listArray[i]) - 0;
            }
        }
        int index = 0;
        int maxValue = 0;
        // Keeps the first largest strictly positive shortfall. With '30,50,20' and shares
        // [33,66,0], the shortfalls are [-3,-16,20], so index 2 is chosen; if no shortfall is
        // positive, index 0 is returned.
        for (int i = 0; i < tempL.length; i++) {
            if (maxValue < tempL[i]) {
                maxValue = tempL[i];
                index = i;
            }
        }
        Log.e("DML", "===maxValue==" + maxValue + "=====index:" + index);
        return index;
    }

    public void updateEntity(final SharedPreferences sp, final CustomCallback callback) {
        // The timestamp and JSON are written only after GameInfoEntity.init reports back, and they
        // rely on that call having set Constants.gameInfoEntity. apply() queues the disk write
        // asynchronously, while the in-memory preferences update at once.
        GameInfoEntity.init(new CustomCallback() {
            @Override
            public void callback(Object b) throws Exception {

                Date date = new Date();
                SharedPreferences.Editor editor = sp.edit();// 获取编辑器
                editor.putString("last_time", date.getTime() + "");
                editor.putString("game_entity", Constants.gameInfoEntity.toJSONString());
                editor.apply();
                // The caller's callback runs only after the cache is updated, so initAdvertise
                // sees the fresh configuration.
                callback.callback(b);
            }
        });


    }

    private void initWxLoginSDK(Context context) {
        WxSDKLogin.initWx(this);
    }

    private void initOpenInstallSDK(Context context) {
        // OpenInstall init is limited to the main process, so any secondary process of the app
        // skips it.
        if (OpenInstall.isMainProcess(context)) {
            //初始化
            OpenInstall.init(context);
        }
    }

    private void initShanyanSDK(Context c) {
        // The init result is only logged; a failed init does not block startup.
        OneKeyLoginManager.getInstance().init(c, "YOUR_SHANYAN_APP_ID", new InitListener() {
            @Override
            public void getInitStatus(int code, String result) {
                Log.d("DML", "初始化： code==" + code + "   result==" + result);
            }

        });
    }

    private void initX5WebView(Context context) {
        QbSdk.PreInitCallback cb = new QbSdk.PreInitCallback() {

            public void onViewInitFinished(boolean arg0) {
                Log.d("DML", " onViewInitFinished is " + arg0);
            }

            public void onCoreInitFinished() {

            }
        };

        // Starts X5 environment setup asynchronously; the flag passed to onViewInitFinished is
        // only logged, and onCoreInitFinished does nothing.
        QbSdk.initX5Environment(getApplicationContext(), cb);

    }
}
