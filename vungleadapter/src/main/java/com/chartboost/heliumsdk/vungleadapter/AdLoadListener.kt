/*
 * Passes Vungle's load result for one bid on to the partner listener. Success reports the bid's
 * placement name with no error, and failure reports it with an error that carries Vungle's
 * exception code and message. The id that Vungle passes back is not used.
 */
package com.chartboost.heliumsdk.vungleadapter

import com.chartboost.heliumsdk.ad.HeliumAdError
import com.chartboost.heliumsdk.domain.Bid
import com.chartboost.heliumsdk.proxies.BasePartnerProxy.PartnerAdapterAdListener
import com.vungle.warren.LoadAdCallback
import com.vungle.warren.error.VungleException

class AdLoadListener constructor(private val listener: PartnerAdapterAdListener, private val bid: Bid) : LoadAdCallback {
    
    override fun onAdLoad(id: String) {
        listener.onAdapterLoadedAd(bid.partnerPlacementName, null)
    }

    override fun onError(id: String, exception: VungleException) {
        listener.onAdapterLoadedAd(bid.partnerPlacementName, HeliumAdError("Vungle failed to load Ad: code (" + exception.exceptionCode + ") message: " + exception.message, 7))
    }
}
