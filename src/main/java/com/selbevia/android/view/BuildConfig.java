package com.selbevia.android.view;

public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean("true");
  public static final String APPLICATION_ID = "com.selbevia.android.view";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "";
  public static final int VERSION_CODE = 2310;
  public static final String VERSION_NAME = "2.3.1.0";
  public static final boolean DEBUG_LOG = false;
  public static final String HOST = "https://engine.adhost.example";
  public static final String HOST_ACTIVITY = "https://activity.adhost.example";
}
