/*
 * Turns IronSource demand-only interstitial callbacks into Helium adapter listener calls, using
 * the placement name that IronSource reports as the ad identifier. IronSourceAdapter.load creates
 * one instance for each load and registers it as the single interstitial listener. Each failure
 * becomes a HeliumAdError that carries the IronSource error message and code 7.
 */
package com.chartboost.heliumsdk.ironsourceadapter.impl

import com.chartboost.heliumsdk.ad.HeliumAdError
import com.chartboost.heliumsdk.proxies.BasePartnerProxy.PartnerAdapterAdListener
import com.ironsource.mediationsdk.IronSource
import com.ironsource.mediationsdk.logger.IronSourceError
import com.ironsource.mediationsdk.sdk.ISDemandOnlyInterstitialListener

internal class InterstitialListener(
    private val partnerPlacementName: String,
    private val adListener: PartnerAdapterAdListener
) : ISDemandOnlyInterstitialListener {
    override fun onInterstitialAdReady(placementName: String) {
        // The listener is global, so a later load's listener may get this callback: loaded is
        // reported only if the placement that IronSource names is ready.
        if (IronSource.isISDemandOnlyInterstitialReady(placementName)) {
            adListener.onAdapterLoadedAd(placementName, null)
        }
    }

    /**
     * Failures are not filtered by readiness, so any placement's failure is passed to the listener
     * that is currently registered.
     */
    override fun onInterstitialAdLoadFailed(placementName: String, ironSourceError: IronSourceError) {
        adListener.onAdapterLoadedAd(placementName, HeliumAdError(ironSourceError.errorMessage, 7))
    }

    /**
     * Opening counts as both shown and impression, and the shown call comes first.
     */
    override fun onInterstitialAdOpened(placementName: String) {
        adListener.onAdapterShowedAd(placementName, null)
        adListener.onAdapterRecordedImpression(placementName, null)
    }

    override fun onInterstitialAdClosed(placementName: String) {
        adListener.onAdapterClosedAd(placementName, null)
    }

    /**
     * A show failure goes through onAdapterShowedAd with an error instead of through a separate
     * failure call.
     */
    override fun onInterstitialAdShowFailed(placementName: String, ironSourceError: IronSourceError) {
        adListener.onAdapterShowedAd(placementName, HeliumAdError(ironSourceError.errorMessage, 7))
    }

    override fun onInterstitialAdClicked(placementName: String) {
        adListener.onAdapterClickedAd(placementName, null)
    }
}
