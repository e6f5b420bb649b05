package com.rendatra.adpoymer.manager;

/** The caller's handle on a interstitial request, handed on to each adapter it makes. */
public class InsertManager {
}
