/*
 * Declares, all abstract, the feed ad a media app works with: texts, image and icon URLs, an app
 * flag, a source number, resume, and click and exposure calls.
 */
package com.obvadex.zkad.bean;

import java.util.List;

/** One feed (native) ad as the media sees it. */
public abstract class NativeInformationAd {
    public abstract boolean isAPP();

    public abstract void resume();

    public abstract List<String> getImgList();

    public abstract String getImgUrl();

    public abstract String getDese();

    public abstract String getTitle();

    public abstract String getIconUrl();

    public abstract int getAdFrom();

    public abstract void onAdClicked();

    public abstract void onAdExposed();
}
