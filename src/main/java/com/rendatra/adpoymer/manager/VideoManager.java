package com.rendatra.adpoymer.manager;

/** The caller's handle on a rewarded-video request, handed on to each adapter it makes. */
public class VideoManager {
}
