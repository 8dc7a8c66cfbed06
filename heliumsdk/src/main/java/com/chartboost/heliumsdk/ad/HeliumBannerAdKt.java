/*
 * Declares an empty final class with no fields or methods.
 */
package com.chartboost.heliumsdk.ad;

public final class HeliumBannerAdKt {}
