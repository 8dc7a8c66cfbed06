package com.chartboost.heliumsdk.fyberadapter.impl

import com.chartboost.heliumsdk.ad.HeliumAdError
import com.chartboost.heliumsdk.proxies.BasePartnerProxy
import com.fyber.inneractive.sdk.external.InneractiveAdSpot
import com.fyber.inneractive.sdk.external.InneractiveAdViewEventsListener
import com.fyber.inneractive.sdk.external.InneractiveUnitController

/**
 * Listener class that notifies the Helium SDK of whether Fyber ads were shown successfully and/or clicked.
 *
 * @param [listener] the [BasePartnerProxy.PartnerAdapterAdListener] that will be notified of when the ad was
 * shown successfully and/or clicked
 */
internal class FyberAdViewEventsListener(
    val listener: BasePartnerProxy.PartnerAdapterAdListener
) : InneractiveAdViewEventsListener {

    /**
     * Fyber's impression callback is the only display signal here, so it reports both the show and
     * the impression, show first.
     */
    override fun onAdImpression(ad: InneractiveAdSpot) {
        listener.onAdapterShowedAd(ad, null)
        listener.onAdapterRecordedImpression(ad, null)
    }

    override fun onAdClicked(ad: InneractiveAdSpot) {
        listener.onAdapterClickedAd(ad, null)
    }

    override fun onAdWillCloseInternalBrowser(ad: InneractiveAdSpot) {
    }

    override fun onAdWillOpenExternalApp(ad: InneractiveAdSpot) {
    }

    /**
     * A display error goes through the show callback with an error instead of null. The spot is
     * destroyed only after the listener has been told.
     */
    override fun onAdEnteredErrorState(ad: InneractiveAdSpot, error: InneractiveUnitController.AdDisplayError) {
        val message = error.message ?: "FyberAdapter onAdEnteredErrorState"
        listener.onAdapterShowedAd(ad, HeliumAdError(message, 7))
        ad.destroy()
    }

    override fun onAdExpanded(ad: InneractiveAdSpot) {
    }

    override fun onAdResized(ad: InneractiveAdSpot) {
    }

    override fun onAdCollapsed(ad: InneractiveAdSpot) {
    }

}
