package com.ralrorix.tianqi;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.ralrorix.weather";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "qihoo360";
  public static final int VERSION_CODE = 28;
  public static final String VERSION_NAME = "2.8.0";
}
