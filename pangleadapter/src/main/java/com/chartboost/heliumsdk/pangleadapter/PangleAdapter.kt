/*
 * Bridges Helium's partner-adapter calls to Pangle's TTAdSdk. setUp initializes the SDK with the
 * application_id credential. load builds an AdSlot keyed by the placement name and hands it, with
 * the caller's listener and this adapter, to a load listener chosen by ad type. show sends
 * full-screen ads through one InteractionListener that turns Pangle's callbacks into Helium
 * events. Readiness is one AtomicBoolean per ad type, which this class only ever clears, at each
 * load and show. The privacy setters call TTAdSdk's static methods directly, with consent gated on
 * the GDPR flag kept here.
 */
package com.chartboost.heliumsdk.pangleadapter

import android.app.Activity
import android.content.Context
import android.view.View
import com.bytedance.sdk.openadsdk.AdSlot
import com.bytedance.sdk.openadsdk.TTAdConfig
import com.bytedance.sdk.openadsdk.TTAdSdk
import com.bytedance.sdk.openadsdk.TTFullScreenVideoAd
import com.bytedance.sdk.openadsdk.TTNativeExpressAd
import com.bytedance.sdk.openadsdk.TTRewardVideoAd
import com.chartboost.heliumsdk.ad.HeliumAdError
import com.chartboost.heliumsdk.ad.HeliumBannerAd
import com.chartboost.heliumsdk.domain.Bid
import com.chartboost.heliumsdk.pangleadapter.impl.BannerLoadListener
import com.chartboost.heliumsdk.pangleadapter.impl.InterstitialVideoLoadListener
import com.chartboost.heliumsdk.pangleadapter.impl.RewardVideoLoadListener
import com.chartboost.heliumsdk.proxies.BasePartnerProxy.PartnerAdapterAdListener
import com.chartboost.heliumsdk.proxies.BasePartnerProxy.PartnerAdapterInitListener
import com.chartboost.heliumsdk.utils.HeliumAdapter
import com.chartboost.heliumsdk.utils.LogController
import java.lang.ref.WeakReference
import java.util.concurrent.atomic.AtomicBoolean

/**
 * The Helium adapter for Pangle. Full-screen ads count as ready once their video is cached, and a
 * banner once it has arrived.
 */
class PangleAdapter : HeliumAdapter {
    /**
     * Ad type codes are 0 for interstitial, 1 for rewarded and 2 for banner, matching the branches
     * in load and readyToShow.
     */
    val isBannerReady = AtomicBoolean(false)
    val isInterstitialReady = AtomicBoolean(false)
    val isRewardedReady = AtomicBoolean(false)

    /**
     * The current banner, destroyed when a newer one renders or when it is invalidated.
     */
    var bannerAdRef: WeakReference<TTNativeExpressAd>? = null

    /**
     * Starts false, so any consent given before setGDPR(true) is dropped, not saved for later.
     */
    private var gdprApplies = false

    override fun setUp(
        context: Context,
        credentials: HashMap<*, *>,
        partnerAdapterInitListener: PartnerAdapterInitListener
    ) {
        // A missing or null application_id fails at once. An empty string passes and is left for
        // TTAdSdk.init to reject.
        val appId = credentials["application_id"] as String? ?: run {
            partnerAdapterInitListener.onAdapterInit(Error("Pangle setUp failed. Missing application_id"))
            return
        }
        // The callback reports null on success and, on failure, an Error carrying Pangle's code
        // and message.
        TTAdSdk.init(context, TTAdConfig.Builder().appId(appId).build(), object : TTAdSdk.InitCallback {
            override fun success() {
                partnerAdapterInitListener.onAdapterInit(null)
            }

            override fun fail(code: Int, message: String) {
                partnerAdapterInitListener.onAdapterInit(Error("Pangle init failed: $code $message"))
            }
        })
    }

    override fun getVersion(): String = TTAdSdk.getAdManager().sdkVersion

    /**
     * The Pangle bidding token is offered as the buyer uid.
     */
    override fun getBidderConstants() = hashMapOf("buyeruid" to TTAdSdk.getAdManager().biddingToken)

    override fun getBidderMutables() = hashMapOf<String, String>()

    override fun load(
        context: Context,
        adType: Int,
        bid: Bid,
        partnerAdapterAdListener: PartnerAdapterAdListener
    ) {
        val placementId = bid.partnerPlacementName
        // A load before a successful init fails with code 7 and touches no readiness flag.
        if (!TTAdSdk.isInitSuccess()) {
            partnerAdapterAdListener.onAdapterLoadedAd(placementId, HeliumAdError("Pangle failed to Initialize", 7))
            return
        }
        val slot = AdSlot.Builder().setCodeId(placementId)
        // Bidding loads carry the winning bid's ad markup.
        if (!bid.isMediation) {
            // A bidding bid with no JSON response or no adm still loads, with an empty markup
            // string.
            slot.withBid(bid.getJSONResponse()?.optString("adm") ?: "")
        }
        val adNative = TTAdSdk.getAdManager().createAdNative(context)
        // Any adType other than 0, 1 or 2 starts no load and calls no listener.
        when (adType) {
            0 -> {
                // Cleared before the request, so the flag cannot stay true from an earlier ad of
                // this type while the new one loads.
                isInterstitialReady.set(false)
                adNative.loadFullScreenVideoAd(slot.build(), InterstitialVideoLoadListener(partnerAdapterAdListener, placementId, this))
            }
            1 -> {
                isRewardedReady.set(false)
                adNative.loadRewardVideoAd(slot.build(), RewardVideoLoadListener(partnerAdapterAdListener, placementId, this))
            }
            2 -> {
                isBannerReady.set(false)
                // MEDIUM asks for 300x250 and LEADERBOARD for 728x90; any other size, null
                // included, asks for 320x50.
                when (bid.size) {
                    HeliumBannerAd.Size.MEDIUM -> slot.setExpressViewAcceptedSize(300f, 250f)
                    HeliumBannerAd.Size.LEADERBOARD -> slot.setExpressViewAcceptedSize(728f, 90f)
                    else -> slot.setExpressViewAcceptedSize(320f, 50f)
                }
                adNative.loadBannerExpressAd(slot.build(), BannerLoadListener(partnerAdapterAdListener, placementId, this))
            }
            else -> {}
        }
    }

    override fun show(
        context: Context,
        adUnitID: String,
        adType: Int,
        ad: Any,
        partnerAdapterAdListener: PartnerAdapterAdListener
    ) {
        // Banner views are handled first, so they show even without an Activity context.
        if (ad is View) {
            // A banner is on screen once it has rendered.
            partnerAdapterAdListener.onAdapterShowedAd(ad, null)
            partnerAdapterAdListener.onAdapterRecordedImpression(ad, null)
            return
        }
        if (context !is Activity) {
            partnerAdapterAdListener.onAdapterShowedAd(ad, HeliumAdError("Pangle requires an Activity context", 7))
            return
        }
        // One listener serves both full-screen types because it implements both Pangle interaction
        // interfaces.
        val interactionListener = InteractionListener(ad, partnerAdapterAdListener)
        when (ad) {
            is TTFullScreenVideoAd -> {
                // Cleared as the show starts, so a shown ad is not reported ready again.
                isInterstitialReady.set(false)
                ad.setFullScreenVideoAdInteractionListener(interactionListener)
                ad.showFullScreenVideoAd(context)
            }
            is TTRewardVideoAd -> {
                isRewardedReady.set(false)
                ad.setRewardAdInteractionListener(interactionListener)
                ad.showRewardVideoAd(context)
            }
            else -> partnerAdapterAdListener.onAdapterShowedAd(ad, HeliumAdError("Pangle failed to show: wrong ad type", 7))
        }
    }

    /**
     * The ad argument is ignored because readiness is per type, so the latest load of that type
     * decides the answer.
     */
    override fun readyToShow(adType: Int, ad: Any): Boolean {
        return when (adType) {
            0 -> isInterstitialReady.get()
            1 -> isRewardedReady.get()
            2 -> isBannerReady.get()
            else -> false
        }
    }

    /**
     * Whatever View is passed, the banner destroyed is the one in bannerAdRef. The context is
     * unused, and full-screen ads make this a no-op.
     */
    override fun invalidate(context: Context?, ad: Any) {
        // Only the banner holds partner resources between shows.
        if (ad is View) {
            bannerAdRef?.get()?.destroy()
            bannerAdRef?.clear()
            bannerAdRef = null
            isBannerReady.set(false)
        }
    }

    override fun setGDPR(applies: Boolean) {
        gdprApplies = applies
        LogController.d("[Privacy] [PangleAdapter] isGDPR set $applies")
    }

    override fun setUserConsent(hasConsent: Boolean) {
        // Consent reaches Pangle only while GDPR applies.
        if (gdprApplies) {
            TTAdSdk.setGdprConsent(if (hasConsent) 1 else 0)
            LogController.d("[Privacy] [PangleAdapter] TTAdSdk#setGdprConsent(${if (hasConsent) 1 else 0})")
        }
    }

    override fun setCCPA(hasGivenConsent: Boolean) {
        // The flag is inverted: consent given sends 0 and consent refused sends 1.
        TTAdSdk.setDoNotSell(if (hasGivenConsent) 0 else 1)
        LogController.d("[Privacy] [PangleAdapter] TTAdSdk#setDoNotSell(${if (hasGivenConsent) 0 else 1})")
    }

    override fun setCOPPA(isSubjectToCoppa: Boolean) {
        TTAdSdk.setCoppa(if (isSubjectToCoppa) 1 else 0)
        LogController.d("[Privacy] [PangleAdapter] TTAdSdk#setCoppa(${if (isSubjectToCoppa) 1 else 0})")
    }

    /**
     * Reports the display events of a full-screen ad against the ad shown.
     */
    private class InteractionListener(
        private val ad: Any,
        private val listener: PartnerAdapterAdListener
    ) : TTFullScreenVideoAd.FullScreenVideoAdInteractionListener, TTRewardVideoAd.RewardAdInteractionListener {
        /**
         * Pangle's single show callback yields both Helium events, showed first and then
         * impression.
         */
        override fun onAdShow() {
            listener.onAdapterShowedAd(ad, null)
            listener.onAdapterRecordedImpression(ad, null)
        }

        override fun onAdVideoBarClick() {
            listener.onAdapterClickedAd(ad, null)
        }

        override fun onAdClose() {
            listener.onAdapterClosedAd(ad, null)
        }

        /**
         * A verified reward becomes "amount name", so 10 and coins give "10 coins". An unverified
         * one sends an empty reward with error code 7.
         */
        override fun onRewardVerify(verified: Boolean, amount: Int, name: String) {
            if (verified) {
                listener.onAdapterRewardedAd(ad, "$amount $name", null)
            } else {
                listener.onAdapterRewardedAd(ad, "", HeliumAdError("Pangle reward not verified", 7))
            }
        }
    }
}
