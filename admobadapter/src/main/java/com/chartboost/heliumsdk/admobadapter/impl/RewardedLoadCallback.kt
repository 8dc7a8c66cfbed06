/*
 * Reports the result of one rewarded ad load to the adapter listener through its loaded callback.
 * On success it first attaches full-screen forwarding. On failure it passes a null ad and an
 * error.
 */
package com.chartboost.heliumsdk.admobadapter.impl

import com.chartboost.heliumsdk.ad.HeliumAdError
import com.chartboost.heliumsdk.proxies.BasePartnerProxy.PartnerAdapterAdListener
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.rewarded.RewardedAd
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback

/**
 * Callback for AdMob rewarded ad loading.
 */
class RewardedLoadCallback(private val listener: PartnerAdapterAdListener) : RewardedAdLoadCallback() {
    override fun onAdLoaded(rewardedAd: RewardedAd) {
        // This is set before the listener learns of the ad, so show and dismiss events are not
        // missed.
        rewardedAd.fullScreenContentCallback = RewardedFullScreenCallback(listener, rewardedAd)
        listener.onAdapterLoadedAd(rewardedAd, null)
    }

    override fun onAdFailedToLoad(loadAdError: LoadAdError) {
        listener.onAdapterLoadedAd(
            null,
            HeliumAdError(
                "Failed to load rewarded ad: $loadAdError",
                7
            )
        )
    }
}
