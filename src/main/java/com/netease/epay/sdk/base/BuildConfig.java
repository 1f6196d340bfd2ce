package com.netease.epay.sdk.base;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final boolean LOG_DEBUG = false;
  public static final boolean MOCK_DEBUG = false;
  public static final String LIBRARY_PACKAGE_NAME = "com.netease.epay.sdk.base";
  public static final String BUILD_TYPE = "release";
  public static final int VERSION_CODE = 12664;
  public static final String VERSION_NAME = "android7.13.6";
  public static final String EX_HOST_URL = "service-sandbox.example";
  public static final String HOST_URL = "service.example";
  public static final String ARTIFACT_VERSION = "7.13.6.1";
  public static final String CI_BUILD_NUMBER = "1905";
  public static final String GIT_COMMIT = "6963c562ff364ae7c754b29fe46c98b0ab0698db";
  public static final String urlPrefix = "https://service.example/sdk_api/v1/";
}
