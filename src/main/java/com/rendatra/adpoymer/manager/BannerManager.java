package com.rendatra.adpoymer.manager;

/** The caller's handle on a banner request, handed on to each adapter it makes. */
public class BannerManager {
}
