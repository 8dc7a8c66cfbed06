package com.chartboost.heliumsdk.fyberadapter.impl

import android.content.Context
import android.util.Log
import com.chartboost.heliumsdk.ad.HeliumAdError
import com.chartboost.heliumsdk.fyberadapter.FyberAdapter
import com.chartboost.heliumsdk.fyberadapter.FyberAdapter.SpotContainer
import com.chartboost.heliumsdk.proxies.BasePartnerProxy
import com.fyber.inneractive.sdk.external.InneractiveAdSpot
import com.fyber.inneractive.sdk.external.InneractiveAdViewUnitController
import com.fyber.inneractive.sdk.external.InneractiveErrorCode
import java.lang.ref.WeakReference

/**
 * Listener class that notifies the Helium SDK of whether Fyber ads were loaded successfully and binds
 * the InneractiveAdViewUnitController to the view that will be shown.
 *
 * @param [spot] the InneractiveAdSpot that is used for loading the Fyber ad
 * @param [spotId] the ID of the ad to be fetched
 * @param [listener] the [BasePartnerProxy.PartnerAdapterAdListener] that will be notified of whether the ad was
 * loaded successfully
 * @param [adapter] the FyberAdapter that initiated this ad request
 * @param [context] the current Context
 */
internal class FyberAdRequestBinder(
    val spot: InneractiveAdSpot,
    val spotId: String?,
    val listener: BasePartnerProxy.PartnerAdapterAdListener,
    val adapter: FyberAdapter,
    val context: Context
) : InneractiveAdSpot.RequestListener {

    override fun onInneractiveSuccessfulAdRequest(adSpot: InneractiveAdSpot) {
        // Check if the spot loaded is the one that made the ad request
        if (adSpot != spot) {
            // A response for a spot other than the one this binder requested is reported as a load
            // failure, so the caller never gets an ad it did not ask for.
            Log.e("FYBER", "Different ad spot for spot:$spotId")
            listener.onAdapterLoadedAd(
                adSpot, HeliumAdError(
                    "Fyber request failed",
                    7
                )
            )
            return
        }
        // This cast throws if the selected controller is not an ad-view controller.
        val controller: InneractiveAdViewUnitController = adSpot.selectedUnitController as InneractiveAdViewUnitController
        // The adapter tracks one container at a time, so the previous container's spot is
        // destroyed and its reference cleared before the new one is stored.
        adapter.adRef?.get()?.spot?.destroy()
        adapter.adRef?.clear()
        val container = SpotContainer(context, adSpot)
        controller.bindView(container)
        // A weak reference, so the adapter does not keep the container alive by itself.
        adapter.adRef = WeakReference(container)
        listener.onAdapterLoadedAd(container, null)
        // Display events are wired up only after the load is reported.
        adapter.addAdViewEventsListener(controller, listener)
    }

    override fun onInneractiveFailedAdRequest(
        adSpot: InneractiveAdSpot,
        errorCode: InneractiveErrorCode
    ) {
        listener.onAdapterLoadedAd(
            adSpot, HeliumAdError(
                "Fyber request failed",
                7
            )
        )
    }
}
