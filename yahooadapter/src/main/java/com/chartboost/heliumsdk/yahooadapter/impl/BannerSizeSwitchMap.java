/*
 * Builds a table, once at class load, that gives each banner size ordinal a small fixed number so
 * code can branch on sizes by plain integer.
 */
package com.chartboost.heliumsdk.yahooadapter.impl;

import com.chartboost.heliumsdk.ad.HeliumBannerAd;

public final class BannerSizeSwitchMap {

    // Maps each HeliumBannerAd.Size ordinal to its switch case index
    public static final int[] CASE_INDEX_BY_SIZE;

    static {
        // Sized from every size value, so any size not set below keeps the default zero.
        int[] sizeCases = new int[HeliumBannerAd.Size.values().length];
        sizeCases[HeliumBannerAd.Size.STANDARD.ordinal()] = 1;
        sizeCases[HeliumBannerAd.Size.MEDIUM.ordinal()] = 2;
        sizeCases[HeliumBannerAd.Size.LEADERBOARD.ordinal()] = 3;
        CASE_INDEX_BY_SIZE = sizeCases;
    }
}
