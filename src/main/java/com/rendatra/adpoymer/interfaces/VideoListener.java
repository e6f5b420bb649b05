package com.rendatra.adpoymer.interfaces;

/** Listener of rewarded videos: onReward once the video has played. */
public interface VideoListener extends AdListener {
    void onReward();
}
