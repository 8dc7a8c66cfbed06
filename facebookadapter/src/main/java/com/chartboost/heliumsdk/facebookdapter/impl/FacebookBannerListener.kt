/*
 * Relays one AdView's load, click and impression callbacks to the Helium listener. It also keeps
 * the adapter's bannerRef pointing at the latest banner that loaded.
 */
package com.chartboost.heliumsdk.facebookdapter.impl

import com.chartboost.heliumsdk.ad.HeliumAdError
import com.chartboost.heliumsdk.facebookadapter.FacebookAdapter
import com.chartboost.heliumsdk.proxies.BasePartnerProxy
import com.facebook.ads.Ad
import com.facebook.ads.AdError
import com.facebook.ads.AdListener
import com.facebook.ads.AdView

import java.lang.ref.WeakReference

/**
 * Facebook banner ad load callbacks.
 */
class FacebookBannerListener(
    private val listener: BasePartnerProxy.PartnerAdapterAdListener,
    private val view: AdView,
    private val adapter: FacebookAdapter) : AdListener {
    /**
     * On failure both the callback's ad and the held view are destroyed. The error message carries
     * the SDK error code under Helium error 7.
     */
    override fun onError(ad: Ad, adError: AdError) {
        ad.destroy()
        listener.onAdapterLoadedAd(
                ad,
                HeliumAdError(
                        "Facebook error ${adError.errorCode}",
                        7
                )
        )

        view.destroy()
    }

    override fun onAdLoaded(ad: Ad) {
        // The previously tracked banner is destroyed before this view replaces it, so the adapter
        // tracks one loaded banner at a time.
        adapter.bannerRef?.get()?.destroy()
        adapter.bannerRef?.clear()
        adapter.bannerRef = WeakReference(view)
        listener.onAdapterLoadedAd(ad, null)
    }

    override fun onAdClicked(ad: Ad) {
        listener.onAdapterClickedAd(ad, null)
    }

    override fun onLoggingImpression(ad: Ad) {
        listener.onAdapterRecordedImpression(ad, null)
    }

}
