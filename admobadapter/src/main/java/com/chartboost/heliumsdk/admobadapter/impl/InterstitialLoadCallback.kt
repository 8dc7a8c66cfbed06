/*
 * Reports the result of one interstitial load to the adapter listener through its loaded callback.
 * On success it first sets up full-screen event forwarding. On failure it passes a null ad
 * together with an error.
 */
package com.chartboost.heliumsdk.admobadapter.impl

import com.chartboost.heliumsdk.ad.HeliumAdError
import com.chartboost.heliumsdk.proxies.BasePartnerProxy.PartnerAdapterAdListener
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.interstitial.InterstitialAd
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback

/**
 * Callback for AdMob interstitial ad loading.
 */
class InterstitialLoadCallback(private val listener: PartnerAdapterAdListener) : InterstitialAdLoadCallback() {
    override fun onAdLoaded(interstitialAd: InterstitialAd) {
        // The callback is set before the load is reported, so the ad already forwards its show and
        // dismiss events when the listener receives it.
        interstitialAd.fullScreenContentCallback = InterstitialFullScreenCallback(listener, interstitialAd)
        listener.onAdapterLoadedAd(interstitialAd, null)
    }

    override fun onAdFailedToLoad(loadAdError: LoadAdError) {
        listener.onAdapterLoadedAd(
            null,
            HeliumAdError(
                "Failed to load interstitial ad: $loadAdError",
                7
            )
        )
    }
}
