/*
 * Links the Helium SDK to the Vungle SDK. It starts Vungle from the credentials, loads and shows
 * banner and full-screen ads, and forwards consent and bid tokens. load stores each bidding bid's
 * markup by placement name, and getAdMarkup hands it to show, to readyToShow and to the Vungle
 * load calls. PlayListener removes it when a full-screen ad ends or fails. Banners go through
 * Banners with the shared bannerAdConfig, and full-screen ads go through Vungle.loadAd and playAd.
 */
package com.chartboost.heliumsdk.vungleadapter

import android.content.Context
import android.os.Handler
import com.chartboost.heliumsdk.HeliumSdk
import com.chartboost.heliumsdk.ad.HeliumAdError
import com.chartboost.heliumsdk.ad.HeliumBannerAd
import com.chartboost.heliumsdk.domain.Bid
import com.chartboost.heliumsdk.proxies.BasePartnerProxy.PartnerAdapterAdListener
import com.chartboost.heliumsdk.proxies.BasePartnerProxy.PartnerAdapterInitListener
import com.chartboost.heliumsdk.utils.HeliumAdapter
import com.chartboost.heliumsdk.vungleadapter.impl.VungleBannerLoadCallback
import com.vungle.warren.AdConfig
import com.vungle.warren.BannerAdConfig
import com.vungle.warren.Banners
import com.vungle.warren.Vungle
import com.vungle.warren.VungleBanner
import java.lang.ref.WeakReference
import org.json.JSONException
import org.json.JSONObject

class VungleAdapter : HeliumAdapter {
    companion object {
        const val ADAPTER_VERSION = "6.10.3"

    }

    /**
     * readyToShow reads this field. While it is null, every readiness check takes the full-screen
     * path, even for banners.
     */
    var bannerAdUnitId: String? = null
    /**
     * One instance is shared by all banner loads. Each banner load overwrites its size, so
     * readyToShow and showBannerAd always check against the size set by the most recent banner
     * load.
     */
    var bannerAdConfig = BannerAdConfig()
    /**
     * The reference is weak, so holding it does not keep a banner alive. invalidate clears it only
     * when the destroyed banner is this exact instance.
     */
    var bannerRef: WeakReference<VungleBanner>? = null

    /**
     * Flag indicating if mediation is used or not.
     */
    var isMediation: Boolean = false

    /**
     * The key is the partner placement name. A second bidding load for the same placement replaces
     * the earlier markup.
     */
    var adMarkupByPlacement: HashMap<String, String>? = HashMap()

    override fun setUp(context: Context, credentials: HashMap<*, *>, partnerAdapterInitListener: PartnerAdapterInitListener) {
        // If the app ID is missing or null, setup fails at once and Vungle is never initialised.
        val appID = credentials["vungle_app_id"] as String?
        if (appID == null) {
            partnerAdapterInitListener.onAdapterInit(Error("Missing Vungle App ID"))
            return
        }
        Vungle.init(appID, context.applicationContext, VungleInitCallback(partnerAdapterInitListener))
    }

    override fun getVersion(): String {
       return  ADAPTER_VERSION
    }

    override fun invalidate(context: Context?, ad: Any?) {
        if (ad is VungleBanner) {
            ad.destroyAd()
            if (ad === bannerRef?.get()) {
                bannerRef?.clear()
                bannerRef = null
            }
        }
    }

    override fun load(context: Context, adType: Int, bid: Bid, partnerAdapterAdListener: PartnerAdapterAdListener) {
        // Stored for the whole adapter. A mediation load drops its placement's markup, so that
        // placement loads and plays without any.
        isMediation = bid.isMediation()
        // On the bidding path, the bid is rejected and nothing is loaded when adm is absent, when
        // adm does not parse as JSON, or when adm lacks event_id.
        if (!isMediation) {
            try {
                val jsonBid = bid.getJSONResponse()
                if (jsonBid.has("adm")) {
                    val adMarkup = JSONObject(jsonBid.getString("adm"))
                    // The markup is stored before the event_id check. A bid rejected for lacking
                    // event_id therefore leaves its markup in the map.
                    adMarkupByPlacement?.put(bid.partnerPlacementName, adMarkup.toString())
                    if (!adMarkup.has("event_id")) {
                        partnerAdapterAdListener.onAdapterLoadedAd(bid.adIdentifier, HeliumAdError("Vungle Adapter load error: Missing event id", 4))
                        return
                    }
                } else {
                    partnerAdapterAdListener.onAdapterLoadedAd(bid.adIdentifier, HeliumAdError("Vungle Adapter load error: Missing adm", 4))
                    return
                }
            } catch (e: JSONException) {
                partnerAdapterAdListener.onAdapterLoadedAd(bid.adIdentifier, HeliumAdError("Vungle Adapter load error: Json Exception", 4))
                return
            }
        } else adMarkupByPlacement?.remove(bid.partnerPlacementName)
        // ad type 2 is a banner
        if (adType == 2) {
            // For example, a MEDIUM bid loads a VUNGLE_MREC banner. Any size other than MEDIUM or
            // LEADERBOARD falls back to BANNER.
            val adSize = when (bid.size) {
                HeliumBannerAd.Size.MEDIUM -> { AdConfig.AdSize.VUNGLE_MREC }
                HeliumBannerAd.Size.LEADERBOARD -> { AdConfig.AdSize.BANNER_LEADERBOARD }
                else -> { AdConfig.AdSize.BANNER }
            }
            bannerAdConfig.adSize = adSize
            Banners.loadBanner(bid.partnerPlacementName,
                getAdMarkup(bid.partnerPlacementName),
                bannerAdConfig,
                VungleBannerLoadCallback(this, bid, partnerAdapterAdListener))
        } else {
            Vungle.loadAd(
                bid.partnerPlacementName,
                getAdMarkup(bid.partnerPlacementName),
                null,
                AdLoadListener(partnerAdapterAdListener, bid)
            )
        }
    }

    override fun show(context: Context, adUnitID: String, adType: Int, ad: Any, partnerAdapterAdListener: PartnerAdapterAdListener) {
        val adMarkup = getAdMarkup(adUnitID)
        if (adType == 2) {
            // The call is posted to the main looper, so showBannerAd changes the banner view on
            // the main thread. A failure is therefore reported after show has returned.
            Handler(HeliumSdk.getContext().mainLooper).post {
                showBannerAd(this, adUnitID, adMarkup, ad, partnerAdapterAdListener)
            }
        } else {
            val listener = PlayListener(partnerAdapterAdListener, this@VungleAdapter, adUnitID)
            // If Vungle reports that the ad cannot play, the failure is reported at once. The
            // stored markup stays, because only the PlayListener removes it.
            if (Vungle.canPlayAd(adUnitID, adMarkup) == true) {
                Vungle.playAd(adUnitID, adMarkup, null, listener)
            } else {
                partnerAdapterAdListener.onAdapterShowedAd(adUnitID, HeliumAdError("Vungle Show error", 7))
            }
        }
    }

    override fun readyToShow(adType: Int, ad: Any): Boolean {
        val id = bannerAdUnitId
        // For example, with adType 2 and bannerAdUnitId "p1", readiness is Banners.canPlayAd("p1",
        // markup for "p1", current banner size). In every other case, ad must be the placement ID
        // as a String.
        return if (adType == 2 && id != null) {
            val adSize = bannerAdConfig.adSize
            Banners.canPlayAd(id, getAdMarkup(id), adSize)
        } else {
            val placementId: String = ad as String
            Vungle.canPlayAd(placementId, getAdMarkup(placementId))
        }
    }

    override fun setGDPR(gdpr: Boolean) {
        // Vungle takes only the consent, given through setUserConsent.
    }

    override fun setUserConsent(hasConsent: Boolean) {
        Vungle.updateConsentStatus(if (hasConsent) Vungle.Consent.OPTED_IN else Vungle.Consent.OPTED_OUT, "")
    }

    override fun setCCPA(hasGivenConsent: Boolean) {
        Vungle.updateCCPAStatus(if (hasGivenConsent) Vungle.Consent.OPTED_IN else Vungle.Consent.OPTED_OUT)
    }

    override fun getBidderConstants(): HashMap<String, String> {
        return HashMap()
    }

    override fun getBidderMutables(): HashMap<String, String> {
        val map = HashMap<String, String>()
        // A fresh token is fetched on each call, using the Helium SDK's context.
        val bidToken: String = Vungle.getAvailableBidTokens(HeliumSdk.getContext())

        map["bid_token"] = bidToken
        return map
    }

    /**
     * Provides the ad markup as returned by the Helium auction for the given [adUnitID] or null if there isn't one available.
     */
    fun getAdMarkup(adUnitID: String): String? {
        // A placement last loaded through mediation has no markup, so Vungle loads and plays it by
        // placement alone.
        return adMarkupByPlacement?.get(adUnitID)
    }

    /**
     * ad is cast to VungleBanner only after Vungle reports the placement playable at the shared
     * banner size.
     */
    private fun showBannerAd(adapter: VungleAdapter, adUnitID: String, adMarkup: String?, ad: Any, adapterAdShowListener: PartnerAdapterAdListener) {
        if (Banners.canPlayAd(adUnitID, adMarkup, adapter.bannerAdConfig.adSize)) {
            (ad as VungleBanner).setAdVisibility(true)
        } else {
            adapterAdShowListener.onAdapterShowedAd(adUnitID, HeliumAdError("Vungle Show error", 7))
        }
    }

}
