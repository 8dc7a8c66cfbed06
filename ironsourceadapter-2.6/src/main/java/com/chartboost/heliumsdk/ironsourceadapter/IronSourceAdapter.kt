package com.chartboost.heliumsdk.ironsourceadapter

import android.app.Activity
import android.content.Context

import com.chartboost.heliumsdk.ad.HeliumAdError
import com.chartboost.heliumsdk.domain.Bid
import com.chartboost.heliumsdk.proxies.BasePartnerProxy.PartnerAdapterAdListener
import com.chartboost.heliumsdk.proxies.BasePartnerProxy.PartnerAdapterInitListener
import com.chartboost.heliumsdk.utils.HeliumAdapter
import com.chartboost.heliumsdk.utils.LogController
import com.ironsource.mediationsdk.IronSource
import com.ironsource.mediationsdk.logger.IronSourceError
import com.ironsource.mediationsdk.sdk.ISDemandOnlyInterstitialListener
import com.ironsource.mediationsdk.sdk.ISDemandOnlyRewardedVideoListener
import com.ironsource.mediationsdk.utils.IronSourceUtils

import java.util.HashMap

/**
 * The Helium Ironsource adapter.
 */
class IronSourceAdapter : HeliumAdapter, ISDemandOnlyInterstitialListener,
    ISDemandOnlyRewardedVideoListener {

    /**
     * These stay null until the first load of each type. Callbacks arriving before then are
     * dropped by the safe calls.
     */
    @JvmField
    var interstitialAdListener: PartnerAdapterAdListener? = null
    @JvmField
    var rewardedAdListener: PartnerAdapterAdListener? = null
    @JvmField
    var isGDPR = false

    override fun setUp(
        context: Context,
        credentials: HashMap<*, *>,
        partnerAdapterInitListener: PartnerAdapterInitListener
    ) {
        // A missing app key reports an error and returns before any IronSource call, so the SDK
        // stays uninitialized.
        val appKey = credentials["app_key"] as String? ?: return partnerAdapterInitListener.onAdapterInit(
            Error("Missing init credentials.")
        )

        // Set mediation type
        IronSource.setMediationType("HELIUM_2.6.0.0")

        // Init
        IronSource.initISDemandOnly(context, appKey, IronSource.AD_UNIT.INTERSTITIAL,IronSource.AD_UNIT.REWARDED_VIDEO)

        // Set listeners
        IronSource.setISDemandOnlyInterstitialListener(this)
        // From here on, this adapter instance receives every demand-only callback for both ad
        // types.
        IronSource.setISDemandOnlyRewardedVideoListener(this)

        // Notify Helium
        partnerAdapterInitListener.onAdapterInit(null)
    }

    override fun getVersion(): String {
        // This reports the IronSource SDK version, not a version of this adapter.
        return IronSourceUtils.getSDKVersion()
    }

    /**
     * Nothing is held per ad, so there is nothing to release.
     */
    override fun invalidate(context: Context?, ad: Any) {}

    override fun load(
        context: Context,
        adType: Int,
        bid: Bid,
        partnerAdapterAdListener: PartnerAdapterAdListener
    ) {
        (context as? Activity)?.also { activity ->
            when (adType) {
                // Interstitial
                0 -> {
                    // One listener per ad type. A later interstitial load replaces this one, so
                    // callbacks for every instance of this type go to the most recently stored
                    // listener.
                    interstitialAdListener = partnerAdapterAdListener
                    IronSource.loadISDemandOnlyInterstitial(activity, bid.partnerPlacementName)
                }
                // Rewarded
                1 -> {
                    // Same rule as interstitials. Only the latest rewarded load's listener
                    // receives rewarded callbacks, whatever instance ID they carry.
                    rewardedAdListener = partnerAdapterAdListener
                    IronSource.loadISDemandOnlyRewardedVideo(activity, bid.partnerPlacementName)
                }
            }
        } ?: run {
            // We cannot load an ironsource ad without an activity reference
            partnerAdapterAdListener.onAdapterLoadedAd(
                null, HeliumAdError(
                    "Ironsource requires an activity context reference.",
                    7
                )
            )
        }
    }

    override fun show(
        context: Context,
        adUnitID: String,
        adType: Int,
        ad: Any,
        partnerAdapterAdListener: PartnerAdapterAdListener
    ) {
        // The passed ad and listener are ignored. adUnitID is used as the IronSource instance ID,
        // and show results arrive via the listener stored at load time. An unknown adType does
        // nothing.
        when (adType) {
            // Interstitial
            0 -> {
                IronSource.showISDemandOnlyInterstitial(adUnitID)
            }
            // Rewarded
            1 -> IronSource.showISDemandOnlyRewardedVideo(adUnitID)
        }
    }

    /**
     * The ad must be the String instance ID. A non-String ad or an unknown adType falls through to
     * false.
     */
    override fun readyToShow(adType: Int, ad: Any): Boolean {
        (ad as? String)?.also {
            when (adType) {
                // Interstitial
                0 -> {
                    return IronSource.isISDemandOnlyInterstitialReady(it)
                }
                // Rewarded
                1 -> {
                    return IronSource.isISDemandOnlyRewardedVideoAvailable(it)
                }
            }
        }

        return false
    }

    /******************************************
     * LEGAL DISCLOSURE IMPLEMENTATION *
     ******************************************/

    /**
     * Whether or not the user is under GDPR.
     * @param isGDPR If true, the user is under gdpr.
     */
    override fun setGDPR(isGDPR: Boolean) {
        // This is stored only. It takes effect on the next setUserConsent call.
        this.isGDPR = isGDPR
        LogController.d("[Privacy] [IronSourceAdapter] isGDPR set $isGDPR")
    }

    /**
     * User consent as it pertains to the GDPR standard.
     * GDPR must be set as true before this will take any effect.
     * @param hasGivenConsent True if the user has given consent, false otherwise.
     */
    override fun setUserConsent(hasGivenConsent: Boolean) {
        // Consent is forwarded only if setGDPR(true) ran first. Consent given earlier is not
        // replayed when isGDPR later becomes true.
        if(isGDPR) {
            IronSource.setConsent(hasGivenConsent)
            LogController.d("[Privacy] [IronSourceAdapter] IronSource#setConsent($hasGivenConsent)")
        }
    }

    /**
     * Whether or not the user is under CCPA.
     * @param hasGivenConsent True if the user has given consent, false otherwise.
     */
    override fun setCCPA(hasGivenConsent: Boolean) {
        // The flag is inverted: consent given maps to do_not_sell "false", and refusal maps to
        // "true".
        if(hasGivenConsent) {
            IronSource.setMetaData("do_not_sell", "false")
            LogController.d("[Privacy] [IronSourceAdapter] IronSource#setMetaData(\"do_not_sell\", \"false\")")
        } else {
            IronSource.setMetaData("do_not_sell", "true")
            LogController.d("[Privacy] [IronSourceAdapter] IronSource#setMetaData(\"do_not_sell\", \"true\")")
        }
    }

    /**
     * Whether or not the user is under COPPA.
     * @param isUserUnderAge True if the user is under age, false otherwise.
     */
    override fun setCOPPA(isUserUnderAge: Boolean) {
        if(isUserUnderAge) {
            IronSource.setMetaData("is_child_directed", "true")
            LogController.d("[Privacy] [IronSourceAdapter] IronSource#setMetaData(\"is_child_directed\", \"true\")")
        } else {
            IronSource.setMetaData("is_child_directed", "false")
            LogController.d("[Privacy] [IronSourceAdapter] IronSource#setMetaData(\"is_child_directed\", \"false\")")
        }
    }

    /**
     * @return A hash map of constants that Helium needs to look out for in the server response during bidding.
     */
    override fun getBidderConstants(): HashMap<String, String> {
        // No bidder-specific keys are declared for the bid response.
        return hashMapOf()
    }

    /**
     * @return A hash map of mutable constants that vary with the bidder's state.
     */
    override fun getBidderMutables(): HashMap<String, String> {
        // There is no bidder state to expose, so the map is always empty.
        return hashMapOf()
    }

    /******************************************
     * IRONSOURCE INTERSTITIAL FULLSCREEN AD LISTENER
     ******************************************/

    /**
     * Invoked when Interstitial ad has been successfully loaded.
     */
    override fun onInterstitialAdReady(instanceID: String) {
        interstitialAdListener?.onAdapterLoadedAd(instanceID, null)
    }

    /**
     * Invoked when Interstitial ad failed to load.
     * @param ironSourceError - An object which represents the reason of the failure.
     */
    override fun onInterstitialAdLoadFailed(instanceID: String, ironSourceError: IronSourceError) {
        interstitialAdListener?.onAdapterLoadedAd(
            instanceID,
            HeliumAdError(ironSourceError.errorMessage, 7)
        )
    }

    /**
     * Invoked when Interstitial ad is opened.
     * @param instanceID - The ID of the instance which opened the ad.
     */
    override fun onInterstitialAdOpened(instanceID: String) {
        // Opening counts as both the show and the impression, so both are reported from the same
        // callback.
        interstitialAdListener?.onAdapterShowedAd(instanceID, null)
        interstitialAdListener?.onAdapterRecordedImpression(instanceID, null)
    }

    /**
     * Invoked when Interstitial ad is closed.
     * @param instanceID - The ID of the instance which closed the ad.
     */
    override fun onInterstitialAdClosed(instanceID: String) {
        interstitialAdListener?.onAdapterClosedAd(instanceID, null)
    }

    /**
     * Invoked when the Interstitial ad failed to show.
     * @param ironSourceError - An object which represents the reason of the failure.
     */
    override fun onInterstitialAdShowFailed(instanceID: String, ironSourceError: IronSourceError) {
        // A show failure is delivered through onAdapterShowedAd with an error, not through a
        // separate failure callback.
        interstitialAdListener?.onAdapterShowedAd(
            instanceID,
            HeliumAdError(ironSourceError.errorMessage, 7)
        )
    }

    /**
     * Invoked when end user clicked on the Interstitial ad.
     * @param instanceID - The ID of the instance which has opened the ad.
     */
    override fun onInterstitialAdClicked(instanceID: String) {
        interstitialAdListener?.onAdapterClickedAd(instanceID, null)
    }

    /******************************************
     * IRONSOURCE REWARDED VIDEO LISTENER
     ******************************************/

    /**
     * Invoked when the RewardedVideo ad has been successfully loaded.
     * @param instanceID - The ID of the instance which loaded the ad.
     */
    override fun onRewardedVideoAdLoadSuccess(instanceID: String) {
        rewardedAdListener?.onAdapterLoadedAd(instanceID, null)
    }

    /**
     * Invoked when the RewardedVideo ad failed to load.
     * @param instanceID - The ID of the instance which failed to load the ad.
     * @param ironSourceError - An object which represents the reason of the failure.
     */
    override fun onRewardedVideoAdLoadFailed(instanceID: String, ironSourceError: IronSourceError) {
        rewardedAdListener!!.onAdapterLoadedAd(
            instanceID,
            HeliumAdError(ironSourceError.errorMessage, 7)
        )
    }

    /**
     * Invoked when the video ad is opened.
     * @param instanceID - The ID of the instance which opened the ad.
     */
    override fun onRewardedVideoAdOpened(instanceID: String) {
        // Opening counts as both the show and the impression for rewarded video as well.
        rewardedAdListener?.onAdapterShowedAd(instanceID, null)
        rewardedAdListener?.onAdapterRecordedImpression(instanceID, null)
    }

    /**
     * Invoked when the video ad is closed.
     * @param instanceID - The ID of the instance which closed the ad.
     */
    override fun onRewardedVideoAdClosed(instanceID: String) {
        rewardedAdListener?.onAdapterClosedAd(instanceID, null)
    }

    /**
     * Invoked when the Rewarded Video failed to show
     * @param ironSourceError - An object which represents the reason of the failure
     * @param instanceID - The ID of the instance which could not be shown
     */
    override fun onRewardedVideoAdShowFailed(instanceID: String, ironSourceError: IronSourceError) {
        // As with interstitials, a failed show is reported as a showed-ad event carrying an error.
        rewardedAdListener?.onAdapterShowedAd(
            instanceID,
            HeliumAdError(ironSourceError.errorMessage, 7)
        )
    }

    /**
     * Invoked when on Rewarded Video Ad click.
     * @param instanceID - The ID of the instance which clicked the ad.
     */
    override fun onRewardedVideoAdClicked(instanceID: String) {
        rewardedAdListener?.onAdapterClickedAd(instanceID, null)
    }

    /**
     * Invoked when the user completed the video and should be rewarded.
     * @param instanceID - The ID of the instance which showed the ad.
     */
    override fun onRewardedVideoAdRewarded(instanceID: String) {
        // The reward label is a single space, and no reward amount is passed on.
        rewardedAdListener?.onAdapterRewardedAd(instanceID, " ", null)
    }
}
