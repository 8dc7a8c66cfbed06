package com.chartboost.heliumsdk.yahooadapter

import android.app.Activity
import android.app.Application
import android.content.Context
import android.os.Handler
import android.os.Looper
import android.view.View
import com.chartboost.heliumsdk.ad.HeliumBannerAd
import com.chartboost.heliumsdk.domain.Bid
import com.chartboost.heliumsdk.proxies.BasePartnerProxy.PartnerAdapterAdListener
import com.chartboost.heliumsdk.proxies.BasePartnerProxy.PartnerAdapterInitListener
import com.chartboost.heliumsdk.utils.HeliumAdapter
import com.chartboost.heliumsdk.utils.LogController
import com.chartboost.heliumsdk.yahooadapter.impl.InlineAdForwarder
import com.chartboost.heliumsdk.yahooadapter.impl.InlineAdLoadListener
import com.chartboost.heliumsdk.yahooadapter.impl.InterstitialAdForwarder
import com.chartboost.heliumsdk.yahooadapter.impl.InterstitialAdLoadListener
import com.verizon.ads.ActivityStateManager
import com.verizon.ads.DataPrivacy
import com.verizon.ads.VASAds
import com.verizon.ads.inlineplacement.AdSize
import com.verizon.ads.inlineplacement.InlineAdFactory
import com.verizon.ads.inlineplacement.InlineAdView
import com.verizon.ads.interstitialplacement.InterstitialAd
import com.verizon.ads.interstitialplacement.InterstitialAdFactory
import java.lang.ref.WeakReference

class YahooAdapter : HeliumAdapter {
    /**
     * Handler on the main thread, used for all SDK calls.
     */
    @JvmField
    val mainHandler: Handler = Handler(Looper.getMainLooper())

    /**
     * Tracks if GDPR applies. Only used for logging by Yahoo
     */
    @JvmField
    var gdprEnabled = false

    /**
     * To make sure a rewarded ad doesn't grant its reward twice
     */
    @JvmField
    var interstitialRewarded = false

    /**
     * Keep hold of the loaded adview so that we can invalidate it
     */
    @JvmField
    var inlineAdRef: WeakReference<InlineAdView>? = null

    /**
     * Initialize the Yahoo SDK so that it's ready to cache ads.
     */
    override fun setUp(
        context: Context,
        credentials: HashMap<*, *>,
        partnerAdapterInitListener: PartnerAdapterInitListener,
    ) {

        // A missing or null site_id fails setup right away, and the SDK is never initialized.
        val siteId: String = credentials["site_id"] as String?
            ?: return partnerAdapterInitListener.onAdapterInit(
                Error("[YahooAdapter] Missing site id")
            )

        // When the SDK is not yet initialized, the listener is called later on the main thread.
        // Otherwise it is called at once on the caller's thread.
        if (!VASAds.isInitialized()) {
            mainHandler.post {
                initSdk(context, siteId, this@YahooAdapter, partnerAdapterInitListener)
            }
        } else {
            // Writes the SDK's current privacy settings back unchanged. This branch only runs once
            // the SDK is initialized, so the builder always gets the current settings.
            VASAds.setDataPrivacy(
                DataPrivacy.Builder(dataPrivacyOrNull()).build()
            )
            partnerAdapterInitListener.onAdapterInit(null)
        }
    }

    /**
     * The SDK's current data privacy settings, or null while the SDK isn't initialized.
     */
    private fun dataPrivacyOrNull(): DataPrivacy? {
        return if (VASAds.isInitialized()) VASAds.getDataPrivacy() else null
    }

    /**
     * The adapter version.
     */
    override fun getVersion(): String {
        return "2.9.0"
    }

    /**
     * Invalidate the given partner ad
     */
    override fun invalidate(context: Context?, ad: Any) {
        // Ads of any other type are ignored.
        when (ad) {
            is InterstitialAd -> {
                ad.destroy()
            }
            is InlineAdView -> {
                // Only clear the shared reference when it points at this ad. Invalidating an older
                // banner must not drop the tracking of a newer one.
                if (ad === inlineAdRef?.get()) {
                    inlineAdRef?.clear()
                    inlineAdRef = null
                }
                ad.destroy()
            }
        }
    }

    /**
     * Request an ad to be loaded in preparation for showing that ad.
     */
    override fun load(
        context: Context,
        adType: Int,
        bid: Bid,
        partnerAdapterAdListener: PartnerAdapterAdListener,
    ) {
        // The Activity is marked RESUMED before loading. This is skipped when the context is not
        // an Activity or the SDK has no state manager.
        VASAds.getActivityStateManager()?.let {
            if (context is Activity) {
                it.setState(context, ActivityStateManager.ActivityState.RESUMED)
            }
        }

        // Loading always runs on the main thread.
        mainHandler.post {
            loadAd(adType, this@YahooAdapter, context, partnerAdapterAdListener, bid)
        }
    }

    /**
     * Show the given loaded ad. A banner is made visible and reported as shown right away.
     */
    override fun show(
        context: Context,
        placementName: String?,
        adType: Int,
        ad: Any,
        partnerAdapterAdListener: PartnerAdapterAdListener,
    ) {

        // Type 1 is rewarded: allow a new reward for this showing
        if (adType == 1) {
            // The flag belongs to the adapter, not to one ad, so rewarded ads shown at the same
            // time share it. It is reset here, before the show is posted.
            interstitialRewarded = false
        }

        mainHandler.post {
            showAd(ad, context, partnerAdapterAdListener)
        }
    }

    /**
     * Always reports the ad as ready to show.
     */
    override fun readyToShow(adType: Int, ad: Any): Boolean {
        // adType and ad are not checked.
        return true
    }

    /**
     * Yahoo do not use this setting yet
     *
     * @param gdprApplicable True if GDPR applicable, false otherwise.
     */
    override fun setGDPR(gdprApplicable: Boolean) {
        // Stored so that setUserConsent only logs when GDPR applies. Call this before
        // setUserConsent.
        gdprEnabled = gdprApplicable
        LogController.d("[Privacy] [YahooAdapter] isGDPR set $gdprApplicable")
    }

    /**
     *  Yahoo does not use this setting yet.
     *
     * @param gdprConsentGiven
     * True if the user has given consent, false otherwise.
     */
    override fun setUserConsent(
        gdprConsentGiven: Boolean,
    ) {
        if (gdprEnabled) {
            LogController.d("[Privacy] [YahooAdapter] Yahoo#updateConsentStatus($gdprConsentGiven)")
        }
    }

    /**
     *  Yahoo handles CCPA by setting a privacy string:
     *  "1YN-" when the flag is true, "1YY-" otherwise.
     */
    override fun setCCPA(
        hasGivenConsent: Boolean,
    ) {
        // The builder starts from the current settings, so earlier COPPA and GDPR values are kept
        // and only the CCPA string changes.
        val dataPrivacy = DataPrivacy.Builder(VASAds.getDataPrivacy())

        if (hasGivenConsent) {
            dataPrivacy.setCcpaPrivacy("1YN-")
        } else {
            dataPrivacy.setCcpaPrivacy("1YY-")
        }

        VASAds.setDataPrivacy(dataPrivacy.build())
        LogController.d("[Privacy] [YahooAdapter] Yahoo#updateCCPAStatus($hasGivenConsent)")
    }

    /**
     *
     * For Yahoo to toggle underage restrictions
     * @param isChildDirected true if the user is subject to COPPA, false otherwise.
     *
     */
    override fun setCOPPA(isChildDirected: Boolean) {
        // The builder starts from the current settings, so the CCPA string is kept and only the
        // COPPA flag changes.
        val dataPrivacy = DataPrivacy.Builder(VASAds.getDataPrivacy())

        dataPrivacy.setCoppaApplies(isChildDirected)

        VASAds.setDataPrivacy(dataPrivacy.build())
        LogController.d("[Privacy] [YahooAdapter] Yahoo#updateCOPPAStatus($isChildDirected)")
    }

    /**
     * No bidder constants are sent for this partner.
     */
    override fun getBidderConstants(): HashMap<String, String> {
        return hashMapOf()
    }

    override fun getBidderMutables(): HashMap<String, String> {
        return hashMapOf()
    }

    companion object {
        private fun initSdk(
            context: Context,
            siteId: String,
            adapter: YahooAdapter,
            listener: PartnerAdapterInitListener,
        ) {
            // VASAds.initialize takes an Application, so the application context is cast to one.
            val ctx: Application = context.applicationContext as Application

            // A false return is reported as a setup error and nothing is retried.
            if (VASAds.initialize(ctx, siteId)) {
                // Re-applies the current privacy settings right after a successful initialize.
                VASAds.setDataPrivacy(
                    DataPrivacy.Builder(adapter.dataPrivacyOrNull()).build()
                )
                listener.onAdapterInit(null)
            } else {
                listener.onAdapterInit(Error("[YahooAdapter] not initialised."))
            }
        }

        private fun showAd(
            ad: Any,
            context: Context,
            listener: PartnerAdapterAdListener,
        ) {

            when (ad) {
                is InterstitialAd -> {
                    // The show result comes back later through InterstitialAdForwarder, not here.
                    ad.show(context)
                }
                is InlineAdView -> {
                    // Banners are loaded INVISIBLE. Showing only reveals the view and reports
                    // success at once, with no SDK callback.
                    ad.visibility = View.VISIBLE
                    listener.onAdapterShowedAd(ad, null)
                }
            }
        }

        private fun loadAd(
            adType: Int,
            adapter: YahooAdapter,
            context: Context,
            listener: PartnerAdapterAdListener,
            bid: Bid,
        ) {
            // Types 0 and 1 are full-screen ads (1 is rewarded), type 2 is a banner
            when (adType) {
                // Types 0 and 1 load the same way. adType goes to the forwarder so that only type
                // 1 grants a reward.
                0, 1 -> {
                    InterstitialAdFactory(
                        context,
                        bid.partnerPlacementName,
                        InterstitialAdLoadListener(listener)
                    ).load(InterstitialAdForwarder(listener, adapter, adType))
                }
                // Any other adType loads nothing, and the listener is never called.
                2 -> {
                    val adSizeList: MutableList<AdSize> = ArrayList()

                    // Unknown or null sizes fall back to 320x50.
                    val bannerSize = when (bid.size) {
                        HeliumBannerAd.Size.STANDARD -> AdSize(320, 50)
                        HeliumBannerAd.Size.MEDIUM -> AdSize(300, 250)
                        HeliumBannerAd.Size.LEADERBOARD -> AdSize(728, 90)
                        else -> AdSize(320, 50)
                    }
                    adSizeList.add(bannerSize)

                    InlineAdFactory(context, bid.partnerPlacementName, adSizeList,
                        InlineAdLoadListener(adapter, listener)
                    ).load(InlineAdForwarder(listener))
                }
            }
        }
    }
}
