/*
 * Connects the Mintegral SDK to the Helium mediation interface. setUp reads the credentials and
 * posts SDK init to the main thread. load checks the init flag and the bid data, then posts the
 * creation of a Mintegral handler or banner view for the format, which is handed to the listener.
 * show and readyToShow branch on which of those concrete types they receive. isInitialized gates
 * load and the privacy setters, and MintegralBannerCache holds the GDPR flag and a banner
 * reference shared across calls, so setGDPR should come before setUserConsent.
 */
package com.chartboost.heliumsdk.mintegraladapter

import android.app.Activity
import android.content.Context
import android.os.Handler
import android.os.Looper
import android.view.ViewGroup
import android.widget.FrameLayout
import com.chartboost.heliumsdk.HeliumSdk
import com.chartboost.heliumsdk.ad.HeliumAdError
import com.chartboost.heliumsdk.ad.HeliumBannerAd.Size
import com.chartboost.heliumsdk.domain.Bid
import com.chartboost.heliumsdk.mintegraladapter.impl.MintegralBannerCache
import com.chartboost.heliumsdk.mintegraladapter.impl.MintegralBannerListener
import com.chartboost.heliumsdk.mintegraladapter.impl.MintegralInitStatusListener
import com.chartboost.heliumsdk.mintegraladapter.impl.MintegralInterstitialListener
import com.chartboost.heliumsdk.mintegraladapter.impl.MintegralRewardedListener
import com.chartboost.heliumsdk.proxies.BasePartnerProxy.PartnerAdapterAdListener
import com.chartboost.heliumsdk.proxies.BasePartnerProxy.PartnerAdapterInitListener
import com.chartboost.heliumsdk.utils.HeliumAdapter
import com.chartboost.heliumsdk.utils.LogController
import com.mbridge.msdk.MBridgeSDK
import com.mbridge.msdk.interstitialvideo.out.MBBidInterstitialVideoHandler
import com.mbridge.msdk.interstitialvideo.out.MBInterstitialVideoHandler
import com.mbridge.msdk.mbbid.out.BidManager
import com.mbridge.msdk.out.BannerSize
import com.mbridge.msdk.out.MBBannerView
import com.mbridge.msdk.out.MBBidRewardVideoHandler
import com.mbridge.msdk.out.MBRewardVideoHandler
import com.mbridge.msdk.out.MBridgeSDKFactory
import java.util.HashMap
import org.json.JSONException

class MintegralAdapter : HeliumAdapter {

    companion object {
        /**
         * Consent is set on the factory SDK before msdk.init runs; setUp passes that same factory
         * instance as msdk. The init outcome reaches the Helium listener only through
         * MintegralInitStatusListener.
         */
        private fun initMintegral(
            context: Context,
            isUserConsent: Int,
            mintegralAdapter: MintegralAdapter,
            msdk: MBridgeSDK,
            configs: MutableMap<String, String>,
            listener: PartnerAdapterInitListener,
        ) {
            MBridgeSDKFactory.getMBridgeSDK().setConsentStatus(context, isUserConsent)
            LogController.d("[Privacy] [${mintegralAdapter::class.java.simpleName}] MBridgeSDKFactory#getMBridgeSDK()#setConsentStatus($isUserConsent)")
            msdk.init(configs, context, MintegralInitStatusListener(mintegralAdapter, listener))
        }

        /**
         * Runs on the main thread, posted from load. Format 0 is interstitial, 1 is rewarded and 2
         * is banner; any other value creates nothing and calls no listener. Mediation bids load by
         * placement and unit id, and bidding bids load from adm. Each listener is given its
         * handler or view so it can report that object back.
         */
        private fun loadAdForBid(
            context: Context,
            bid: Bid,
            adm: String,
            listener: PartnerAdapterAdListener,
            heliumFormat: Int
        ) {
            when (heliumFormat) {
                // interstitial
                0 -> {
                    val placementId = bid.partnerPlacementName
                    val unitId = bid.partnerUnitID
                    //mediation
                    if (bid.isMediation) {
                        // Placement and unit ids come straight from the bid; for mediation, load
                        // has already replaced partnerUnitID from partnerDetails.
                        val mintegralInterstitial = MBInterstitialVideoHandler(context, placementId, unitId)
                        mintegralInterstitial.setInterstitialVideoListener(MintegralInterstitialListener(mintegralInterstitial, listener))
                        mintegralInterstitial.load()
                    } else {
                        val mintegralInterstitial = MBBidInterstitialVideoHandler(context, placementId, unitId)
                        mintegralInterstitial.setInterstitialVideoListener(MintegralInterstitialListener(mintegralInterstitial, listener))
                        mintegralInterstitial.loadFromBid(adm)
                    }
                }
                // rewarded
                1 -> {
                    val placementId = bid.partnerPlacementName
                    val unitId = bid.partnerUnitID
                    if (bid.isMediation) {
                        val mintegralReward = MBRewardVideoHandler(context, placementId, unitId)
                        mintegralReward.setRewardVideoListener(MintegralRewardedListener(mintegralReward, listener))
                        mintegralReward.load()
                    } else {
                        val mintegralReward = MBBidRewardVideoHandler(context, placementId, unitId)
                        mintegralReward.setRewardVideoListener(MintegralRewardedListener(mintegralReward, listener))
                        mintegralReward.loadFromBid(adm)
                    }
                }
                // banner
                2 -> {
                    val placementId = bid.partnerPlacementName
                    val unitId = bid.partnerUnitID
                    // MEDIUM maps to 300x250 and LEADERBOARD to 728x90. Every other size falls back
                    // to 320x50.
                    val bannerSize = when (bid.size) {
                        Size.MEDIUM -> BannerSize(2, 300, 250)
                        Size.LEADERBOARD -> BannerSize(5, 728, 90)
                        else -> BannerSize(4, 320, 50)
                    }
                    val mintegralBanner = MBBannerView(context)
                    // The banner fills its parent container and keeps the Mintegral size only as
                    // the requested creative size.
                    mintegralBanner.layoutParams = FrameLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT
                    )
                    // The view is configured with size and ids before the listener is attached and
                    // before either load call.
                    mintegralBanner.init(bannerSize, placementId, unitId)
                    mintegralBanner.setBannerAdListener(MintegralBannerListener(mintegralBanner, listener))
                    if (bid.isMediation) {
                        mintegralBanner.load()
                    } else {
                        mintegralBanner.loadFromBid(adm)
                    }
                }
                else -> {}
            }
        }
    }

    /**
     * Starts false, so load fails and the privacy setters do nothing until it becomes true.
     */
    var isInitialized = false

    /**
     * Both credential values are cast with as String?, so a non-String value under either key
     * throws ClassCastException instead of reaching the missing-credentials branch.
     */
    override fun setUp(
        context: Context,
        credentials: HashMap<*, *>,
        partnerAdapterInitListener: PartnerAdapterInitListener
    ) {
        //retrieve app id and app key and initialize
        val appId = credentials["mintegral_app_id"] as String?
        val appKey = credentials["app_key"] as String?
        if (appId != null && appKey != null) {
            val mintegralSDK = MBridgeSDKFactory.getMBridgeSDK()
            // The config map is built on the calling thread; only the init itself is posted.
            val configs: MutableMap<String, String> = mintegralSDK.getMBConfigurationMap(appId, appKey)

            // setUp returns before init runs; completion is reported later through the init
            // listener, not by this method.
            Handler(Looper.getMainLooper()).post {
                // Init always starts with consent status 0; a later setUserConsent can change it
                // only once initialized and with GDPR applying.
                initMintegral(context, 0, this, mintegralSDK, configs, partnerAdapterInitListener)
            }

        } else {
            // A missing app id or app key fails at once, and the SDK is never initialized.
            partnerAdapterInitListener.onAdapterInit(Error("Missing Mintegral App ID or App Key"))
        }
    }

    override fun getVersion(): String {
        return "MAL_16.0.11"
    }

    /**
     * Only banner views are released; handlers of other formats are left untouched. The shared
     * cache is cleared only when it holds this exact instance, compared by identity.
     */
    override fun invalidate(context: Context?, ad: Any) {
        if (ad is MBBannerView) {
            //destroy any ongoing views and remove cached member
            ad.release()
            if (ad === MintegralBannerCache.bannerView?.get()) {
                MintegralBannerCache.bannerView?.clear()
                MintegralBannerCache.bannerView = null
            }
        }
    }

    override fun load(
        context: Context,
        heliumFormat: Int,
        bid: Bid,
        partnerAdapterAdListener: PartnerAdapterAdListener
    ) {
        // Stays empty on the mediation path, where loadAdForBid ignores it.
        var adm = ""
        // Every load failure below reports error code 7 and returns before anything is posted.
        if (!isInitialized) {
            partnerAdapterAdListener.onAdapterLoadedAd(
                bid.partnerPlacementName, HeliumAdError(
                    "Mintegral failed to Initialize",
                    7
                )
            )
            return
        }
        // Bidding: read the adm from the bid response
        if (!bid.isMediation) {
            adm = try {
                // A null jsonResponse, a missing adm key or a JSONException all yield "", which
                // the next check turns into a load error.
                bid.jsonResponse?.takeIf { it.has("adm") }?.getString("adm") ?: ""
            } catch (e: JSONException) {
                ""
            }
            if (adm.isEmpty()) {
                partnerAdapterAdListener.onAdapterLoadedAd(
                    bid.partnerPlacementName, HeliumAdError(
                        "Mintegral failed to retrieve adm",
                        7
                    )
                )
                return
            }
        } else {
            //mediation
            bid.partnerDetails?.let {
                // optString gives "" when the key is absent, so partnerDetails without
                // mintegral_unit_id clears the unit id and fails the check below.
                bid.partnerUnitID = it.optString("mintegral_unit_id")
            }
            val placementId = bid.partnerPlacementName
            val unitId = bid.partnerUnitID
            // The comparison with false is true when unitId is null or empty, e.g. null gives null
            // != false, which is true.
            if (placementId.isEmpty() || (unitId?.isEmpty() != false)) {
                partnerAdapterAdListener.onAdapterLoadedAd(
                    bid.partnerPlacementName, HeliumAdError(
                        "Mintegral missing placement or unit id",
                        7
                    )
                )
                return
            }
        }
        // Only an Activity context is accepted; any other context is reported as a load error.
        if (context is Activity) {
            // The try covers only posting the runnable; an exception thrown later inside
            // loadAdForBid on the main thread is not caught here.
            try {
                // Load the ad on the main thread
                Handler(Looper.getMainLooper()).post {
                    loadAdForBid(context, bid, adm, partnerAdapterAdListener, heliumFormat)
                }
            } catch (e: Exception) {
                // This error and the one below report partnerUnitID, while the earlier errors
                // report partnerPlacementName.
                partnerAdapterAdListener.onAdapterLoadedAd(
                    bid.partnerUnitID,
                    HeliumAdError(
                        "Exception: $e",
                        7
                    )
                )
            }
        } else {
            partnerAdapterAdListener.onAdapterLoadedAd(
                bid.partnerUnitID,
                HeliumAdError(
                    "Context not Activity instance",
                    7
                )
            )
        }
    }

    override fun show(
        context: Context,
        adUnitID: String,
        heliumFormat: Int,
        ad: Any,
        partnerAdapterAdListener: PartnerAdapterAdListener
    ) {

        // A handler that is not ready is skipped without any listener call. Mediation handlers
        // check isReady and bidding handlers check isBidReady, matching the load or loadFromBid
        // path that created them.
        if (ad is MBInterstitialVideoHandler) {
            if (ad.isReady) {
                ad.show()
            }
        } else if (ad is MBBidInterstitialVideoHandler) {
            if (ad.isBidReady) {
                ad.showFromBid()
            }
        } else if (ad is MBRewardVideoHandler) {
            if (ad.isReady) {
                ad.show()
            }
        } else if (ad is MBBidRewardVideoHandler) {
            if (ad.isBidReady) {
                ad.showFromBid()
            }
        } else if (ad is MBBannerView) {
            // A banner is already displayed by its view once loaded, so show reports success at
            // once with a null error.
            partnerAdapterAdListener.onAdapterShowedAd(ad, null)
        }
    }

    override fun readyToShow(adFormat: Int, ad: Any): Boolean {
        // Uses the same readiness checks as show; a banner is always ready and any unrecognized
        // object is not.
        return when(ad) {
            is MBInterstitialVideoHandler -> {
                ad.isReady
            }
            is MBBidInterstitialVideoHandler -> {
                ad.isBidReady
            }
            is MBRewardVideoHandler -> {
                ad.isReady
            }
            is MBBidRewardVideoHandler -> {
                ad.isBidReady
            }
            is MBBannerView -> {
                true
            }
            else -> false
        }
    }

    override fun setGDPR(applies: Boolean) {
        // Stored in the shared cache because setUserConsent reads it later; this call does not
        // touch the SDK.
        MintegralBannerCache.gdprApplies = applies
        LogController.d("[Privacy] [${this::class.java.simpleName}] isGDPR set $applies")
    }

    override fun setUserConsent(isUserConsent: Boolean) {
        if (MBridgeSDKFactory.getMBridgeSDK() != null) {
            if (isInitialized) {
                // The consent status is forwarded only after init, and only while setGDPR last
                // stored true in gdprApplies. Otherwise the call has no effect.
                if (MintegralBannerCache.gdprApplies) {
                    if (isUserConsent) {
                        // Consent true maps to status 1 and false to status 0, the same status
                        // setUp passes at init.
                        MBridgeSDKFactory.getMBridgeSDK().setConsentStatus(HeliumSdk.getContext(), 1)
                        LogController.d("[Privacy] [${this::class.java.simpleName}] MBridgeSDKFactory#getMBridgeSDK()#setConsentStatus(IS_SWITCH_ON)")
                    } else {
                        MBridgeSDKFactory.getMBridgeSDK().setConsentStatus(HeliumSdk.getContext(), 0)
                        LogController.d("[Privacy] [${this::class.java.simpleName}] MBridgeSDKFactory#getMBridgeSDK()#setConsentStatus(IS_SWITCH_OFF)")
                    }
                }
            }
        }
    }

    override fun setCCPA(hasGrantedCCPAConsent: Boolean) {
        if (MBridgeSDKFactory.getMBridgeSDK() != null) {
            if (isInitialized) {
                // The flag is the inverse of the consent, e.g. hasGrantedCCPAConsent false sets
                // do-not-track true.
                MBridgeSDKFactory.getMBridgeSDK().setDoNotTrackStatus(!hasGrantedCCPAConsent)
                LogController.d("[Privacy] [${this::class.java.simpleName}] MBridgeSDKFactory#getMBridgeSDK()#setDoNotTrackStatus(CCPA: ${!hasGrantedCCPAConsent})")
            }
        }
    }

    override fun setCOPPA(isSubjectToCOPPA: Boolean) {
        if (MBridgeSDKFactory.getMBridgeSDK() != null) {
            if (isInitialized) {
                // setCCPA and setCOPPA write the same do-not-track flag, so the last call wins;
                // e.g. setCCPA(false) then setCOPPA(false) leaves it false.
                MBridgeSDKFactory.getMBridgeSDK().setDoNotTrackStatus(isSubjectToCOPPA)
                LogController.d("[Privacy] [${this::class.java.simpleName}] MBridgeSDKFactory#getMBridgeSDK()#setDoNotTrackStatus(COPPA: $isSubjectToCOPPA)")
            }
        }
    }

    override fun getBidderConstants(): HashMap<String, String> {
            // Returns an empty map when the Helium context is null, and otherwise only the
            // buyeruid entry from Mintegral's BidManager.
            val bidResponse: HashMap<String, String> = HashMap()
            val context = HeliumSdk.getContext()
            if (context != null) {
                val buyerUID = BidManager.getBuyerUid(context)
                bidResponse["buyeruid"] = buyerUID
            }
            return bidResponse
        }

    /**
     * No per-request values are added to bid requests for this partner.
     */
    override fun getBidderMutables(): HashMap<String, String> =
        hashMapOf()
}
