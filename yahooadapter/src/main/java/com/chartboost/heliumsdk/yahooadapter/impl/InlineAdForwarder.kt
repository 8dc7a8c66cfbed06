/*
 * Relays the banner's inline-ad callbacks, attached at load time in YahooAdapter.loadAd, to the
 * Helium listener. Only errors, clicks and the impression event are forwarded; the resize, expand,
 * collapse, leave-application and refresh callbacks do nothing.
 */
package com.chartboost.heliumsdk.yahooadapter.impl

import com.chartboost.heliumsdk.ad.HeliumAdError
import com.chartboost.heliumsdk.proxies.BasePartnerProxy.PartnerAdapterAdListener
import com.verizon.ads.ErrorInfo
import com.verizon.ads.inlineplacement.InlineAdView

class InlineAdForwarder(
    private val listener: PartnerAdapterAdListener
) : InlineAdView.InlineAdListener {

    override fun onResized(
        inlineAdView: InlineAdView
    ) {

    }

    override fun onExpanded(
        inlineAdView: InlineAdView
    ) {
    }

    override fun onCollapsed(
        inlineAdView: InlineAdView
    ) {
    }

    override fun onError(
        inlineAdView: InlineAdView,
        errorInfo: ErrorInfo
    ) {
        // Reported through the same showed-ad callback that YahooAdapter.showAd uses on success,
        // but with an error attached.
        listener.onAdapterShowedAd(
            inlineAdView, HeliumAdError("[YahooAdapter] Show inline error $errorInfo", 7)
        )
    }

    override fun onClicked(
        inlineAdView: InlineAdView
    ) {
        listener.onAdapterClickedAd(inlineAdView, null)
    }

    override fun onAdLeftApplication(
        inlineAdView: InlineAdView
    ) {
    }

    override fun onAdRefreshed(
        inlineAdView: InlineAdView
    ) {

    }

    override fun onEvent(
        inlineAdView: InlineAdView,
        source: String,
        eventId: String,
        arguments: Map<String, Any>?,
    ) {
        // Of all event ids, only "adImpression" is forwarded; any other id is ignored.
        when (eventId) {
            "adImpression" -> {
                listener.onAdapterRecordedImpression(inlineAdView, null)
            }
        }
    }
}
