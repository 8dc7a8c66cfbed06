package com.chartboost.heliumsdk.admobadapter.impl

import com.chartboost.heliumsdk.ad.HeliumAdError
import com.chartboost.heliumsdk.admobadapter.AdMobAdapter
import com.chartboost.heliumsdk.proxies.BasePartnerProxy.PartnerAdapterAdListener
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdView
import com.google.android.gms.ads.LoadAdError
import java.lang.ref.WeakReference

/**
 * Listener for AdMob banners.
 */
class AdMobBannerListener(
    private val listener: PartnerAdapterAdListener,
    private val view: AdView,
    private val adapter: AdMobAdapter,
) : AdListener() {
    /**
     * Impressions report the view held since construction, with no error.
     */
    override fun onAdImpression() {
        listener.onAdapterRecordedImpression(view, null)
    }

    override fun onAdLoaded() {
        // Make sure our weak reference points to the most recently loaded banner
        // and any old reference is cleared. A refresh loads this same view again; it is kept.
        adapter.bannerRef?.let {
            it.get()?.takeIf { old -> old !== view }?.destroy()

            // Clear the weak reference once the banner is destroyed.
            it.clear()
        }

        // Set only after the old banner is destroyed; assigning first would make the block above
        // destroy the banner that just loaded.
        adapter.bannerRef = WeakReference(view)
        listener.onAdapterLoadedAd(view, null)
    }

    override fun onAdFailedToLoad(adError: LoadAdError) {
        // Load failures go through the loaded callback too, with a null ad and an error.
        listener.onAdapterLoadedAd(
            null,
            HeliumAdError("Failed to load banner ad: $adError", 7)
        )
    }

    override fun onAdClicked() {
        listener.onAdapterClickedAd(view, null)
    }

    override fun onAdOpened() {
    }

    override fun onAdClosed() {
    }
}
