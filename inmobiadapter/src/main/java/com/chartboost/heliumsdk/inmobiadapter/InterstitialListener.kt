package com.chartboost.heliumsdk.inmobiadapter

import com.chartboost.heliumsdk.ad.HeliumAdError
import com.chartboost.heliumsdk.proxies.BasePartnerProxy.PartnerAdapterAdListener
import com.inmobi.ads.AdMetaInfo
import com.inmobi.ads.InMobiAdRequestStatus
import com.inmobi.ads.InMobiInterstitial
import com.inmobi.ads.listeners.InterstitialAdEventListener

/**
 * A [InterstitialAdEventListener] for communicating event to the current [PartnerAdapterAdListener] listener.
 *
 * @property listener The current [PartnerAdapterAdListener] listener to notify of ad events.
 */
class InterstitialListener(
    private val listener: PartnerAdapterAdListener?
) : InterstitialAdEventListener() {
    /**
     * Notify the listener that the ad has been displayed.
     */
    override fun onAdDisplayed(ad: InMobiInterstitial, info: AdMetaInfo) {
        // The display is also reported as an impression
        listener?.onAdapterShowedAd(ad, null)
        listener?.onAdapterRecordedImpression(ad, null)
    }

    /**
     * Notify the listener that the ad has failed to be displayed.
     */
    override fun onAdDisplayFailed(ad: InMobiInterstitial) {
        // A display failure is reported as a show callback that carries an error, not through a
        // separate method.
        listener?.onAdapterShowedAd(ad, HeliumAdError("InMobi onAdDisplayFailed error", 7))
    }

    /**
     * Notify the listener that the ad has been dismissed.
     */
    override fun onAdDismissed(ad: InMobiInterstitial) {
        listener?.onAdapterClosedAd(ad, null)
    }

    /**
     * Notify the listener that the ad has been clicked.
     */
    override fun onAdClicked(ad: InMobiInterstitial, map: MutableMap<Any, Any>?) {
        // Notify Helium that the ad has been clicked.
        listener?.onAdapterClickedAd(ad, null)
    }

    /**
     * Notify the listener that rewarded ad has been earned.
     */
    override fun onRewardsUnlocked(ad: InMobiInterstitial, rewards: Map<Any, Any>?) {
        // A null rewards map produces no reward callback at all. An empty map throws on next() and
        // is reported with an empty name and an error.
        rewards?.let {
            try {
                // Reward key
                val rewardKey = rewards.keys.iterator().next().toString()
                // Reward value
                val rewardName = rewards[rewardKey].toString()

                listener?.onAdapterRewardedAd(
                    ad, rewardName, null
                )
            } catch (exception: Exception) {
                // On a parse failure the listener still gets a reward callback, with "" as the
                // name and the error attached.
                listener?.onAdapterRewardedAd(
                    ad, "", HeliumAdError(
                        "Error while parsing InMobi rewards ${exception.message}", 7
                    )
                )
            }
        }
    }

    /**
     * Notify the listener that the ad has loaded successfully.
     */
    override fun onAdLoadSucceeded(ad: InMobiInterstitial, info: AdMetaInfo) {
        // Notify Helium that the ad has loaded.
        listener?.onAdapterLoadedAd(ad, null)
    }

    /**
     * Notify the listener that the ad has failed to load.
     */
    override fun onAdLoadFailed(ad: InMobiInterstitial, status: InMobiAdRequestStatus) {
        // The SDK's status message is passed on as the Helium error text.
        val loadError = HeliumAdError(status.message, 7)

        // Notify Helium that the ad has failed to load.
        listener?.onAdapterLoadedAd(ad, loadError)
    }
}
