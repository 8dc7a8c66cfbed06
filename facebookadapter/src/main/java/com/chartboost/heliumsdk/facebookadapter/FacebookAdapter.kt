/*
 * Connects Helium to the Audience Network SDK. setUp initializes the SDK and getBidderConstants
 * supplies its bidder token. load creates an interstitial, rewarded or banner ad and loads it,
 * either from a bid's adm payload or, for mediation bids, by placement alone. Load, show, click
 * and close results reach the Helium listener through the impl listener classes. show, readyToShow
 * and invalidate act on the ad object handed back to them. bannerRef is shared with
 * FacebookBannerListener, which swaps it on each banner load.
 */
package com.chartboost.heliumsdk.facebookadapter

import android.content.Context

import com.chartboost.heliumsdk.HeliumSdk
import com.chartboost.heliumsdk.ad.HeliumAdError
import com.chartboost.heliumsdk.ad.HeliumBannerAd
import com.chartboost.heliumsdk.domain.Bid
import com.chartboost.heliumsdk.facebookdapter.impl.FacebookBannerListener
import com.chartboost.heliumsdk.facebookdapter.impl.FacebookInterstitialListener
import com.chartboost.heliumsdk.facebookdapter.impl.FacebookRewardedListener
import com.chartboost.heliumsdk.proxies.BasePartnerProxy
import com.chartboost.heliumsdk.utils.HeliumAdapter
import com.chartboost.heliumsdk.utils.LogController
import com.facebook.ads.AdSettings
import com.facebook.ads.AdSize
import com.facebook.ads.AdView
import com.facebook.ads.AudienceNetworkAds
import com.facebook.ads.BidderTokenProvider
import com.facebook.ads.FullScreenAd
import com.facebook.ads.InterstitialAd
import com.facebook.ads.RewardedVideoAd

import java.lang.ref.WeakReference

import org.json.JSONException
import org.json.JSONObject

/**
 * Facebook's Helium adapter.
 */
class FacebookAdapter : HeliumAdapter {
  /**
   * Weak handle to the banner most recently reported as loaded. FacebookBannerListener replaces it
   * and invalidate clears it. Because it is weak, it does not keep the view alive on its own.
   */
  var bannerRef: WeakReference<AdView>? = null

  override fun getBidderConstants(): HashMap<String, String> {
    val constants = HashMap<String, String>()
    // The token is fetched with HeliumSdk's context and sent as the single entry under buyeruid.
    val token: String = BidderTokenProvider.getBidderToken(HeliumSdk.getContext())
    constants["buyeruid"] = token
    return constants
  }

  override fun getBidderMutables(): HashMap<String, String> {
    return HashMap()
  }

  @Suppress("UNUSED_PARAMETER")
  override fun setUp(context: Context, credentials: HashMap<*, *>, partnerAdapterInitListener: BasePartnerProxy.PartnerAdapterInitListener) {
    // The application context is used for initialization, and the outcome reaches
    // partnerAdapterInitListener only through onInitResult.
    AudienceNetworkAds
      .buildInitSettings(context.applicationContext)
      .withInitListener { onInitResult(partnerAdapterInitListener, context, it) }
      .withMediationService("Helium_2.7.1.0")
      .initialize()
  }

  override fun getVersion(): String {
    return ""
  }

  /**
   * Destroys an ad and releases internal references to it.
   *
   * @param context     A Context that may be used to the invalidate the ad.
   * @param ad          An Object representing the ad to be destroyed, though this object's class
   * may vary between adapters.
   */
  override fun invalidate(context: Context?, ad: Any) {
    // Only banners are destroyed here. Full-screen ads are destroyed by their listeners, and other
    // objects are ignored.
    if (ad is AdView) {
      ad.destroy()
      // Identity check, so invalidating an older banner leaves the currently tracked one in place.
      if(ad === bannerRef?.get()) {
        bannerRef?.clear()
        bannerRef = null
      }
    }
  }

  override fun load(context: Context, adFormat: Int, bid: Bid, partnerAdapterAdListener: BasePartnerProxy.PartnerAdapterAdListener) {
    //placement id is the unique identifier of the current ad unit instance
    val placementID = bid.partnerPlacementName
    var admBid: String? = null

    // Bidding path only. The bid JSON must hold an adm string that parses as a JSON object
    // containing placement_id. Each failure reports load error 4 and returns before any ad is
    // created.
    if (!bid.isMediation) {
      try {
        val jsonObj = bid.getJSONResponse()
        if(jsonObj == null){
          partnerAdapterAdListener.onAdapterLoadedAd(bid.adIdentifier, HeliumAdError("Facebook Adapter load error: null jsonResponse", 4))
          return
        }
        if(!jsonObj.has("adm")){
          partnerAdapterAdListener.onAdapterLoadedAd(bid.adIdentifier, HeliumAdError("Facebook Adapter load error: Missing adm", 4))
          return
        }
        // A malformed adm throws JSONException, which is reported below. admBid is set only after
        // this parse succeeds, and the raw string is what withBid receives.
        val admData = JSONObject(jsonObj.getString("adm"))
        admBid = jsonObj.getString("adm")
        if(!admData.has("placement_id")){
          partnerAdapterAdListener.onAdapterLoadedAd(bid.adIdentifier, HeliumAdError("Facebook Adapter load error: Missing placement id", 4))
          return
        }
      } catch (ex: JSONException) {
        partnerAdapterAdListener.onAdapterLoadedAd(bid.adIdentifier, HeliumAdError("Facebook Adapter load error: Json Exception", 4))
        return
      }
    }

    // 0 is interstitial, 1 is rewarded and 2 is banner. Any other value creates nothing and calls
    // no listener.
    when (adFormat) {
      // interstitial
      0 -> {
        val interstitialAd = InterstitialAd(context, placementID)
        val listenerImpl = FacebookInterstitialListener(partnerAdapterAdListener, interstitialAd)

        if(!bid.isMediation) {
          interstitialAd.loadAd(
            interstitialAd.buildLoadAdConfig()
              .withBid(admBid)
              .withAdListener(listenerImpl)
              .build()
          )
        }
        else{
          interstitialAd.loadAd(
            interstitialAd.buildLoadAdConfig()
              .withAdListener(listenerImpl)
              .build()
          )
        }
      }
      // rewarded
      1 -> {
        val rewardedVideoAd = RewardedVideoAd(context, placementID)
        val listenerImpl = FacebookRewardedListener(partnerAdapterAdListener, rewardedVideoAd)

        if(!bid.isMediation) {
          rewardedVideoAd.loadAd(
            rewardedVideoAd.buildLoadAdConfig()
              .withBid(admBid)
              .withAdListener(listenerImpl)
              .build()
          )
        }
        else{
          rewardedVideoAd.loadAd(
            rewardedVideoAd.buildLoadAdConfig()
              .withAdListener(listenerImpl)
              .build()
          )
        }
      }
      // banner
      2 -> {

        //default banner size
        var adSize: AdSize = AdSize.BANNER_HEIGHT_50

        // Any size other than the three listed keeps BANNER_HEIGHT_50.
        when(bid.size) {
          HeliumBannerAd.Size.STANDARD -> {
            adSize = AdSize.BANNER_HEIGHT_50
          }
          HeliumBannerAd.Size.MEDIUM -> {
            adSize = AdSize.RECTANGLE_HEIGHT_250
          }
          HeliumBannerAd.Size.LEADERBOARD -> {
            adSize = AdSize.BANNER_HEIGHT_90
          }
          else -> {}
        }
        val adView = AdView(context, placementID, adSize)
        // The adapter is passed so the listener can swap bannerRef once this view loads.
        val listenerImpl = FacebookBannerListener(partnerAdapterAdListener, adView, this)

        if(!bid.isMediation) {
          adView.loadAd(
            adView.buildLoadAdConfig()
              .withBid(admBid)
              .withAdListener(listenerImpl)
              .build()
          )
        }
        else{
          adView.loadAd(
            adView.buildLoadAdConfig()
              .withAdListener(listenerImpl)
              .build()
          )
        }
      }
    }
  }

  /**
   * Full-screen ads only start here, and their shown callback arrives later from their listeners.
   * A banner is reported shown at once, and any other object gets error 11.
   */
  override fun show(context: Context, adUnitID: String, heliumAdFormat: Int, ad: Any, partnerAdapterAdListener: BasePartnerProxy.PartnerAdapterAdListener) {
    if(ad is FullScreenAd) {
      ad.show()
    }
    else if(ad is AdView) {
      partnerAdapterAdListener.onAdapterShowedAd(ad, null)
    }
    else{
      partnerAdapterAdListener.onAdapterShowedAd(ad, HeliumAdError("Facebook Adapter show error:, Wrong Ad Type", 11))
    }
  }

  /**
   * Full-screen ads must be loaded and not invalidated. A banner needs only to be not invalidated.
   */
  override fun readyToShow(heliumAdFormat: Int, ad: Any): Boolean {
    return when (ad) {
      is InterstitialAd -> {
        ad.isAdLoaded && !ad.isAdInvalidated
      }
      is RewardedVideoAd -> {
        ad.isAdLoaded && !ad.isAdInvalidated
      }
      is AdView -> {
        !ad.isAdInvalidated
      }
      else -> false
    }
  }

  override fun setGDPR(applies: Boolean) {
  }

  override fun setUserConsent(hasConsent: Boolean) {
  }

  override fun setCCPA(hasGivenConsent: Boolean) {
    // With consent, an empty options array is set. Without it, LDU is set with the values 1 and
    // 1000, and each branch logs what it applied.
    if(hasGivenConsent) {
      AdSettings.setDataProcessingOptions(arrayOf())
      LogController.d("[Privacy] [FacebookAdapter] AdSettings#setDataProcessingOptions([])")

    }
    else{
      val country = 1
      val state = 1000
      AdSettings.setDataProcessingOptions(arrayOf("LDU"), country, state)
      LogController.d("[Privacy] [FacebookAdapter] AdSettings#setDataProcessingOptions([\"LDU\"], 1, 1000)")
    }
  }

  override fun setCOPPA(isSubjectToCoppa: Boolean) {
    AdSettings.setMixedAudience(isSubjectToCoppa)
    LogController.d("[Privacy] [FacebookAdapter] AdSettings#setMixedAudience(${isSubjectToCoppa})")

  }

  companion object {
    /**
     * On success the listener gets a null error, and a bidder token is then requested with its
     * result unused. On failure the SDK message is wrapped in an Error.
     */
    private fun onInitResult(listener: BasePartnerProxy.PartnerAdapterInitListener, context: Context, result: AudienceNetworkAds.InitResult) {
      if (result.isSuccess()) {
        listener.onAdapterInit(null)
        BidderTokenProvider.getBidderToken(context.applicationContext)
      } else {
        listener.onAdapterInit(Error(result.message))
      }
    }
  }

}
