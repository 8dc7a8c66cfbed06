/*
 * Only namespaces the Size enum that bids carry to pick a banner's dimensions.
 */
package com.chartboost.heliumsdk.ad;

/**
 * Helium banner ads.
 */
public class HeliumBannerAd {

    /**
     * The banner sizes: STANDARD 320x50, MEDIUM 300x250 and LEADERBOARD 728x90.
     */
    public enum Size {
        STANDARD,
        MEDIUM,
        LEADERBOARD
    }
}
