/*
 * Turns AppLovin interstitial load callbacks into one onAdapterLoadedAd call on the wrapped Helium
 * listener, with either the ad or an error, never both.
 */
package com.chartboost.heliumsdk.applovinadapter.impl

import com.applovin.sdk.AppLovinAd
import com.applovin.sdk.AppLovinAdLoadListener
import com.chartboost.heliumsdk.ad.HeliumAdError
import com.chartboost.heliumsdk.proxies.BasePartnerProxy

/**
 * Forwards AppLovin interstitial load results to the Helium partner listener.
 */
class AppLovinInterstitialAdLoadListener(
    @JvmField val listener: BasePartnerProxy.PartnerAdapterAdListener
) : AppLovinAdLoadListener {

    override fun adReceived(ad: AppLovinAd) {
        listener.onAdapterLoadedAd(ad,  null)
    }

    override fun failedToReceiveAd(errorCode: Int) {
        // AppLovin's errorCode survives only in the message text; the Helium error code is 7 for
        // every failure.
        listener.onAdapterLoadedAd(
            null,
            HeliumAdError(
                "Failed to load AppLovin Interstitial with error code $errorCode",
                7
            )
        )
    }
}
