/*
 * Callbacks a BasePartnerProxy makes to its owner. Every ad callback carries the proxy and the ad
 * type of its load or show, so one listener can serve several proxies and types.
 */
package com.chartboost.heliumsdk.proxies;

import androidx.annotation.Nullable;

import com.chartboost.heliumsdk.ad.HeliumAdError;

/**
 * The SDK side of a partner proxy: what the proxy's caller is told of its partner's results.
 * A null error means success.
 */
public interface PartnerProxyListener {
    /**
     * BasePartnerProxy.setUp calls this synchronously with an error when no adapter was bound;
     * otherwise it is called when the adapter finishes setting up.
     */
    void onPartnerInitialized(BasePartnerProxy proxy, @Nullable Error error);

    /**
     * Also called synchronously, with a null ad, when the requested type is not one the proxy
     * supports.
     */
    void onPartnerLoadedAd(BasePartnerProxy proxy, int adType, @Nullable Object ad, @Nullable HeliumAdError error);

    void onPartnerShowedAd(BasePartnerProxy proxy, int adType, @Nullable Object ad, @Nullable HeliumAdError error);

    void onPartnerClickedAd(BasePartnerProxy proxy, int adType, @Nullable Object ad, @Nullable HeliumAdError error);

    void onPartnerClosedAd(BasePartnerProxy proxy, int adType, @Nullable Object ad, @Nullable HeliumAdError error);

    void onPartnerRecordedImpression(BasePartnerProxy proxy, int adType, @Nullable Object ad, @Nullable HeliumAdError error);

    void onPartnerRewardedAd(BasePartnerProxy proxy, int adType, @Nullable Object ad, String reward, @Nullable HeliumAdError error);
}
