/*
 * Callbacks for feed ads: the loaded list, then exposure and click.
 */
package com.obvadex.zkad.listener;

import com.obvadex.zkad.bean.NativeInformationAd;

import java.util.List;

public interface FeedAdListener {
    void onNativeLoad(List<NativeInformationAd> list);

    void onAdExposed();

    void onAdClicked();
}
