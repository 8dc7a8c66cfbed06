package com.chartboost.heliumsdk;

import org.jetbrains.annotations.NotNull;

/**
 * Receives impression-level data; the data passed to onImpression is never null.
 */
public interface HeliumIlrdObserver {
    /**
     * Called when an impression occurs.
     *
     * @param impressionData - bundled data to be used for ilrd event logging
     */
    void onImpression(@NotNull HeliumImpressionData impressionData);

}
