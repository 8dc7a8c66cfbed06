/*
 * Forwards the full-screen events of one loaded rewarded ad to the adapter listener, passing the
 * same ad object with each event. Impression, show and dismiss are reported without an error.
 */
package com.chartboost.heliumsdk.admobadapter.impl

import com.chartboost.heliumsdk.ad.HeliumAdError
import com.chartboost.heliumsdk.proxies.BasePartnerProxy.PartnerAdapterAdListener
import com.google.android.gms.ads.AdError
import com.google.android.gms.ads.FullScreenContentCallback
import com.google.android.gms.ads.rewarded.RewardedAd

/**
 * Callback for AdMob rewarded full screen events.
 */
class RewardedFullScreenCallback(
    private val listener: PartnerAdapterAdListener,
    private val ad: RewardedAd,
) : FullScreenContentCallback() {
    override fun onAdImpression() {
        listener.onAdapterRecordedImpression(ad, null)
    }

    override fun onAdShowedFullScreenContent() {
        listener.onAdapterShowedAd(ad, null)
    }

    /**
     * The show callback is reused here and marked as a failure by its error, whose message
     * includes the SDK error's string form.
     */
    override fun onAdFailedToShowFullScreenContent(adError: AdError) {
        listener.onAdapterShowedAd(
            ad,
            HeliumAdError("Failed to show rewarded ad: $adError", 7)
        )
    }

    override fun onAdDismissedFullScreenContent() {
        listener.onAdapterClosedAd(ad, null)
    }
}
