package com.md.opsm;

public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean("true");
  public static final String APPLICATION_ID = "com.md.opsm";
  public static final String BUILD_TYPE = "debug";
  public static final String FLAVOR = "";
  public static final int VERSION_CODE = 1;
  public static final String VERSION_NAME = "1.0";

  public final static int GAME_ID=1022;	//游戏ID

  public final static String TT_APP_ID="YOUR_TT_APP_ID";
  
	 
}
