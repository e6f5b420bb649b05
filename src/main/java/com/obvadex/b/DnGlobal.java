package com.obvadex.b;

/** SDK-wide flags of the ObvaDex entry. */
public class DnGlobal {
    /** Test mode: logging on, set by ObvaDexAdManagerImpl.init. */
    public static boolean isTestEV = false;
}
