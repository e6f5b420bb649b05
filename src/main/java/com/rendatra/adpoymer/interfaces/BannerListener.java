package com.rendatra.adpoymer.interfaces;

/** Listener of the banner ad. */
public interface BannerListener extends AdListener {
}
