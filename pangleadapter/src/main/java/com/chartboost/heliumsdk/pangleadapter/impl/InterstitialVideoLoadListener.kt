/*
 * Passes Pangle full-screen video load callbacks for an interstitial to the Helium listener.
 * Success is reported as soon as the ad object arrives. The adapter's shared interstitial ready
 * flag is set later, when the video is cached, so the flag can still be false after success is
 * reported.
 */
package com.chartboost.heliumsdk.pangleadapter.impl

import com.bytedance.sdk.openadsdk.TTAdNative
import com.bytedance.sdk.openadsdk.TTFullScreenVideoAd
import com.chartboost.heliumsdk.ad.HeliumAdError
import com.chartboost.heliumsdk.pangleadapter.PangleAdapter
import com.chartboost.heliumsdk.proxies.BasePartnerProxy.PartnerAdapterAdListener
import com.chartboost.heliumsdk.utils.LogController

class InterstitialVideoLoadListener(
    private val listener: PartnerAdapterAdListener, private val placementId: String, private val adapter: PangleAdapter
) : TTAdNative.FullScreenVideoAdListener {

    /**
     * The error is reported by placement ID, and the Pangle code appears only in the log.
     */
    override fun onError(code: Int, message: String) {
        val loadError = HeliumAdError("Pangle request failed: $message", 7)
        listener.onAdapterLoadedAd(placementId, loadError)
        LogController.e("[PangleAdapter] load error:$code $message")
    }

    override fun onFullScreenVideoAdLoad(videoAd: TTFullScreenVideoAd) {
        listener.onAdapterLoadedAd(videoAd, null)
    }

    override fun onFullScreenVideoCached() {
        adapter.isInterstitialReady.compareAndSet(false, true)
        LogController.d("[PangleAdapter] on interstitial video cached")
    }
}
