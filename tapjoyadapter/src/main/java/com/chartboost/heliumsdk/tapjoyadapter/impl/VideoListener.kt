package com.chartboost.heliumsdk.tapjoyadapter.impl

import com.chartboost.heliumsdk.proxies.BasePartnerProxy.PartnerAdapterAdListener
import com.tapjoy.TJPlacement
import com.tapjoy.TJPlacementVideoListener

/**
 * The video listener that deals with video ad events.
 *
 * @param listener The [PartnerAdapterAdListener] that will listen for ad events.
 */
class VideoListener(private val listener: PartnerAdapterAdListener) : TJPlacementVideoListener {
    override fun onVideoStart(tjPlacement: TJPlacement) {
        // no-op
    }

    /**
     * Video errors are not forwarded to the listener.
     */
    override fun onVideoError(tjPlacement: TJPlacement, error: String) {
        // no-op
    }

    override fun onVideoComplete(tjPlacement: TJPlacement) {
        // A reward is granted only when the video completes.
        listener.onAdapterRewardedAd(tjPlacement, "", null)
    }
}
