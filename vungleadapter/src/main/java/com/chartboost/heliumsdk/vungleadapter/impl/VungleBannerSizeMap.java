package com.chartboost.heliumsdk.vungleadapter.impl;

import com.chartboost.heliumsdk.ad.HeliumBannerAd;

/**
 * Maps the ordinal of each Helium banner size to a switch case index.
 */
public final class VungleBannerSizeMap {
    public static final int[] CASE_INDEX_BY_SIZE;

    static {
        // Sized from values() so every size's ordinal fits; sizes not listed below keep the
        // default 0, matching no case.
        int[] caseIndices = new int[HeliumBannerAd.Size.values().length];
        caseIndices[HeliumBannerAd.Size.STANDARD.ordinal()] = 1;
        caseIndices[HeliumBannerAd.Size.MEDIUM.ordinal()] = 2;
        caseIndices[HeliumBannerAd.Size.LEADERBOARD.ordinal()] = 3;
        CASE_INDEX_BY_SIZE = caseIndices;
    }
}
