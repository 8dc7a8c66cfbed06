package com.chartboost.heliumsdk.inmobiadapter

import com.chartboost.heliumsdk.ad.HeliumAdError
import com.chartboost.heliumsdk.proxies.BasePartnerProxy.PartnerAdapterAdListener
import com.inmobi.ads.AdMetaInfo
import com.inmobi.ads.InMobiAdRequestStatus
import com.inmobi.ads.InMobiBanner
import com.inmobi.ads.listeners.BannerAdEventListener
import java.lang.ref.WeakReference

/**
 * A [BannerAdEventListener] for communicating event to the current [PartnerAdapterAdListener] listener.
 *
 * @property adapter An instance of InMobiAdapter that created this banner
 * @property listener The current [PartnerAdapterAdListener] listener to notify of ad events.
 */
class BannerListener(
    private val adapter: InMobiAdapter,
    private val listener: PartnerAdapterAdListener?
) : BannerAdEventListener() {
    /**
     * Called when the ad has been displayed; nothing to do.
     */
    override fun onAdDisplayed(ad: InMobiBanner) {
    }

    /**
     * Destroy the banner once it has been dismissed.
     */
    override fun onAdDismissed(ad: InMobiBanner) {
        // bannerRef is left as is here. It is replaced on the next successful load or cleared by
        // invalidate.
        ad.destroy()
    }

    /**
     * Notify the listener that the ad has loaded successfully.
     */
    override fun onAdLoadSucceeded(ad: InMobiBanner, info: AdMetaInfo) {
        // The old banner is destroyed before the new one is stored, so each adapter keeps at most
        // one loaded banner.
        // Destroy the previous ad if there is one
        adapter.bannerRef?.get()?.destroy()
        adapter.bannerRef?.clear()
        // The weak reference lets the banner be collected once the SDK and host stop holding it.
        adapter.bannerRef = WeakReference(ad)

        // Notify Helium that the ad has loaded.
        listener?.onAdapterLoadedAd(ad, null)
    }

    /**
     * Notify the listener that the ad has failed to load.
     */
    override fun onAdLoadFailed(ad: InMobiBanner, status: InMobiAdRequestStatus) {
        // Code 7 is used for every error these adapter files report.
        val loadError = HeliumAdError(status.message, 7)

        // Notify Helium that the ad has failed to load.
        listener?.onAdapterLoadedAd(ad, loadError)
    }

    /**
     * Notify the listener that the ad has been clicked.
     */
    override fun onAdClicked(ad: InMobiBanner, map: MutableMap<Any, Any>?) {
        // Notify Helium that the ad has been clicked.
        listener?.onAdapterClickedAd(ad, null)
    }
}
