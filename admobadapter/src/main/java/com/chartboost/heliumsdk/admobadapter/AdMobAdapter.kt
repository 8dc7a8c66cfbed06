/*
 * Connects Helium mediation calls to the Google Mobile Ads SDK. setUp starts MobileAds and reports
 * readiness once the SDK's status map comes back. load and show post their work to the main
 * looper, where companion functions pick interstitial, rewarded or banner handling from a format
 * integer. The privacy setters store state in fields, and buildAdRequest reads those fields on
 * every request to attach an extras bundle. COPPA is the exception: it is written straight into
 * the global MobileAds request configuration. Consent order matters, because setGDPR(true) must
 * come before setUserConsent for consent to take effect.
 */
package com.chartboost.heliumsdk.admobadapter

import android.app.Activity
import android.content.Context
import android.os.Bundle
import android.os.Handler
import android.view.View
import com.chartboost.heliumsdk.ad.HeliumAdError
import com.chartboost.heliumsdk.ad.HeliumBannerAd
import com.chartboost.heliumsdk.admobadapter.impl.AdMobBannerListener
import com.chartboost.heliumsdk.admobadapter.impl.InterstitialLoadCallback
import com.chartboost.heliumsdk.admobadapter.impl.RewardedLoadCallback
import com.chartboost.heliumsdk.domain.Bid
import com.chartboost.heliumsdk.proxies.BasePartnerProxy
import com.chartboost.heliumsdk.utils.HeliumAdapter
import com.chartboost.heliumsdk.utils.LogController
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdSize
import com.google.android.gms.ads.AdView
import com.google.android.gms.ads.MobileAds
import com.google.android.gms.ads.initialization.AdapterStatus
import com.google.android.gms.ads.initialization.InitializationStatus
import com.google.android.gms.ads.interstitial.InterstitialAd
import com.google.android.gms.ads.rewarded.RewardItem
import com.google.android.gms.ads.rewarded.RewardedAd
import java.lang.ref.WeakReference

/**
 * The Helium adapter for Google AdMob.
 */
class AdMobAdapter : HeliumAdapter {
    /**
     * Starts true, and only updateUserConsent changes it. While it is false, every later request
     * carries the npa extra.
     */
    var personalizedAds: Boolean = true
    var gdprApplies: Boolean = false
    /**
     * Null means no CCPA choice has arrived, so no privacy string is added. True and false each
     * select one of two fixed strings in buildPrivacyConsents.
     */
    var ccpaConsent: Boolean? = null
    /**
     * invalidate clears this reference only when it points at the very AdView being destroyed.
     */
    var bannerRef: WeakReference<AdView>? = null

    /**
     * Initialization is asynchronous. The listener hears back only when MobileAds runs the
     * completion lambda, which forwards the status to notifyInitStatus.
     */
    override fun setUp(
        context: Context,
        credentials: HashMap<*, *>,
        partnerAdapterInitListener: BasePartnerProxy.PartnerAdapterInitListener
    ) =
        MobileAds.initialize(context) { notifyInitStatus(partnerAdapterInitListener, it) }

    override fun getVersion() = MobileAds.getVersionString()

    override fun getBidderConstants() = hashMapOf<String, String>()

    override fun getBidderMutables() = hashMapOf<String, String>()

    /**
     * Only AdView objects are destroyed here, and interstitial and rewarded objects pass through
     * untouched. The comparison uses identity (===), so invalidating one banner leaves a weak
     * reference to a different banner in place.
     */
    override fun invalidate(context: Context?, ad: Any) {
        if (ad is AdView) {
            ad.destroy()

            bannerRef?.let {
                if (ad === it.get()) {
                    it.clear()
                    bannerRef = null
                }
            }
        }
    }

    override fun load(
        context: Context,
        format: Int,
        bid: Bid,
        partnerAdapterAdListener: BasePartnerProxy.PartnerAdapterAdListener
    ) {
        // Posting to the application context's main looper makes the SDK calls on the UI thread
        // from any calling thread. load therefore returns before loading has even started.
        Handler(context.applicationContext.mainLooper)
            .post { loadAdForFormat(format, this, context, bid, partnerAdapterAdListener) }
    }

    override fun show(
        context: Context,
        adUnitID: String,
        format: Int,
        ad: Any,
        partnerAdapterAdListener: BasePartnerProxy.PartnerAdapterAdListener
    ) {
        // Show runs on the main looper like load does, so any result reaches the listener later,
        // never from inside this call.
        Handler(context.applicationContext.mainLooper)
            .post { showAdForFormat(format, context, partnerAdapterAdListener, ad) }
    }

    /**
     * Readiness is judged by the object's type alone, and format is ignored. For example, a loaded
     * AdView counts as ready even if format says interstitial.
     */
    override fun readyToShow(format: Int, ad: Any) =
        ad is InterstitialAd || ad is RewardedAd || ad is AdView

    override fun setGDPR(applies: Boolean) = updateGDPR(applies)

    override fun setUserConsent(userGdpr: Boolean) = updateUserConsent(userGdpr)

    override fun setCCPA(consent: Boolean) = updateCCPAConsent(consent)

    override fun setCOPPA(coppa: Boolean) = updateCoppa(coppa)

    /**
     * Each call builds a fresh request from the current privacy fields. A consent change therefore
     * affects the next load only, not ads that are already loaded.
     */
    fun buildAdRequest(): AdRequest {
        return AdRequest.Builder()
            .also {
                buildPrivacyConsents()?.let { bundle ->
                    it.addNetworkExtrasBundle(com.google.ads.mediation.admob.AdMobAdapter::class.java, bundle)
                }
            }
            .build()
    }

    /**
     * Returns null when no extras are needed. Trace: with the defaults (personalizedAds true,
     * ccpaConsent null) it returns null and no bundle is attached. With personalizedAds false and
     * ccpaConsent true, it returns one bundle holding npa "1" and "1YN-".
     */
    private fun buildPrivacyConsents(): Bundle? {
        var bundle: Bundle? = null

        if (!personalizedAds) {
            bundle = Bundle()
            bundle.putString("npa", "1")
            LogController.d("[Privacy] [AdMobAdapter] buildPrivacyConsents npa set 1")
        }

        ccpaConsent?.let {
            // Reuses the npa bundle if one already exists, so both keys end up in a single extras
            // bundle.
            bundle = bundle ?: Bundle()
            if (it) {
                bundle?.putString("IABUSPrivacy_String", "1YN-")
                LogController.d("[Privacy] [AdMobAdapter] buildPrivacyConsents \"IABUSPrivacy_String\" set \"1YN-\"")
            } else {
                bundle?.putString("IABUSPrivacy_String", "1YY-")
                LogController.d("[Privacy] [AdMobAdapter] buildPrivacyConsents \"IABUSPrivacy_String\" set \"1YY-\"")
            }
        }

        return bundle
    }

    private fun updateGDPR(applies: Boolean) {
        gdprApplies = applies
        LogController.d("[Privacy] [AdMobAdapter] isGDPR set $applies")
    }

    /**
     * When gdprApplies is false, the consent value is dropped, not saved. A later setGDPR(true)
     * will not bring it back, so consent must be sent again.
     */
    private fun updateUserConsent(userGdpr: Boolean) {
        // Consent decides personalized ads only while GDPR is flagged as applying, so
        // setGDPR(true) must come before setUserConsent.
        if (gdprApplies) {
            personalizedAds = userGdpr
            LogController.d("[Privacy] [AdMobAdapter] personalizedAds set $userGdpr")
        }
    }

    private fun updateCCPAConsent(hasUserGivenConsent: Boolean) {
        ccpaConsent = hasUserGivenConsent
        LogController.d("[Privacy] [AdMobAdapter] ccpaHasGivenConsent set $hasUserGivenConsent")
    }

    private fun updateCoppa(coppa: Boolean) {
        LogController.d(
            "[Privacy] [AdMobAdapter] tagForChildDirectedTreatment set ${if (coppa) 1 else 0}"
        )

        // COPPA is not kept in a field. The current global configuration is copied and only the
        // child-directed tag is changed, to 1 for true or 0 for false, so other settings survive.
        // The change applies process-wide to later requests.
        MobileAds.setRequestConfiguration(
            MobileAds.getRequestConfiguration().toBuilder()
                .setTagForChildDirectedTreatment(if (coppa) 1 else 0)
                .build()
        )

        LogController.d(
            "[Privacy] [AdMobAdapter] MobileAds#setRequestConfiguration(MobileAds#getRequestConfiguration##setTagForChildDirectedTreatment(${if (coppa) 1 else 0}))"
        )
    }

    companion object {
        /**
         * Notify the status of the initialization process.
         *
         * @param listener      The [PartnerAdapterInitListener] to be notified.
         * @param status        The [InitializationStatus] of the Google AdMob SDK.
         */
        private fun notifyInitStatus(
            listener: BasePartnerProxy.PartnerAdapterInitListener,
            status: InitializationStatus
        ) {
            // Status is looked up under the MobileAds class name. Only the READY state reports
            // success, passed as a null error. A non-ready entry or a missing entry reports an
            // Error.
            status.adapterStatusMap[MobileAds::class.java.name]?.let {
                if (it.initializationState == AdapterStatus.State.READY) {
                    listener.onAdapterInit(null)
                } else {
                    listener.onAdapterInit(Error("Failed to start. Initialization State: ${it.initializationState}. Description: ${it.description}"))
                }
            } ?: run {
                listener.onAdapterInit(Error("Failed to start AdMob. Initialization status is null."))
            }
        }

        /**
         * Run on the main thread. Load the ad according to the load format
         * (0 = interstitial, 1 = rewarded, 2 = banner).
         *
         * @param bid      The [Bid] object that contains the ad data.
         * @param listener The [PartnerAdapterAdListener] to notify of load events.
         */
        private fun loadAdForFormat(
            format: Int,
            adapter: AdMobAdapter,
            context: Context,
            bid: Bid,
            listener: BasePartnerProxy.PartnerAdapterAdListener
        ) {
            // A format outside 0 to 2 matches no branch. In that case nothing loads and the
            // listener is never called.
            when (format) {
                0 -> {
                    // Interstitial and rewarded results arrive only through their callback
                    // objects, which hold the Helium listener.
                    InterstitialAd.load(
                        context,
                        bid.partnerPlacementName,
                        adapter.buildAdRequest(),
                        InterstitialLoadCallback(listener)
                    )
                }

                1 -> {
                    RewardedAd.load(
                        context,
                        bid.partnerPlacementName,
                        adapter.buildAdRequest(),
                        RewardedLoadCallback(listener)
                    )
                }

                2 -> {
                    // A new banner view is created on every load. Its listener gets both the view
                    // and the adapter, so load events can be reported along with this exact view.
                    AdView(context).also {
                        it.adListener = AdMobBannerListener(
                            listener,
                            it,
                            adapter
                        )
                        it.setAdSize(
                            when (bid.size) {
                                HeliumBannerAd.Size.MEDIUM -> AdSize.MEDIUM_RECTANGLE
                                HeliumBannerAd.Size.LEADERBOARD -> AdSize.LEADERBOARD
                                else -> AdSize.BANNER
                            }
                        )
                        // The ad unit ID and size are set before loadAd is called on the view.
                        it.adUnitId = bid.partnerPlacementName
                        it.loadAd(
                            adapter.buildAdRequest()
                        )
                    }
                }
            }
        }

        /**
         * Run on the main thread. Show the relevant ad depending on the load ad format
         * (0 = interstitial, 1 = rewarded, 2 = banner).
         *
         * @param context The current [Context].
         * @param listener The [PartnerAdapterAdListener] to notify on the ad events.
         * @param ad The ad object to be presented.
         */
        private fun showAdForFormat(
            format: Int,
            context: Context,
            listener: BasePartnerProxy.PartnerAdapterAdListener,
            ad: Any
        ) {
            // The ad must already be the type that matches format, because each branch casts it
            // directly.
            when (format) {
                0 -> {
                    // Full-screen formats need an Activity. Without one, failure is reported
                    // through onAdapterShowedAd with the error, and the ad is never shown.
                    if (context !is Activity) {
                        listener.onAdapterShowedAd(
                            ad, HeliumAdError(
                                "Failed to show ad: Context is not an Activity",
                                7
                            )
                        )
                        return
                    }
                    (ad as InterstitialAd).show(context)
                }

                1 -> {
                    if (context !is Activity) {
                        listener.onAdapterShowedAd(
                            ad, HeliumAdError(
                                "Failed to show ad: Context is not an Activity",
                                7
                            )
                        )
                        return
                    }
                    (ad as RewardedAd).show(context) {
                        // The SDK calls this lambda when the user earns the reward. It can come
                        // after the show call has returned.
                        onRewardEarned(
                            listener,
                            ad,
                            it
                        )
                    }
                }

                // A banner is already loaded into its view, so showing it only makes the view
                // visible. Success is then reported at once.
                2 -> {
                    (ad as AdView).visibility = View.VISIBLE
                    listener.onAdapterShowedAd(ad, null)
                }
            }
        }

        /**
         * Notify the [listener] of a reward earned. Invoked from the RewardedAd.show API.
         *
         * @param listener The [PartnerAdapterAdListener] to notify.
         * @param rewardItem The [RewardItem] object that contains the reward data.
         */
        private fun onRewardEarned(
            listener: BasePartnerProxy.PartnerAdapterAdListener,
            ad: Any,
            rewardItem: RewardItem
        ) {
            // The reward becomes a single string of type and amount joined by " : ". For example,
            // type "coins" with amount 10 gives "coins : 10".
            listener.onAdapterRewardedAd(ad, "${rewardItem.type} : ${rewardItem.amount}", null)
        }
    }
}
