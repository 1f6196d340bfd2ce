package com.netease.epay.sdk.h5c;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String LIBRARY_PACKAGE_NAME = "com.netease.epay.sdk.h5c";
  public static final String BUILD_TYPE = "release";
  public static final String ARTIFACT_VERSION = "7.13.6.1";
}
