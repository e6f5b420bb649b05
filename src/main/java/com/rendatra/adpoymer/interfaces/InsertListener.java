package com.rendatra.adpoymer.interfaces;

/** Listener of the interstitial ad. */
public interface InsertListener extends AdListener {
}
