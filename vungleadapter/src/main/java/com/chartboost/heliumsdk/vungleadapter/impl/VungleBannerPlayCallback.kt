/*
 * Forwards Vungle banner playback events to the Helium listener. A start becomes a shown-ad
 * report, a click a click report, a view an impression, and an error a shown-ad report carrying a
 * HeliumAdError. Creative id, end, reward and leave-application events are ignored.
 */
package com.chartboost.heliumsdk.vungleadapter.impl

import com.chartboost.heliumsdk.ad.HeliumAdError
import com.chartboost.heliumsdk.proxies.BasePartnerProxy.PartnerAdapterAdListener
import com.chartboost.heliumsdk.vungleadapter.VungleAdapter
import com.vungle.warren.PlayAdCallback
import com.vungle.warren.error.VungleException

internal class VungleBannerPlayCallback(
    private val listener: PartnerAdapterAdListener,
    val adapter: VungleAdapter,
    private val placementId: String
) : PlayAdCallback {

    override fun onAdStart(id: String) {
        listener.onAdapterShowedAd(id, null)
    }

    override fun creativeId(creativeId: String) {}

    override fun onAdEnd(id: String, wasSuccessfulView: Boolean, wasCallToActionClicked: Boolean) {}

    override fun onAdEnd(id: String) {}

    override fun onAdClick(id: String) {
        listener.onAdapterClickedAd(id, null)
    }

    override fun onAdRewarded(id: String) {}

    override fun onAdLeftApplication(id: String) {}

    override fun onError(placementReferenceId: String, exception: VungleException) {
        // Removes markup under the id passed at construction, which the load callback sets to the
        // loaded placement, while the error report below uses the id Vungle passes here.
        adapter.adMarkupByPlacement?.remove(placementId)
        listener.onAdapterShowedAd(placementReferenceId, HeliumAdError("Vungle banner show error $placementReferenceId ${exception.message}",
            7))
    }

    override fun onAdViewed(id: String) {
        listener.onAdapterRecordedImpression(id, null)
    }
}
