/*
 * Handles the result of a Vungle banner load for one bid. On success it destroys any banner the
 * adapter already holds and builds a new banner view from the bid's ad markup and the adapter's
 * banner config. It then stores the view weakly on the adapter, hides it and hands it to the
 * listener. On a load error or a null view it reports a HeliumAdError with code 7 instead. The new
 * banner is wired to a VungleBannerPlayCallback, so its later show, click and impression events
 * reach the same listener.
 */
package com.chartboost.heliumsdk.vungleadapter.impl

import com.chartboost.heliumsdk.ad.HeliumAdError
import com.chartboost.heliumsdk.domain.Bid
import com.chartboost.heliumsdk.proxies.BasePartnerProxy.PartnerAdapterAdListener
import com.chartboost.heliumsdk.vungleadapter.VungleAdapter
import com.vungle.warren.Banners
import com.vungle.warren.LoadAdCallback
import com.vungle.warren.VungleBanner
import com.vungle.warren.error.VungleException
import java.lang.ref.WeakReference

internal class VungleBannerLoadCallback(
    private val adapter: VungleAdapter,
    private val bid: Bid,
    private val listener: PartnerAdapterAdListener
) : LoadAdCallback {

    override fun onAdLoad(placementId: String) {
        adapter.bannerAdUnitId = placementId
        // Release any previously loaded banner before creating a new one
        adapter.bannerRef?.get()?.destroyAd()
        // If getBanner returns null below, the reference stays cleared, so bannerRef.get() yields
        // null rather than the destroyed view.
        adapter.bannerRef?.clear()
        val banner = Banners.getBanner(
            placementId, adapter.getAdMarkup(bid.partnerPlacementName),
            adapter.bannerAdConfig,
            VungleBannerPlayCallback(listener, adapter, placementId)
        )
        banner?.let {
            adapter.bannerRef = WeakReference(it)
            it.setAdVisibility(false)
            listener.onAdapterLoadedAd(it, null)
        } ?: listener.onAdapterLoadedAd(placementId, HeliumAdError("Vungle failed to load Banner Ad: no banner view", 7))
    }

    override fun onError(placementId: String, exception: VungleException) {
        // Drops any markup stored for this placement; the safe call makes this a no-op when the
        // adapter has no map.
        adapter.adMarkupByPlacement?.remove(placementId)
        listener.onAdapterLoadedAd(
            placementId,
            HeliumAdError("Vungle failed to load Banner Ad: code (${exception.exceptionCode}) message: ${exception.message}", 7)
        )
    }
}
