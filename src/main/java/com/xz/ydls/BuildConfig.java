package com.xz.ydls;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.xz.ydls.ddls";
  public static final String BUILD_TYPE = "dudulingsheng_嘟嘟铃声_百度手机助手";
  public static final String FLAVOR = "";
  public static final int VERSION_CODE = 172;
  public static final String VERSION_NAME = "1.7.2";
}
