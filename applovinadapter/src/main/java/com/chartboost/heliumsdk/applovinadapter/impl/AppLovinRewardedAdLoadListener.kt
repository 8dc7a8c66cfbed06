/*
 * Handles rewarded ads the same way as the interstitial listener: each AppLovin load callback
 * becomes one onAdapterLoadedAd call carrying either the ad or an error.
 */
package com.chartboost.heliumsdk.applovinadapter.impl

import com.applovin.sdk.AppLovinAd
import com.applovin.sdk.AppLovinAdLoadListener
import com.chartboost.heliumsdk.ad.HeliumAdError
import com.chartboost.heliumsdk.proxies.BasePartnerProxy

/**
 * Forwards AppLovin rewarded load results to the Helium partner listener.
 */
class AppLovinRewardedAdLoadListener(
    @JvmField val listener: BasePartnerProxy.PartnerAdapterAdListener
) : AppLovinAdLoadListener {

    override fun adReceived(ad: AppLovinAd) {
        listener.onAdapterLoadedAd(ad, null)
    }

    override fun failedToReceiveAd(errorCode: Int) {
        // Only the message differs from the interstitial failure path: it names Rewarded and
        // embeds errorCode, while the fixed Helium code 7 is reused.
        listener.onAdapterLoadedAd(
            null,
            HeliumAdError(
                "Failed to load AppLovin Rewarded with error code $errorCode",
                7
            )
        )
    }
}
