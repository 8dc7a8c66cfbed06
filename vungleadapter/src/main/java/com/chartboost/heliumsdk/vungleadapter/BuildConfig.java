package com.chartboost.heliumsdk.vungleadapter;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {

    public static final String HELIUM_ADAPTER_VERSION = "2.3.2.0";

    public static final String LIBRARY_PACKAGE_NAME = "com.chartboost.heliumsdk.vungleadapter";
    public static final String BUILD_TYPE = "release";
    public static final boolean DEBUG = false;

}
