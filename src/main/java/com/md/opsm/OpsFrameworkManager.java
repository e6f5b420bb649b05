package com.md.opsm;

import android.app.Activity;
import android.content.Intent;

import com.obvadex.zkad.ad.WebActivity;

/** Holds the game's activity, which the ads, toasts and screens are shown over. */
public class OpsFrameworkManager {
    private static final OpsFrameworkManager instance = new OpsFrameworkManager();
    private Activity gameActivity;

    public static OpsFrameworkManager getInstance() {
        return instance;
    }

    public Activity getGameActivity() {
        return gameActivity;
    }

    public void setGameActivity(Activity gameActivity) {
        this.gameActivity = gameActivity;
    }

    /** The web page screen with the url, titled by title. */
    public void openWebView(final String url, final String title) {
        gameActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                gameActivity.startActivity(new Intent(gameActivity, WebActivity.class)
                        .putExtra("url", url).putExtra("title", title));
            }
        });
    }

    public void openWebViewDefault(String url, String title) {
        openWebView(url, title);
    }
}
