/*
 * Handles the result of a banner load started in YahooAdapter.loadAd, moving to the main thread
 * through the adapter's mainHandler before it touches views or reports. A successful load replaces
 * the adapter's tracked banner, hides the new view until YahooAdapter.showAd makes it visible,
 * then reports it as loaded; a failure reports a null ad with an error.
 */
package com.chartboost.heliumsdk.yahooadapter.impl

import android.view.View
import com.chartboost.heliumsdk.ad.HeliumAdError
import com.chartboost.heliumsdk.proxies.BasePartnerProxy.PartnerAdapterAdListener
import com.chartboost.heliumsdk.yahooadapter.YahooAdapter
import com.verizon.ads.ErrorInfo
import com.verizon.ads.inlineplacement.InlineAdFactory
import com.verizon.ads.inlineplacement.InlineAdView
import java.lang.ref.WeakReference

/**
 * 
 * Implementation of InlineAdFactoryListener
 *
 */
class InlineAdLoadListener(
    private val adapter: YahooAdapter,
    private val listener: PartnerAdapterAdListener
) : InlineAdFactory.InlineAdFactoryListener {

    override fun onLoaded(
        inlineAdFactory: InlineAdFactory,
        inlineAdView: InlineAdView
    ) {
        adapter.mainHandler.post {
            applyLoadedAd(adapter, inlineAdView, listener)
        }
    }

    override fun onError(
        inlineAdFactory: InlineAdFactory,
        errorInfo: ErrorInfo
    ) {

        adapter.mainHandler.post {
            reportLoadError(listener, errorInfo)
        }
    }

    companion object {
        private fun applyLoadedAd(
            adapter: YahooAdapter,
            inlineAdView: InlineAdView,
            partnerAdListener: PartnerAdapterAdListener
        ) {

            // Destroys the previously loaded banner if the weak reference still holds it, so only
            // the newest banner stays tracked in inlineAdRef.
            adapter.inlineAdRef?.get()?.destroy()
            adapter.inlineAdRef?.clear()
            inlineAdView.visibility = View.INVISIBLE
            adapter.inlineAdRef = WeakReference(inlineAdView)
            partnerAdListener.onAdapterLoadedAd(inlineAdView, null)
        }

        private fun reportLoadError(
            partnerAdListener: PartnerAdapterAdListener,
            errorInfo: ErrorInfo
        ) {
            partnerAdListener.onAdapterLoadedAd(null, HeliumAdError(errorInfo.description, 7))
        }
    }
}
