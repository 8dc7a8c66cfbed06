/*
 * Relays one InterstitialAd's callbacks to the Helium listener: load success or failure, display,
 * click, impression and dismissal. The held ad is destroyed after dismissal or a load failure, so
 * an instance is not used again after either.
 */
package com.chartboost.heliumsdk.facebookdapter.impl

import com.chartboost.heliumsdk.ad.HeliumAdError
import com.chartboost.heliumsdk.proxies.BasePartnerProxy
import com.facebook.ads.Ad
import com.facebook.ads.AdError
import com.facebook.ads.InterstitialAd
import com.facebook.ads.InterstitialAdListener

/**
 * Facebook interstitial ad load callbacks.
 */
class FacebookInterstitialListener(private val listener: BasePartnerProxy.PartnerAdapterAdListener, private val interstitialAd: InterstitialAd) : InterstitialAdListener {
    override fun onInterstitialDisplayed(ad: Ad) {
        listener.onAdapterShowedAd(ad, null)
    }

    /**
     * The callback's ad is destroyed first, then the close is reported, and the held
     * InterstitialAd is destroyed last.
     */
    override fun onInterstitialDismissed(ad: Ad) {
        ad.destroy()
        listener.onAdapterClosedAd(ad, null)
        interstitialAd.destroy()
    }

    /**
     * Load failures report Helium error 7 with the SDK error code in the message, then destroy the
     * held ad.
     */
    override fun onError(ad: Ad, adError: AdError) {
        ad.destroy()
        listener.onAdapterLoadedAd(
                ad,
                HeliumAdError(
                        "Facebook error ${adError.errorCode}",
                        7
                )
        )
        interstitialAd.destroy()
    }

    override fun onAdLoaded(ad: Ad) {
        listener.onAdapterLoadedAd(ad, null)
    }

    override fun onAdClicked(ad: Ad) {
        listener.onAdapterClickedAd(ad, null)
    }

    override fun onLoggingImpression(ad: Ad) {
        listener.onAdapterRecordedImpression(ad, null)
    }

}
