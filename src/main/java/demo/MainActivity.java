/*
 * onCreate puts the engine's view on screen, registers the activity in the static inst and with
 * the framework manager, and shows the debug dialog. A background thread then polls every 100 ms
 * until the application reports it has finished, and posts initAds to the main thread, so every ad
 * SDK starts on the UI thread after the game info is loaded. checkApkUpdate2 stands apart: it
 * fetches the server's version, may show the upgrade dialog, and reports through a ValueCallback.
 */
package demo;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.webkit.ValueCallback;

import com.alibaba.fastjson.JSONObject;
import com.md.opsm.BuildConfig;
import com.md.opsm.OpsFrameworkManager;
import com.md.opsm.controller.OpsManagerController;
import com.md.opsm.util.Constants;
import com.md.opsm.util.CustomCallback;
import com.md.opsm.util.Util;
import com.selratro.hlyc.ad.TTAdManagerAction;
import com.selratro.hlyc.adhub.AdhubAdManagerAction;
import com.selratro.hlyc.baidu.BaiduAdManagerAction;
import com.selratro.hlyc.gdt.GDTAdManagerAction;
import com.selratro.hlyc.hy.HyAdManagerAction;
import com.selratro.hlyc.obvadex.ObvaDexAdManagerAction;

import eldetia.game.browser.GameView;
import lant.CustomDialog;
import lant.DebugDialog;

/**
 * The game's screen: the engine's view, the debug dialog, and, once the application has its game
 * info, every ad network's slots and the splash ads.
 */
public class MainActivity extends Activity {
    public static MainActivity inst;
    public static DebugDialog mDebugDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set first so code reaching MainActivity.inst finds this activity; a later onCreate
        // replaces it.
        inst = this;
        setContentView(new GameView(this));
        OpsFrameworkManager.getInstance().setGameActivity(this);
        mDebugDialog = new DebugDialog(this);
        mDebugDialog.show();
        new Thread(new Runnable() {
            @Override
            public void run() {
                // The flag is polled, not waited on; an interrupt ends the thread without
                // initialising any ads.
                while (!Constants.IS_APPLICATION_FINISH) {
                    try {
                        Thread.sleep(100);
                    } catch (InterruptedException e) {
                        return;
                    }
                }
                // The main-looper handler moves initAds onto the UI thread, where the ad SDKs can
                // create their views.
                JSBridge.m_Handler.post(new Runnable() {
                    @Override
                    public void run() {
                        initAds();
                    }
                });
            }
        }).start();
    }

    private void initAds() {
        // With ads switched off nothing is initialised, splash ads included.
        if (!Constants.AD_OPEN) {
            return;
        }
        TTAdManagerAction.init(this);
        GDTAdManagerAction.init(this);
        ObvaDexAdManagerAction.init(this);
        AdhubAdManagerAction.init(this);
        HyAdManagerAction.init(this);
        BaiduAdManagerAction.init(this);
        ObvaDexAdManagerAction.initSplash(this);
        GDTAdManagerAction.initSplash(this);
    }

    /**
     * Asks the game server for the current app version. The callback hears, on the UI thread, 2
     * when this app is current (or the server cannot say), else 1 after the player chose to update
     * (the download page is opened) or 0 after cancel.
     */
    public void checkApkUpdate2(final Activity activity, final ValueCallback<Integer> callback) {
        Util.getRequest("/game/version.do?gameid=" + BuildConfig.GAME_ID, new CustomCallback() {
            @Override
            public void callback(Object obj) throws Exception {
                // A missing data object counts as up to date. Versions are compared as plain
                // strings, so installed "1.0" against server "1.0" answers 2, while "1.0" against
                // "1.0.0" shows the dialog.
                JSONObject data = JSONObject.parseObject(obj.toString()).getJSONObject("data");
                String current = activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0).versionName;
                if (data == null || current.equals(data.getString("version"))) {
                    answer(callback, 2);
                    return;
                }
                final String url = data.getString("url");
                final String version = data.getString("version");
                // This callback may run on the HTTP helper's thread, so the dialog is built on the
                // UI thread.
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        CustomDialog.showUpgrade(activity, false, "发现新版本 " + version, url, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                                // Click handlers already run on the UI thread, so 1 and 0 are
                                // delivered directly instead of through answer.
                                callback.onReceiveValue(1);
                            }
                        }, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                callback.onReceiveValue(0);
                            }
                        }, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Opens the QQ group with key index 0, then repeats the whole
                                // check with the same callback, so a new request and possibly a
                                // new dialog follow.
                                OpsManagerController.joinQQGroup(0);
                                checkApkUpdate2(activity, callback);
                            }
                        });
                    }
                });
            }
        }, new CustomCallback() {
            @Override
            public void callback(Object obj) throws Exception {
                Log.e("DML", "version check failed: " + obj);
                // A failed request is treated like an up-to-date app, so the game is not held up
                // by the version server.
                answer(callback, 2);
            }
        });
    }

    /**
     * Posts to the main looper so the callback runs on the UI thread whichever thread produced the
     * answer.
     */
    private void answer(final ValueCallback<Integer> callback, final int code) {
        JSBridge.m_Handler.post(new Runnable() {
            @Override
            public void run() {
                callback.onReceiveValue(code);
            }
        });
    }
}
