package com.rendatra.adpoymer.model.type;

/** The ad kinds: splash (open), interstitial (insert), banner, native and rewarded video. */
public enum AdType {
    open, insert, banner, natives, videos
}
