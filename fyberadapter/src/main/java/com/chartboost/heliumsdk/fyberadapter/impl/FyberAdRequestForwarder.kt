package com.chartboost.heliumsdk.fyberadapter.impl

import com.chartboost.heliumsdk.ad.HeliumAdError
import com.chartboost.heliumsdk.proxies.BasePartnerProxy
import com.fyber.inneractive.sdk.external.InneractiveAdSpot
import com.fyber.inneractive.sdk.external.InneractiveErrorCode

/**
 * Listener class that notifies the Helium SDK of whether Fyber ads were loaded successfully.
 *
 * @param [listener] the [BasePartnerProxy.PartnerAdapterAdListener] that will be notified of whether the ad was
 * loaded successfully
 */
internal class FyberAdRequestForwarder(
    val listener: BasePartnerProxy.PartnerAdapterAdListener
) : InneractiveAdSpot.RequestListener {

    /**
     * Unlike the binder, this accepts any spot without checking it, and passes the spot itself as
     * the ad.
     */
    override fun onInneractiveSuccessfulAdRequest(adSpot: InneractiveAdSpot) {
        listener.onAdapterLoadedAd(adSpot, null)
    }

    override fun onInneractiveFailedAdRequest(
        adSpot: InneractiveAdSpot,
        errorCode: InneractiveErrorCode
    ) {
        // The Fyber error code is dropped, so every failure reaches Helium with the same message
        // and code.
        listener.onAdapterLoadedAd(
            adSpot, HeliumAdError(
                "Fyber request failed",
                7
            )
        )
    }

}
