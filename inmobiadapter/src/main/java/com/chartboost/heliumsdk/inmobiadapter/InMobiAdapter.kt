/*
 * Connects Helium mediation calls to the InMobi SDK. Privacy flags are stored and turned into a
 * consent JSON, setUp reads the account id from the credentials and starts the SDK, and load
 * checks the placement before building an interstitial or a banner whose results come back through
 * InterstitialListener and BannerListener. The methods show and readyToShow branch on the same
 * format codes as load, with 0 and 1 treated as InMobiInterstitial and 2 as InMobiBanner. The
 * adapter shares bannerRef with BannerListener, which replaces it on each successful banner load,
 * and invalidate clears it when the destroyed banner is the one it holds. Privacy setters come
 * before setUp, and setUp must finish before load can pass its initialization check.
 */
package com.chartboost.heliumsdk.inmobiadapter

import android.app.Activity
import android.content.Context
import android.graphics.Point
import android.os.Handler
import android.os.Looper
import com.chartboost.heliumsdk.ad.HeliumAdError
import com.chartboost.heliumsdk.ad.HeliumBannerAd
import com.chartboost.heliumsdk.domain.Bid
import com.chartboost.heliumsdk.proxies.BasePartnerProxy.PartnerAdapterAdListener
import com.chartboost.heliumsdk.proxies.BasePartnerProxy.PartnerAdapterInitListener
import com.chartboost.heliumsdk.utils.HeliumAdapter
import com.chartboost.heliumsdk.utils.LogController
import com.inmobi.ads.InMobiBanner
import com.inmobi.ads.InMobiInterstitial
import com.inmobi.sdk.InMobiSdk
import org.json.JSONException
import org.json.JSONObject
import java.lang.ref.WeakReference

class InMobiAdapter : HeliumAdapter {
    /**
     * A reference to the current InMobiBanner ad.
     * Needed to destroy the current ad if `invalidate` is called.
     */
    var bannerRef: WeakReference<InMobiBanner>? = null

    /**
     * Each call builds a new empty map, so this adapter adds no bidder fields.
     */
    override fun getBidderMutables(): HashMap<String, String> = hashMapOf<String, String>()

    override fun getBidderConstants() = hashMapOf<String, String>()

    /**
     * Read by createConsentJson when each JSON is built; until setGDPR(true) runs, the JSON
     * carries "gdpr" as "0".
     */
    private var gdprEnabled = false

    private var userConsent = false

    override fun setGDPR(applies: Boolean) {
        gdprEnabled = applies
        LogController.d("[Privacy] [InMobiAdapter] isGDPR set $applies")
    }
    override fun setUserConsent(hasConsent: Boolean) {
        // Consent is stored for setUp. A call made while GDPR does not apply does not reach the
        // SDK, and a later setGDPR(true) does not replay it.
        userConsent = hasConsent
        if (gdprEnabled) {
            val json = createConsentJson(hasConsent)
            InMobiSdk.setPartnerGDPRConsent(json)
            LogController.d("[Privacy] [InMobiAdapter] InMobiSdk#setPartnerGDPRConsent($json)")
        }
    }
    override fun setCCPA(hasGivenCcpaConsent: Boolean) {}

    override fun setCOPPA(isSubjectToCoppa: Boolean) {}

    override fun getVersion() = InMobiSdk.getVersion()

    override fun setUp(
        context: Context,
        credentials: HashMap<*, *>,
        partnerAdapterInitListener: PartnerAdapterInitListener
    ) {
        val accountId = credentials["account_id"] as String? ?: run {
            partnerAdapterInitListener.onAdapterInit(Error("InMobi setUp failed. Missing appID"))
            return
        }
        // This JSON is built from gdprEnabled and the consent as they stand at setUp, so setGDPR
        // and setUserConsent must run before setUp to reach the SDK's init call.
        val consentJson = createConsentJson(userConsent)
        try {
            // The SDK hands the callback a null error on success; an exception thrown during the
            // init call itself reaches the same init listener through the catch below.
            InMobiSdk.init(context, accountId, consentJson) { error->
                onSdkInitResult(partnerAdapterInitListener, error)
            }
        } catch (e: Exception) {
            partnerAdapterInitListener.onAdapterInit(Error(e.toString()))
        }
    }

    /**
     * Both branches pass e through unchanged, so the listener gets null on success and the SDK's
     * Error otherwise.
     */
    private fun onSdkInitResult(listener: PartnerAdapterInitListener, e: Error?) {
        if (e == null) {
            listener.onAdapterInit(null)
        } else {
            listener.onAdapterInit(e)
        }
    }

    override fun load(
        context: Context,
        heliumAdFormat: Int,
        bid: Bid,
        partnerAdapterAdListener: PartnerAdapterAdListener
    ) {
        // Check for InMobi initialization status
        if (!InMobiSdk.isSDKInitialized()) {
            // This failure passes the placement name string as the ad, while the invalid-placement
            // failure below passes null.
            partnerAdapterAdListener.onAdapterLoadedAd(
                bid.partnerPlacementName,
                HeliumAdError("InMobi failed to Initialize", 7)
            )
            return
        }

        // Ensure the placement is non-null and valid.
        val adUnitId = bid.partnerPlacementName.toLongOrNull()
        // The placement must parse as a nonzero Long: "12345" becomes 12345L and loads, while
        // "abc" gives null and "0" gives 0L, and both fail.
        if (adUnitId == null || adUnitId == 0L) {
            partnerAdapterAdListener.onAdapterLoadedAd(null, HeliumAdError("InMobi invalid placement name", 7))
            return
        }

        when (heliumAdFormat) {
            0, 1 -> {
                loadInterstitial(
                    context = context, adUnitId = adUnitId, listener = partnerAdapterAdListener
                )
            }
            // Banner
            2 -> {
                // A bid without a size falls back to STANDARD, which maps to a 320x50 banner.
                val size = bid.size ?: HeliumBannerAd.Size.STANDARD
                loadBanner(
                    context = context, adUnitId = adUnitId, size = size, listener = partnerAdapterAdListener
                )
            }
            else -> { }
        }
    }

    private fun loadInterstitial(context: Context, adUnitId: Long, listener: PartnerAdapterAdListener?) {
        try {
            val interstitialAd = InMobiInterstitial(context, adUnitId, InterstitialListener(listener))
            interstitialAd.load()
        } catch (e: Exception) {
            listener?.onAdapterLoadedAd(null, HeliumAdError(e.toString(), 7))
        }
    }

    private fun loadBanner(context: Context, adUnitId: Long, size: HeliumBannerAd.Size, listener: PartnerAdapterAdListener?) {
        val bannerEventListener = BannerListener(this, listener)
        // This default also covers any size the when below does not name.
        var adSize = Point(320, 50)
        when(size) {
            HeliumBannerAd.Size.MEDIUM ->  adSize = Point(300, 250)
            HeliumBannerAd.Size.STANDARD ->  adSize = Point(320, 50)
            HeliumBannerAd.Size.LEADERBOARD ->  adSize = Point(728, 90)
            else -> { }
        }
        // Only an Activity context can build the banner; the view is created on the main looper,
        // and the listener made above carries this adapter so a successful load can update
        // bannerRef.
        if (context is Activity) {
            Handler(Looper.getMainLooper()).post {
                loadBannerView(context, adUnitId, adSize, bannerEventListener)
            }
        } else {
            listener?.onAdapterLoadedAd(
                adUnitId.toString(),
                HeliumAdError("Context not Activity instance", 7)
            )
        }
    }

    private fun loadBannerView(context: Context, adUnitId: Long, adSize: Point, eventListener: BannerListener){
        // The banner is not stored here; BannerListener stores it in bannerRef only once its load
        // succeeds.
        InMobiBanner(context, adUnitId).apply {
            // Disable auto refresh
            setEnableAutoRefresh(false)
            setBannerSize(adSize.x, adSize.y)
            setListener(eventListener)
            load()
        }
    }

    override fun show(
        context: Context,
        adUnitID: String,
        heliumAdFormat: Int,
        ad: Any,
        partnerAdapterAdListener: PartnerAdapterAdListener
    ) {
        // Invoke on UI thread.
        Handler(Looper.getMainLooper()).post {
            // For formats 0 and 1 the ad is expected to be the InMobiInterstitial reported at
            // load; the show outcome arrives later through InterstitialListener's onAdDisplayed or
            // onAdDisplayFailed.
            when (heliumAdFormat) {
                0 -> (ad as InMobiInterstitial).show()
                1 -> (ad as InMobiInterstitial).show()
                // Banners are not shown explicitly; report the show and impression right away.
                2 -> {
                    partnerAdapterAdListener.onAdapterShowedAd(ad, null)
                    partnerAdapterAdListener.onAdapterRecordedImpression(ad, null)
                }
                else -> { }
            }
        }
    }

    override fun invalidate(context: Context?, ad: Any) {
        // Only banners are handled here; interstitials and other objects are left untouched.
        when(ad) {
            is InMobiBanner -> {
                ad.destroy()
                // The identity check keeps the reference when an older banner is invalidated after
                // a newer one has replaced it in bannerRef.
                if (ad === bannerRef?.get()) {
                    bannerRef?.clear()
                    bannerRef = null
                }
            }
        }
    }

    override fun readyToShow(heliumAdFormat: Int, ad: Any): Boolean {
        return when (heliumAdFormat) {
            // Readiness for interstitials comes directly from the SDK's isReady flag on the loaded
            // object.
            0 -> (ad as InMobiInterstitial).isReady
            1 -> (ad as InMobiInterstitial).isReady
            // Banners are always reported as ready.
            2 -> true
            else -> false
        }
    }

    /**
     * Built fresh on each call, so it reflects gdprEnabled at that moment: after setGDPR(true) and
     * consent true it yields {"gdpr_consent_available":true,"gdpr":"1"}.
     */
    private fun createConsentJson(consent: Boolean): JSONObject {
        val json = JSONObject()
        try {
            json.put("gdpr_consent_available", consent)
            json.put("gdpr", if (gdprEnabled) "1" else "0")
        } catch (e: JSONException) {
        }
        return json
    }
}
