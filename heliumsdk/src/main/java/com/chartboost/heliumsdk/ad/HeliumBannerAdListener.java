package com.chartboost.heliumsdk.ad;

import java.util.HashMap;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Provides info about Helium ads.
 */
public interface HeliumBannerAdListener {

    /**
     * This method is invoked when caching a Helium ad for the given Helium placement has finished.
     *
     * @param placementName     - The Helium placement name to inspect.
     * @param heliumAdError     - Error experienced during caching.
     */
    void didCache(@NotNull String placementName, @Nullable HeliumAdError heliumAdError);

    /**
     * This method is invoked when a Helium ad is shown on the screen.
     *
     * @param placementName     - The Helium placement name to inspect.
     * @param heliumAdError     - Error experienced during showing the ad.
     */
    void didShow(@NotNull String placementName, @Nullable HeliumAdError heliumAdError);

    /**
     * Invoked when the banner ad is closed.
     *
     * @param placementName     - The Helium placement name to inspect.
     * @param heliumAdError     - Error experienced during interaction with the ad.
     */
    void didClose(@NotNull String placementName, @Nullable HeliumAdError heliumAdError);

    /**
     * Invoked when a winning bid is received for the placement.
     *
     * @param placementName    - The Helium placement name to inspect.
     * @param biddingTokenData - The winning bid info.
     */
    void didReceiveWinningBid(@NotNull String placementName, @NotNull HashMap<String, String> biddingTokenData);
}
