/*
 * Translates Tapjoy placement callbacks into Helium ad events, passing the TJPlacement itself as
 * the ad object. A load counts as successful on content ready rather than on request success. A
 * request failure becomes a load error carrying Tapjoy's code and message. Showing, dismissal and
 * clicks map to shown-plus-impression, closed and clicked events, while purchase and reward
 * requests are ignored.
 */
package com.chartboost.heliumsdk.tapjoyadapter.impl

import com.chartboost.heliumsdk.ad.HeliumAdError
import com.chartboost.heliumsdk.proxies.BasePartnerProxy.PartnerAdapterAdListener
import com.tapjoy.TJActionRequest
import com.tapjoy.TJError
import com.tapjoy.TJPlacement
import com.tapjoy.TJPlacementListener

/**
 * The placement listener that deals with loading the ad.
 *
 * @param listener The [PartnerAdapterAdListener] that will listen for ad events.
 */
class PlacementListener(private val listener: PartnerAdapterAdListener) : TJPlacementListener {
    /**
     * Request success alone is not reported; the load completes only when onContentReady fires.
     */
    override fun onRequestSuccess(tjPlacement: TJPlacement) {
        // no-op
    }

    override fun onRequestFailure(tjPlacement: TJPlacement, tjError: TJError) {
        listener.onAdapterLoadedAd(
            tjPlacement,
            HeliumAdError("Tapjoy Request Failure: code ( ${tjError.code}), message: ${tjError.message}", 7)
        )
    }

    /**
     * This placement becomes the ad object that is later passed to show and readyToShow.
     */
    override fun onContentReady(tjPlacement: TJPlacement) {
        listener.onAdapterLoadedAd(tjPlacement, null)
    }

    /**
     * Each show reports both the shown event and an impression, in that order.
     */
    override fun onContentShow(tjPlacement: TJPlacement) {
        listener.onAdapterShowedAd(tjPlacement, null)
        listener.onAdapterRecordedImpression(tjPlacement, null)
    }

    override fun onContentDismiss(tjPlacement: TJPlacement) {
        listener.onAdapterClosedAd(tjPlacement, null)
    }

    override fun onPurchaseRequest(tjPlacement: TJPlacement, tjActionRequest: TJActionRequest, identifier: String) {
        // no-op
    }

    override fun onRewardRequest(
        tjPlacement: TJPlacement,
        tjActionRequest: TJActionRequest,
        identifier: String,
        quantity: Int
    ) {
        // no-op
    }

    override fun onClick(tjPlacement: TJPlacement) {
        listener.onAdapterClickedAd(tjPlacement, null)
    }
}
