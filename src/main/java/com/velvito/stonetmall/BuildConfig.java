package com.velvito.stonetmall;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.velvito.stonetmall";
  public static final String BUILD_TYPE = "release";
  public static final int VERSION_CODE = 262;
  public static final String VERSION_NAME = "11.1.9";
  public static final String TIANDITU_TK = "YOUR_TIANDITU_KEY";
  public static final boolean LOG_DEBUG = false;
}
