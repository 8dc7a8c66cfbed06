/*
 * Connects the Helium mediation SDK to the Unity Ads SDK. setUp starts Unity Ads with a game ID.
 * load fetches either a BannerView (type 2) or a fullscreen ad keyed by its placement ID, and
 * hands that object to the listener; show and readyToShow later receive the same object back. The
 * last loaded banner is tracked through bannerRef, which load replaces and invalidate clears. The
 * privacy setters write Unity MetaData, and setGDPR(true) must come before setUserConsent for
 * consent to be forwarded.
 */
package com.chartboost.heliumsdk.unityadsadapter

import android.app.Activity
import android.content.Context
import android.view.View
import com.chartboost.heliumsdk.HeliumSdk
import com.chartboost.heliumsdk.ad.HeliumAdError
import com.chartboost.heliumsdk.ad.HeliumBannerAd.Size
import com.chartboost.heliumsdk.domain.Bid
import com.chartboost.heliumsdk.proxies.BasePartnerProxy.PartnerAdapterAdListener
import com.chartboost.heliumsdk.proxies.BasePartnerProxy.PartnerAdapterInitListener
import com.chartboost.heliumsdk.utils.HeliumAdapter
import com.chartboost.heliumsdk.utils.LogController
import com.unity3d.ads.IUnityAdsLoadListener
import com.unity3d.ads.IUnityAdsShowListener
import com.unity3d.ads.UnityAds
import com.unity3d.ads.metadata.MediationMetaData
import com.unity3d.ads.metadata.MetaData
import com.unity3d.services.banners.BannerErrorInfo
import com.unity3d.services.banners.BannerView
import com.unity3d.services.banners.UnityBannerSize
import java.lang.ref.WeakReference
import java.util.HashMap

class UnityAdsAdapter : HeliumAdapter {

    // ---------------------------------------------------------------------------------------------
    // Vars
    // ---------------------------------------------------------------------------------------------

    private var bannerRef: WeakReference<BannerView>? = null

    /**
     * Both bidder maps are new and empty on every call, so no Unity-specific bidding values are
     * supplied.
     */
    override fun getBidderConstants(): HashMap<String, String> =
        hashMapOf()

    override fun getBidderMutables(): HashMap<String, String> =
        hashMapOf()

    /**
     * Defaults to false, so any setUserConsent call made before setGDPR(true) is dropped.
     */
    private var isGdpr = false

    // ---------------------------------------------------------------------------------------------
    // Adapter Interface
    // ---------------------------------------------------------------------------------------------

    override fun setUp(context: Context, credentials: HashMap<*, *>, partnerAdapterInitListener: PartnerAdapterInitListener) {
        // A missing key gives null and the error branch. A value that is present but not a String
        // makes the cast throw.
        val gameID = credentials["game_id"] as String?
        if (gameID != null) {
            // Mediation metadata is committed before initialize and uses the SDK's own context
            // rather than the context passed in.
            MediationMetaData(HeliumSdk.getContext()).apply {
                setName("Helium")
                setVersion(HeliumSdk.getVersion())
                set("helium_adapter_version", "2.8.0.0")
                commit()
            }
            UnityAds.initialize(context.applicationContext, gameID, false, true)
            // Success is reported as soon as initialize returns, without waiting for a callback,
            // which is why load rechecks UnityAds.isInitialized.
            partnerAdapterInitListener.onAdapterInit(null)
        } else partnerAdapterInitListener.onAdapterInit(Error("Missing init credentials."))     // Provide an error if the game ID is missing.
    }

    override fun getVersion(): String =
        UnityAds.getVersion()

    /**
     * Only banners are released here. Fullscreen ads are plain placement ID strings and hold
     * nothing to destroy.
     */
    override fun invalidate(context: Context?, ad: Any) {
        // Check that the ad's type matches our adType
        if (ad is BannerView) {
            ad.destroy()
            // Check if it is our current loaded banner, and clear
            val cachedRef = bannerRef?.get()
            // Identity comparison: invalidating some other banner destroys that banner but leaves
            // the cached reference in place.
            if (ad === cachedRef) {
                bannerRef?.clear()
                bannerRef = null
            }
        }
    }

    override fun load(context: Context, type: Int, bid: Bid, partnerAdapterAdListener: PartnerAdapterAdListener) {
        // Every failure in this adapter uses error code 7.
        if (!UnityAds.isInitialized()) {
            partnerAdapterAdListener.onAdapterLoadedAd(bid.partnerPlacementName, HeliumAdError("Unity Ads failed to Initialize", 7))
            return
        }

        if (type == 2) {
            if (context is Activity) {
                val unitId = bid.partnerPlacementName
                // For example, LEADERBOARD maps to 728x90 and MEDIUM to 300x250. Any other size,
                // including null, falls back to 320x50.
                val bannerSize = when (bid.size) {
                    Size.LEADERBOARD -> UnityBannerSize(728, 90)
                    Size.MEDIUM -> UnityBannerSize(300, 250)
                    else -> UnityBannerSize(320, 50)
                }
                // BannerView needs an Activity, hence the check above and the error branch below.
                val bannerView = BannerView(context, unitId, bannerSize)
                bannerView.setListener(object : BannerView.Listener() {
                    override fun onBannerLoaded(bannerAdView: BannerView) {
                        // Destroy the old banner if any
                        val oldBanner = bannerRef?.get()
                        oldBanner?.destroy()
                        bannerRef?.clear()
                        bannerRef = WeakReference(bannerAdView)
                        partnerAdapterAdListener.onAdapterLoadedAd(bannerAdView, null)
                    }

                    override fun onBannerFailedToLoad(bannerAdView: BannerView, errorInfo: BannerErrorInfo) {
                        // The failed BannerView itself is reported as the ad, along with the Unity
                        // error code and message.
                        partnerAdapterAdListener.onAdapterLoadedAd(
                            bannerAdView,
                            HeliumAdError(
                                "UnityAds Banner Load Error ${errorInfo.errorCode}. Message: ${errorInfo.errorMessage}",
                                7
                            )
                        )
                    }

                    override fun onBannerLeftApplication(bannerView: BannerView) {}

                    override fun onBannerClick(bannerAdView: BannerView) {
                        partnerAdapterAdListener.onAdapterClickedAd(bannerAdView, null)
                    }
                })
                // The result arrives later through the listener above, not from this call.
                bannerView.load()
            } else {
                partnerAdapterAdListener.onAdapterLoadedAd(bid.partnerPlacementName, HeliumAdError("Context not Activity instance", 7))
            }
        } else {    // Interstitial/Rewarded
            UnityAds.load(bid.partnerPlacementName, object : IUnityAdsLoadListener {
                override fun onUnityAdsAdLoaded(placementId: String) {
                    // The placement ID is passed on as the ad; readyToShow looks up its state.
                    partnerAdapterAdListener.onAdapterLoadedAd(placementId, null)
                }

                override fun onUnityAdsFailedToLoad(placementId: String, error: UnityAds.UnityAdsLoadError, message: String) {
                    // This reports the bid's placement name rather than the callback's
                    // placementId.
                    partnerAdapterAdListener.onAdapterLoadedAd(
                        bid.partnerPlacementName,
                        HeliumAdError(
                            "UnityAds Load Error ${error.name}. Message: $message",
                            7
                        )
                    )
                }
            })
        }
    }

    override fun show(context: Context, adUnitID: String, type: Int, ad: Any, partnerAdapterAdListener: PartnerAdapterAdListener) {
        // Both banners and fullscreen ads require an Activity to be shown.
        if (context is Activity) {
            // A banner is already loaded, so showing it means making it visible and reporting the
            // show and the impression at once.
            if (type == 2) {
                // Manually show the banner.
                (ad as BannerView).visibility = View.VISIBLE
                partnerAdapterAdListener.onAdapterShowedAd(ad, null)
                partnerAdapterAdListener.onAdapterRecordedImpression(ad, null)
            } else {
                // The fullscreen ad is shown by adUnitID, and the ad object is not used here.
                UnityAds.show(context, adUnitID, object : IUnityAdsShowListener {
                    override fun onUnityAdsShowFailure(placementId: String, error: UnityAds.UnityAdsShowError, message: String) {
                        partnerAdapterAdListener.onAdapterShowedAd(placementId, HeliumAdError("UnityAds Show Error ${error.name}. Message: $message", 7))
                    }
                    // Show start counts as both the show and the impression.
                    override fun onUnityAdsShowStart(placementId: String) {
                        partnerAdapterAdListener.onAdapterShowedAd(placementId, null)
                        partnerAdapterAdListener.onAdapterRecordedImpression(placementId, null)
                    }
                    override fun onUnityAdsShowClick(placementId: String) {
                        partnerAdapterAdListener.onAdapterClickedAd(placementId, null)
                    }
                    override fun onUnityAdsShowComplete(placementId: String, state: UnityAds.UnityAdsShowCompletionState) {
                        // Only type 1 with state COMPLETED grants a reward, passing a single-space
                        // label. For example, a skipped rewarded ad closes without a reward, and
                        // the close is always reported.
                        if (type == 1 && state == UnityAds.UnityAdsShowCompletionState.COMPLETED) partnerAdapterAdListener.onAdapterRewardedAd(placementId, " ", null)
                        partnerAdapterAdListener.onAdapterClosedAd(placementId, null)
                    }
                })
            }
        } else partnerAdapterAdListener.onAdapterShowedAd(adUnitID, HeliumAdError("Context not Activity instance", 7))
    }

    /**
     * Banners always report ready. For other formats, the ad must be the placement ID string from
     * load, or the cast throws, and it is ready only in the READY state.
     */
    override fun readyToShow(adFormat: Int, ad: Any) = if (adFormat == 2) true else UnityAds.getPlacementState(ad as String) == UnityAds.PlacementState.READY

    // ---------------------------------------------------------------------------------------------
    // Privacy Setter Methods
    // ---------------------------------------------------------------------------------------------

    override fun setGDPR(gdpr: Boolean) {
        // Only stores the flag for setUserConsent. Nothing is sent to Unity here.
        isGdpr = gdpr
        LogController.d("[Privacy] [UnityAdsAdapter] isGDPR set $gdpr")
    }

    override fun setUserConsent(consent: Boolean) {
        if (!isGdpr) return // Consent only applies when GDPR is in effect.
        // For example, setGDPR(true) followed by setUserConsent(false) commits gdpr.consent =
        // false.
        MetaData(HeliumSdk.getContext()).apply {
            set("gdpr.consent", consent)
            commit()
        }
        LogController.d("[Privacy] [UnityAdsAdapter] MetaData[\"gdpr.consent\"] set $consent")
    }

    override fun setCCPA(ccpa: Boolean) {
        // The CCPA flag is written unchanged to privacy.consent.
        MetaData(HeliumSdk.getContext()).apply {
            set("privacy.consent", ccpa)
            commit()
        }
        LogController.d("[Privacy] [UnityAdsAdapter] MetaData[\"privacy.consent\"] set $ccpa")
    }

    override fun setCOPPA(coppa: Boolean) {
        // The value is inverted: setCOPPA(true) commits privacy.useroveragelimit = false.
        MetaData(HeliumSdk.getContext()).apply {
            set("privacy.useroveragelimit", !coppa)
            commit()
        }
        LogController.d("[Privacy] [UnityAdsAdapter] MetaData[\"privacy.useroveragelimit\"] set ${!coppa}")
    }
}
