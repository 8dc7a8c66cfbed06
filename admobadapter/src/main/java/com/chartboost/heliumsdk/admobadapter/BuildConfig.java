package com.chartboost.heliumsdk.admobadapter;

public final class BuildConfig {
  public static final String LIBRARY_PACKAGE_NAME = "com.chartboost.heliumsdk.admobadapter";
  public static final boolean DEBUG = false;

  public static final String BUILD_TYPE = "release";

  public static final String HELIUM_ADAPTER_VERSION = "2.3.1.1";
}
