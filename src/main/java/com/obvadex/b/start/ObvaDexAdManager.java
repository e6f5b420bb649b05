package com.obvadex.b.start;

import android.content.Context;

import com.obvadex.b.main.ObvaDexAdNative;

/** The ObvaDex SDK as the media sees it. */
public interface ObvaDexAdManager {
    ObvaDexAdManager init(Context context, String mediaId, String key, boolean isTestEV);

    ObvaDexAdNative createObvaDexAdNative();
}
