/*
 * Bridges the Helium mediation adapter calls to the IronSource demand-only API for interstitial
 * and rewarded video ads. setUp has to run first: it reads the app key and initializes IronSource
 * for both ad units. load then registers a new listener from the impl package and requests the
 * placement, and the outcome and later ad events reach Helium through that listener. show and
 * readyToShow use ad type codes 0 for interstitial and 1 for rewarded, and pass placement strings
 * to IronSource. The privacy setters forward flags to IronSource, and user consent is forwarded
 * only after GDPR has been turned on.
 */
package com.chartboost.heliumsdk.ironsourceadapter

import android.app.Activity
import android.content.Context
import com.chartboost.heliumsdk.ad.HeliumAdError
import com.chartboost.heliumsdk.domain.Bid
import com.chartboost.heliumsdk.ironsourceadapter.impl.InterstitialListener
import com.chartboost.heliumsdk.ironsourceadapter.impl.RewardedVideoListener
import com.chartboost.heliumsdk.proxies.BasePartnerProxy.PartnerAdapterAdListener
import com.chartboost.heliumsdk.proxies.BasePartnerProxy.PartnerAdapterInitListener
import com.chartboost.heliumsdk.utils.HeliumAdapter
import com.chartboost.heliumsdk.utils.LogController
import com.ironsource.mediationsdk.IronSource
import com.ironsource.mediationsdk.utils.IronSourceUtils

/**
* The Helium IronSource adapter.
*/
class IronSourceAdapter : HeliumAdapter {

    override fun setUp(
        context: Context,
        credentials: HashMap<*, *>,
        partnerAdapterInitListener: PartnerAdapterInitListener
    ) {
        // A missing or null key reports an Error and returns before IronSource is touched, but a
        // value that is not a String makes the cast throw.
        val appKey = credentials["app_key"] as String? ?: run {
            partnerAdapterInitListener.onAdapterInit(Error("Missing init credentials."))
            return
        }

        // The mediation type is set before initialization, so IronSource has it from the first
        // call.
        IronSource.setMediationType("Helium 2.8.0.0")

        val adTypes = arrayOf(IronSource.AD_UNIT.INTERSTITIAL, IronSource.AD_UNIT.REWARDED_VIDEO)
        // Only these two ad units are initialized, which is why load, show and readyToShow handle
        // only codes 0 and 1.
        IronSource.initISDemandOnly(context, appKey, *adTypes)

        // Success is reported right after the init call, without waiting for any IronSource
        // callback.
        partnerAdapterInitListener.onAdapterInit(null)
    }

    /**
     * This returns the IronSource SDK version, not a version of this adapter.
     */
    override fun getVersion(): String = IronSourceUtils.getSDKVersion()

    override fun invalidate(context: Context?, ad: Any) {
        //No-op
    }

    override fun load(
        context: Context,
        adType: Int,
        bid: Bid,
        partnerAdapterAdListener: PartnerAdapterAdListener
    ) {
        // Loading needs an Activity, so any other Context fails at once with an error and no ad
        // request is made.
        when (context) {
            is Activity -> {
                // An adType other than 0 or 1 falls through with no action, and the listener is
                // never called for that load.
                when (adType) {
                    0 -> {
                        val placementName = bid.partnerPlacementName
                        // Setting the listener replaces the previous interstitial listener, so
                        // callbacks for an earlier load are delivered to this new one.
                        IronSource.setISDemandOnlyInterstitialListener(InterstitialListener(placementName, partnerAdapterAdListener))
                        IronSource.loadISDemandOnlyInterstitial(context, placementName)
                    }
                    1 -> {
                        val placementName = bid.partnerPlacementName
                        IronSource.setISDemandOnlyRewardedVideoListener(RewardedVideoListener(placementName, partnerAdapterAdListener))
                        IronSource.loadISDemandOnlyRewardedVideo(context, placementName)
                    }
                }
            }
            else -> {
                val heliumAdError = HeliumAdError("Ironsource requires an activity context reference.", 7)
                partnerAdapterAdListener.onAdapterLoadedAd(null, heliumAdError)
            }
        }
    }

    override fun show(
        context: Context,
        adUnitID: String,
        adType: Int,
        ad: Any,
        partnerAdapterAdListener: PartnerAdapterAdListener
    ) {
        // adUnitID is passed as the IronSource placement name, and the ad object is not used;
        // other adType values are ignored.
        when (adType) {
            0 -> IronSource.showISDemandOnlyInterstitial(adUnitID)
            1 -> IronSource.showISDemandOnlyRewardedVideo(adUnitID)
        }
    }

    /**
     * ad is expected to be the placement name that the listeners report as the loaded ad; a
     * non-String ad or an unknown type yields false.
     */
    override fun readyToShow(adType: Int, ad: Any): Boolean {
        (ad as? String)?.let {
            when (adType) {
                0 -> return IronSource.isISDemandOnlyInterstitialReady(it)
                1 -> return IronSource.isISDemandOnlyRewardedVideoAvailable(it)
            }
        }
        return false
    }
    //region Privacy

    private var isGdpr = false

    override fun setGDPR(gdpr: Boolean) {
        isGdpr = gdpr
        LogController.d("[Privacy] [IronSourceAdapter] isGDPR set $gdpr")
    }

    /**
     * Consent is dropped unless setGDPR(true) ran earlier, so the call order matters; with isGdpr
     * false nothing is sent or logged.
     */
    override fun setUserConsent(consent: Boolean) {
        if (isGdpr) {
            IronSource.setConsent(consent)
            LogController.d("[Privacy] [IronSourceAdapter] IronSource#setConsent($consent)")
        }
    }

    override fun setCCPA(optIn: Boolean) {
        if (optIn) { 	//optIn = true means we can sell, "do_not_sell" = "false"
            IronSource.setMetaData("do_not_sell", "false")
            LogController.d("[Privacy] [IronSourceAdapter] IronSource#setMetaData(\"do_not_sell\", \"false\")")
        } else { 	//optIn = false means do not sell, "do_not_sell" = "true"
            IronSource.setMetaData("do_not_sell", "true")
            LogController.d("[Privacy] [IronSourceAdapter] IronSource#setMetaData(\"do_not_sell\", \"true\")")
        }
    }

    /**
     * The COPPA flag is sent as the string metadata value "true" or "false" under
     * is_child_directed.
     */
    override fun setCOPPA(isChildDirected: Boolean) {
        if (isChildDirected) {
            IronSource.setMetaData("is_child_directed", "true")
            LogController.d("[Privacy] [IronSourceAdapter] IronSource#setMetaData(\"is_child_directed\", \"true\")")
        } else {
            IronSource.setMetaData("is_child_directed", "false")
            LogController.d("[Privacy] [IronSourceAdapter] IronSource#setMetaData(\"is_child_directed\", \"false\")")
        }
    }

    //endregion

    //region Bidding

    override fun getBidderConstants(): HashMap<String, String> = HashMap()

    /**
     * Both bidding maps are empty, and a new instance is returned on each call.
     */
    override fun getBidderMutables(): HashMap<String, String> = HashMap()

    //endregion
}
