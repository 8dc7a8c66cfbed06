package com.chartboost.heliumsdk.facebookadapter;

/**
 * The Facebook adapter build config.
 */
public final class BuildConfig {
    public static final String LIBRARY_PACKAGE_NAME = "com.chartboost.heliumsdk.facebookadapter";
    public static final boolean DEBUG = false;
    public static final String BUILD_TYPE = "release";

    /**
     * The Facebook adapter version.
     */
    public static final String HELIUM_ADAPTER_VERSION = "2.3.1.0";
}
