package com.chartboost.heliumsdk.events;

import androidx.annotation.Nullable;

import com.chartboost.heliumsdk.domain.ChartboostMediationError;

/**
 * Event that is sent as a partner network completes its initialization.
 */
public class PartnerSDKStartedEvent {
    /**
     * {@code null} if the initialization complete without any errors.
     */
    @Nullable
    public final ChartboostMediationError error;

    /**
     * {@code true} if the partner is the last one to initialize (of the ones requested by the initialize call); {@code false} otherwise.
     */
    public final boolean isLastSDKToInitialize;

    /**
     * One event per partner. The error and the last-partner flag are independent, so a failed
     * partner can still be the one that ends the initialize call.
     */
    public PartnerSDKStartedEvent(@Nullable ChartboostMediationError error, boolean isLastSDKToInitialize) {
        this.error = error;
        this.isLastSDKToInitialize = isLastSDKToInitialize;
    }
}
