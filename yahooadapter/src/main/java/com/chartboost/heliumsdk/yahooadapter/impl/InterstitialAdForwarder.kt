/*
 * Relays a full-screen ad's show-time callbacks to the Helium listener; YahooAdapter.loadAd
 * creates one forwarder per load, passing the requested ad type. Errors and successful shows both
 * go through the showed-ad callback, with an error attached only in the failure case; closes,
 * clicks and impressions are passed straight on.
 */
package com.chartboost.heliumsdk.yahooadapter.impl

import com.chartboost.heliumsdk.ad.HeliumAdError
import com.chartboost.heliumsdk.proxies.BasePartnerProxy.PartnerAdapterAdListener
import com.chartboost.heliumsdk.yahooadapter.YahooAdapter
import com.verizon.ads.ErrorInfo
import com.verizon.ads.interstitialplacement.InterstitialAd

/**
 * Forwarder for forwarding Yahoo Interstitial callbacks to Helium
 *
 */
class InterstitialAdForwarder(
    private val listener: PartnerAdapterAdListener,
    private val adapter: YahooAdapter,
    private val adType: Int,
) : InterstitialAd.InterstitialAdListener {

    override fun onError(
        interstitialAd: InterstitialAd,
        errorInfo: ErrorInfo
    ) {
        listener.onAdapterShowedAd(
            interstitialAd, HeliumAdError("[YahooAdapter] Show error $errorInfo", 7)
        )
    }

    override fun onShown(
        interstitialAd: InterstitialAd
    ) {
        listener.onAdapterShowedAd(interstitialAd, null)
    }

    override fun onClosed(
        interstitialAd: InterstitialAd
    ) {
        listener.onAdapterClosedAd(interstitialAd, null)
    }

    override fun onClicked(
        interstitialAd: InterstitialAd
    ) {
        listener.onAdapterClickedAd(interstitialAd, null)
    }

    override fun onAdLeftApplication(
        interstitialAd: InterstitialAd
    ) {
    }

    override fun onEvent(
        interstitialAd: InterstitialAd,
        source: String,
        eventId: String,
        arguments: Map<String, Any>?,
    ) {
        when (eventId) {
            "adImpression" -> {
                listener.onAdapterRecordedImpression(interstitialAd, null)
            }
            "onVideoComplete" -> { // only rewarded ads (type 1) grant a reward, and only once
                // Rewards only type 1 ads, once per showing: YahooAdapter.show clears
                // interstitialRewarded before each rewarded show and the first "onVideoComplete"
                // sets it, so a second completion event in the same showing grants nothing and a
                // type 0 ad never does.
                if (!adapter.interstitialRewarded && adType == 1) {
                    listener.onAdapterRewardedAd(interstitialAd, " ", null)
                    adapter.interstitialRewarded = true
                }
            }
        }
    }
}
