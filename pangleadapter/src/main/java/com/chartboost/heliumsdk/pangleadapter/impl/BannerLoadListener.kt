/*
 * Turns the result of a Pangle express-banner load into Helium load callbacks. A load error or an
 * empty ad list is reported as a failure keyed by the placement ID. Otherwise the first ad gets an
 * interaction listener and is rendered. The render result decides success or failure, and it
 * updates the adapter's shared banner ready flag and its weak banner reference.
 */
package com.chartboost.heliumsdk.pangleadapter.impl

import android.view.View
import com.bytedance.sdk.openadsdk.TTAdNative
import com.bytedance.sdk.openadsdk.TTNativeExpressAd
import com.chartboost.heliumsdk.ad.HeliumAdError
import com.chartboost.heliumsdk.pangleadapter.PangleAdapter
import com.chartboost.heliumsdk.proxies.BasePartnerProxy.PartnerAdapterAdListener
import java.lang.ref.WeakReference

class BannerLoadListener(
    val listener: PartnerAdapterAdListener, val placementId: String, val adapter: PangleAdapter
) : TTAdNative.NativeExpressAdListener {

    override fun onError(code: Int, message: String) {
        val loadError = HeliumAdError("Pangle request failed: $message", 7)
        listener.onAdapterLoadedAd(placementId, loadError)
    }

    override fun onNativeExpressAdLoad(ads: List<TTNativeExpressAd>?) {
        if (!ads.isNullOrEmpty()) {
            // The ready flag is set as soon as an ad arrives, before rendering is attempted, and
            // cleared if rendering fails.
            adapter.isBannerReady.compareAndSet(false, true)
            // Only the first ad is used, and any other ads in the list are ignored.
            val ad = ads[0]
            ad.setExpressInteractionListener(object : TTNativeExpressAd.ExpressAdInteractionListener {
                override fun onAdClicked(bannerView: View, type: Int) {
                    listener.onAdapterClickedAd(bannerView, null)
                }

                override fun onAdShow(bannerView: View, type: Int) {
                }

                override fun onRenderFail(bannerView: View, message: String, code: Int) {
                    adapter.isBannerReady.set(false)
                    // This failure path passes the ad object rather than the placement ID, and
                    // then destroys the ad.
                    listener.onAdapterLoadedAd(ad, HeliumAdError(message, 7))
                    ad.destroy()
                }

                override fun onRenderSuccess(bannerView: View, width: Float, height: Float) {
                    // On success the listener gets the rendered view, not the ad object.
                    listener.onAdapterLoadedAd(bannerView, null)
                    // Destroy the previous banner before keeping a reference to the new one
                    adapter.bannerAdRef?.get()?.destroy()
                    adapter.bannerAdRef?.clear()
                    adapter.bannerAdRef = WeakReference(ad)
                }
            })

            // Rendering starts only after the listener is attached, so the render callbacks reach
            // the handlers above.
            ad.render()
        } else {
            val loadError = HeliumAdError("Pangle request failed: no banner found", 7)
            listener.onAdapterLoadedAd(placementId, loadError)
        }
    }
}
