/*
 * Forwards the full-screen events of one loaded interstitial to the adapter listener, passing the
 * same ad object with each event. A failure to show uses the same show callback as a success and
 * differs only by its non-null error.
 */
package com.chartboost.heliumsdk.admobadapter.impl

import com.chartboost.heliumsdk.ad.HeliumAdError
import com.chartboost.heliumsdk.proxies.BasePartnerProxy.PartnerAdapterAdListener
import com.google.android.gms.ads.AdError
import com.google.android.gms.ads.FullScreenContentCallback
import com.google.android.gms.ads.interstitial.InterstitialAd

/**
 * Callback for AdMob interstitial full screen events.
 */
class InterstitialFullScreenCallback(
    private val listener: PartnerAdapterAdListener,
    private val ad: InterstitialAd,
) : FullScreenContentCallback() {
    override fun onAdImpression() {
        listener.onAdapterRecordedImpression(ad, null)
    }

    override fun onAdShowedFullScreenContent() {
        listener.onAdapterShowedAd(ad, null)
    }

    /**
     * The SDK error's string form goes into the message, so the reason for the failure reaches the
     * listener.
     */
    override fun onAdFailedToShowFullScreenContent(adError: AdError) {
        listener.onAdapterShowedAd(
            ad,
            HeliumAdError("Failed to show interstitial: $adError", 7)
        )
    }

    override fun onAdDismissedFullScreenContent() {
        listener.onAdapterClosedAd(ad, null)
    }
}
