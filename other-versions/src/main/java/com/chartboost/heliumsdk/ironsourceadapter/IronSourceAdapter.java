package com.chartboost.heliumsdk.ironsourceadapter;

import android.app.Activity;
import android.content.Context;

import com.chartboost.heliumsdk.ad.HeliumAdError;
import com.chartboost.heliumsdk.domain.Bid;
import com.chartboost.heliumsdk.proxies.BasePartnerProxy;
import com.chartboost.heliumsdk.utils.HeliumAdapter;
import com.ironsource.mediationsdk.IronSource;
import com.ironsource.mediationsdk.logger.IronSourceError;
import com.ironsource.mediationsdk.sdk.ISDemandOnlyInterstitialListener;
import com.ironsource.mediationsdk.sdk.ISDemandOnlyRewardedVideoListener;
import com.ironsource.mediationsdk.utils.IronSourceUtils;

import java.util.HashMap;

/**
 * Helium IronSource adapter.
 */
public class IronSourceAdapter implements HeliumAdapter, ISDemandOnlyInterstitialListener, ISDemandOnlyRewardedVideoListener {

    /**
     * Each field holds only the listener from the most recent load of its type. A later load
     * replaces it, so callbacks for an earlier placement go to the newer listener. Callbacks that
     * arrive before any load are dropped.
     */
    BasePartnerProxy.PartnerAdapterAdListener interstitialListener;
    BasePartnerProxy.PartnerAdapterAdListener rewardedAdListener;

    @Override
    public void setUp(final Context context, final HashMap credentials, final BasePartnerProxy.PartnerAdapterInitListener partnerAdapterInitListener) {
        // The credential must be a String if it is present, because the cast throws on any other
        // type. A missing key fails set-up.
        String appKey = (String)credentials.get("app_key");

        if (appKey == null) {
            partnerAdapterInitListener.onAdapterInit(new Error("Missing init credentials."));
        } else {
            if (context instanceof Activity) {
                // Init only succeeds with an Activity context, and it is set up for both the
                // interstitial and the rewarded ad units at once, since this one adapter serves
                // both.
                IronSource.initISDemandOnly((Activity)context, appKey, IronSource.AD_UNIT.INTERSTITIAL, IronSource.AD_UNIT.REWARDED_VIDEO);
                // Tags requests with the adapter version, for example "HELIUM_2.3.0".
                IronSource.setMediationType("HELIUM_" + BuildConfig.HELIUM_ADAPTER_VERSION);
                // This instance is the single listener for every placement of each type, so
                // callbacks are routed by type only, not by the placement they name.
                IronSource.setISDemandOnlyInterstitialListener(this);
                IronSource.setISDemandOnlyRewardedVideoListener(this);
                // Called once during set-up with the same Activity that was used for init.
                IronSource.onResume((Activity)context);
                // A null error signals success. It is reported right after init is requested,
                // without waiting for any confirmation from IronSource.
                partnerAdapterInitListener.onAdapterInit(null);
            } else {
                partnerAdapterInitListener.onAdapterInit(new Error("Ironsource requires an activity context reference."));
            }
        }
    }

    @Override
    public String getVersion() {
        return IronSourceUtils.getSDKVersion();
    }

    @Override
    public void load(final Context context, final int adType, final Bid bid, final BasePartnerProxy.PartnerAdapterAdListener partnerAdapterAdListener) {
        // 0: interstitial, 1: rewarded
        if (adType == 0) {
            interstitialListener = partnerAdapterAdListener;
            IronSource.loadISDemandOnlyInterstitial(bid.partnerPlacementName);
        }
        else if (adType == 1) {
            rewardedAdListener = partnerAdapterAdListener;
            IronSource.loadISDemandOnlyRewardedVideo(bid.partnerPlacementName);
        }
    }

    /**
     * The listener passed here is unused. Show events go to the listener stored by the last load
     * of the same type.
     */
    @Override
    public void show(final Context context, final String adUnitID, final int adType, final Object ad, final BasePartnerProxy.PartnerAdapterAdListener partnerAdapterAdListener) {
        if (adType == 0) {
            IronSource.showISDemandOnlyInterstitial(adUnitID);
        } else if (adType == 1) {
            IronSource.showISDemandOnlyRewardedVideo(adUnitID);
        }
    }

    @Override
    public boolean readyToShow(final int adType, final Object ad) {
        boolean adReady = false;

        // IronSource tracks ads by placement name, so only a String ad can be checked. Any other
        // object, or null, reports not ready.
        if (ad instanceof String) {
            if (adType == 0) {
                adReady = IronSource.isISDemandOnlyInterstitialReady((String)ad);
            } else if (adType == 1) {
                adReady = IronSource.isISDemandOnlyRewardedVideoAvailable((String)ad);
            }
        }

        return adReady;
    }

    /**
     * GDPR opt-in / opt-out
     * @param hasGivenConsent User's opt-in / opt-out choice
     * {@code true}: user has granted consent {@code false}: otherwise
     */
    @Override
    public void setGDPR(Boolean hasGivenConsent) {
        IronSource.setConsent(hasGivenConsent);
    }

    /**
     * CCPA opt-in / opt-out
     * @param hasGivenConsent User's opt-in / opt-out choice
     * {@code true}: user has granted consent {@code false}: otherwise
     */
    @Override
    public void setCCPA(Boolean hasGivenConsent) {
        // The argument must not be null, because it is unboxed. Granting consent maps to
        // do_not_sell "false".
        if (hasGivenConsent) {
            IronSource.setMetaData("do_not_sell", "false");
        } else {
            IronSource.setMetaData("do_not_sell", "true");
        }
    }

    /**
     * Return an empty bidder token info.
     * @return A HashMap with the enclosed bidder token info.
     */
    @Override
    public HashMap<String, String> getBidderInfo() {
        // A new empty map is returned on each call, because no bidder token is supplied.
        HashMap<String, String> hashMap = new HashMap<>();
        return hashMap;
    }

    /**
     * Function called when interstitial ad was loaded.
     * @param s IronSource ad unit ID
     */
    @Override
    public void onInterstitialAdReady(String s) {
        if (interstitialListener != null) {
            interstitialListener.onAdapterLoadedAd(s, null);
        }
    }

    /**
     * Function called when interstitial ad failed to load.
     * @param s IronSource ad unit ID
     * @param ironSourceError An IronSource error class describing the network error
     */
    @Override
    public void onInterstitialAdLoadFailed(String s, IronSourceError ironSourceError) {
        if (interstitialListener != null) {
            // Every IronSource failure, whether in loading or showing, is reported with the same
            // code, 7. Only the message comes from the IronSource error.
            interstitialListener.onAdapterLoadedAd(s, new HeliumAdError(ironSourceError.getErrorMessage(), 7));
        }
    }

    /**
     * Function called when interstitial ad was shown.
     * @param s IronSource ad unit ID
     */
    @Override
    public void onInterstitialAdOpened(String s) {
        if (interstitialListener != null) {
            interstitialListener.onAdapterShowedAd(s, null);
        }
    }

    /**
     * Function called when interstitial ad was closed.
     * @param s IronSource ad unit ID
     */
    @Override
    public void onInterstitialAdClosed(String s) {
        if (interstitialListener != null) {
            interstitialListener.onAdapterClosedAd(s, null);
        }
    }

    /**
     * Function called when interstitial ad failed to show.
     * @param s IronSource ad unit ID
     * @param ironSourceError An IronSource error class describing the network error
     */
    @Override
    public void onInterstitialAdShowFailed(String s, IronSourceError ironSourceError) {
        if (interstitialListener != null) {
            // A show failure is reported through the showed callback, carrying an error.
            interstitialListener.onAdapterShowedAd(s, new HeliumAdError(ironSourceError.getErrorMessage(), 7));
        }
    }

    /**
     * Function called when interstitial ad was clicked.
     * @param s IronSource ad unit ID
     */
    @Override
    public void onInterstitialAdClicked(String s) {
        if (interstitialListener != null) {
            interstitialListener.onAdapterClickedAd(s, null);
        }
    }

    /**
     * Function called when rewarded ad has loaded.
     * @param s IronSource ad unit ID
     */
    @Override
    public void onRewardedVideoAdLoadSuccess(final String s) {
        if (rewardedAdListener != null) {
            rewardedAdListener.onAdapterLoadedAd(s, null);
        }
    }

    /**
     * Function called when rewarded ad failed to load.
     * @param s IronSource ad unit ID
     * @param ironSourceError - An IronSource error class describing the network error
     */
    @Override
    public void onRewardedVideoAdLoadFailed(final String s, final IronSourceError ironSourceError) {
        if (rewardedAdListener != null) {
            rewardedAdListener.onAdapterLoadedAd(s, new HeliumAdError(ironSourceError.getErrorMessage(), 7));
        }
    }

    /**
     * Function called when rewarded video ad has been shown.
     * @param s IronSource ad unit ID
     */
    @Override
    public void onRewardedVideoAdOpened(final String s) {
        if (rewardedAdListener != null) {
            rewardedAdListener.onAdapterShowedAd(s, null);
        }
    }

    /**
     * Function called when rewarded video ad has been closed.
     * @param s IronSource ad unit ID
     */
    @Override
    public void onRewardedVideoAdClosed(final String s) {
        if (rewardedAdListener != null) {
            rewardedAdListener.onAdapterClosedAd(s, null);
        }
    }

    /**
     * Function called when rewarded video ad has failed to show.
     * @param s IronSource ad unit ID
     * @param ironSourceError An IronSource error class describing the network error
     */
    @Override
    public void onRewardedVideoAdShowFailed(final String s, final IronSourceError ironSourceError) {
        if (rewardedAdListener != null) {
            rewardedAdListener.onAdapterShowedAd(s, new HeliumAdError(ironSourceError.getErrorMessage(), 7));
        }
    }

    /**
     * Function called when rewarded ad is clicked
     * @param s IronSource ad unit ID
     */
    @Override
    public void onRewardedVideoAdClicked(final String s) {
        if (rewardedAdListener != null) {
            rewardedAdListener.onAdapterClickedAd(s, null);
        }
    }

    /**
     * Function called when rewarded ad has been rewarded.
     * @param s IronSource ad unit ID
     */
    @Override
    public void onRewardedVideoAdRewarded(final String s) {
        if (rewardedAdListener != null) {
            // IronSource does not provide reward information, pass white space String value
            rewardedAdListener.onAdapterRewardedAd(s, " ", null);
        }
    }
}
