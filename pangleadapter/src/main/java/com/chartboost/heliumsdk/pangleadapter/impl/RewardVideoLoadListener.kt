/*
 * Passes Pangle rewarded video load callbacks to the Helium listener. Errors are reported by
 * placement ID, and success is reported with the ad object as soon as it arrives. The adapter's
 * shared rewarded ready flag turns true only once the video is cached.
 */
package com.chartboost.heliumsdk.pangleadapter.impl

import com.bytedance.sdk.openadsdk.TTAdNative
import com.bytedance.sdk.openadsdk.TTRewardVideoAd
import com.chartboost.heliumsdk.ad.HeliumAdError
import com.chartboost.heliumsdk.pangleadapter.PangleAdapter
import com.chartboost.heliumsdk.proxies.BasePartnerProxy.PartnerAdapterAdListener
import com.chartboost.heliumsdk.utils.LogController

class RewardVideoLoadListener(
    private val listener: PartnerAdapterAdListener, private val placementId: String, private val adapter: PangleAdapter
) : TTAdNative.RewardVideoAdListener {

    /**
     * The Pangle error code is dropped, so only the message reaches the Helium error.
     */
    override fun onError(code: Int, message: String) {
        val loadError = HeliumAdError("Pangle request failed: $message", 7)
        listener.onAdapterLoadedAd(placementId, loadError)
    }

    override fun onRewardVideoAdLoad(videoAd: TTRewardVideoAd) {
        listener.onAdapterLoadedAd(videoAd, null)
    }

    override fun onRewardVideoCached() {
        LogController.d("[PangleAdapter] on reward video cached")
        adapter.isRewardedReady.compareAndSet(false, true)
    }

}
