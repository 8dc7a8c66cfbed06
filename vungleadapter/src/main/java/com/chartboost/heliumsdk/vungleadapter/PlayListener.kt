/*
 * Passes Vungle playback events for one show call on to the partner listener. Start, click,
 * reward, viewed and end become showed, clicked, rewarded, impression and closed. Both end and
 * error remove the markup stored for this placement in the adapter's shared map. After that, later
 * loads and plays of the placement pass null markup until a new bidding load stores some.
 */
package com.chartboost.heliumsdk.vungleadapter

import com.chartboost.heliumsdk.ad.HeliumAdError
import com.chartboost.heliumsdk.proxies.BasePartnerProxy.PartnerAdapterAdListener
import com.vungle.warren.PlayAdCallback
import com.vungle.warren.error.VungleException

class PlayListener constructor(private val listener: PartnerAdapterAdListener, private val adapter: VungleAdapter, private val adUnitID: String) : PlayAdCallback {
    override fun creativeId(creativeId: String) {

    }

    override fun onAdStart(id: String) {
        listener.onAdapterShowedAd(id, null)
    }

    override fun onAdEnd(id: String, completed: Boolean, isCTAClicked: Boolean) {

    }

    override fun onAdEnd(id: String) {
        // Removal is keyed by the adUnitID given at construction, while the listener receives the
        // id that Vungle reports.
        adapter.adMarkupByPlacement?.remove(adUnitID)
        listener.onAdapterClosedAd(id, null)
    }

    override fun onAdClick(id: String) {
        listener.onAdapterClickedAd(id, null)
    }

    override fun onAdRewarded(id: String) {
        listener.onAdapterRewardedAd(id, "", null)
    }

    override fun onAdLeftApplication(id: String) {

    }

    override fun onError(placementReferenceId: String, exception: VungleException) {
        adapter.adMarkupByPlacement?.remove(adUnitID)
        listener.onAdapterShowedAd(placementReferenceId, HeliumAdError("Vungle Show error " + placementReferenceId + " "+ exception.message, 7))
    }

    override fun onAdViewed(id: String) {
        listener.onAdapterRecordedImpression(id, null)
    }
}
