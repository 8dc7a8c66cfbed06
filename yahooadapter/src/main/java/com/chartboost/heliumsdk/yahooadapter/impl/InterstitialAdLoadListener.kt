/*
 * Turns the result of a full-screen ad load into one onAdapterLoadedAd call: the loaded ad with no
 * error, or a null ad with an error built from the failure's description. Unlike the banner load
 * listener, it reports on the calling thread without posting to the main handler.
 */
package com.chartboost.heliumsdk.yahooadapter.impl

import com.chartboost.heliumsdk.ad.HeliumAdError
import com.chartboost.heliumsdk.proxies.BasePartnerProxy.PartnerAdapterAdListener
import com.verizon.ads.ErrorInfo
import com.verizon.ads.interstitialplacement.InterstitialAd
import com.verizon.ads.interstitialplacement.InterstitialAdFactory

/**
 *
 * The listener for receiving callbacks of the InterstitialAdFactory load operation.
 *
 */
class InterstitialAdLoadListener(
    private val listener: PartnerAdapterAdListener
) : InterstitialAdFactory.InterstitialAdFactoryListener {

    override fun onLoaded(
        interstitialAdFactory: InterstitialAdFactory,
        interstitialAd: InterstitialAd
    ) {
        listener.onAdapterLoadedAd(interstitialAd, null)
    }

    override fun onError(
        interstitialAdFactory: InterstitialAdFactory,
        errorInfo: ErrorInfo
    ) {
        listener.onAdapterLoadedAd(null, HeliumAdError(errorInfo.description, 7))
    }
}
