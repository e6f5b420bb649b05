package com.obvadex.zkad.utils;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.obvadex.zkad.ad.WebActivity;

/** The screens an ad click leads to. */
public class CallActivityMethodUtil {
    /** The page in the SDK's web view screen. */
    public static void SkipActivity(Activity activity, String url) {
        activity.startActivity(new Intent(activity, WebActivity.class).putExtra("url", url));
    }

    /** The landing page in the browser. */
    public static void OpenTargetLink(Activity activity, String url) {
        activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
    }

    public static void CallTellPhone(Activity activity, String phone) {
        activity.startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phone)));
    }
}
