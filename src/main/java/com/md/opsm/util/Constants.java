package com.md.opsm.util;

import com.md.opsm.entity.GameInfoEntity;

public class Constants {
    /** true: the game server's test path (/server100/), false: the release path (//server100/). */
    public static boolean DEBUG_URL = false;
    /** Whether the ad SDKs are started at all. */
    public static boolean AD_OPEN = true;
    /** Set once the application has game info and an ad index; INIT waits for it. */
    public static volatile boolean IS_APPLICATION_FINISH = false;
    public static GameInfoEntity gameInfoEntity;
    /** Key of the game server's request signature. */
    public static final String MD5KEY = "YOUR_MD5_KEY";
}
