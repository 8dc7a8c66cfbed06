package com.chartboost.heliumsdk.admobadapter;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;

import androidx.annotation.NonNull;

import com.chartboost.heliumsdk.HeliumSdk;
import com.chartboost.heliumsdk.ad.HeliumAdError;
import com.chartboost.heliumsdk.domain.Bid;
import com.chartboost.heliumsdk.proxies.BasePartnerProxy;
import com.chartboost.heliumsdk.utils.HeliumAdapter;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.rewarded.RewardItem;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdCallback;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;

import java.util.HashMap;

/**
 * The Google AdMob network adapter.
 */
public class AdMobAdapter implements HeliumAdapter {

    /*
     * Parameters to determine whether personalized ads should be shown or not
     */
    private static Boolean personalizedAds = true;

    /**
     * Always returns an empty map, so this adapter adds no bidder token entries.
     */
    @Override
    public HashMap<String,String> getBidderInfo() {
        HashMap<String, String> tokenTable = new HashMap();
        return tokenTable;
    }

    /*
     * Loads a Google AdMob interstitial ad and forwards its events to the partner ad listener.
     */
    private static void loadInterstitial(final Context context, final String adUnitID, final BasePartnerProxy.PartnerAdapterAdListener partnerAdapterAdListener) {

        // Each load creates a new InterstitialAd, and that object is the handle passed to the
        // listener and later to show() and readyToShow().
        final InterstitialAd adMobInterstitial = new InterstitialAd(context);

        // Setting the adunit id
        adMobInterstitial.setAdUnitId(adUnitID);

        //Creating the listener
        adMobInterstitial.setAdListener(new AdListener() {
            // Notify the partner ad listener when the load is complete and provide any relevant error
            @Override
            public void onAdLoaded() {
                // A null error marks a successful load. Failures go through this same callback
                // with a non-null error.
                partnerAdapterAdListener.onAdapterLoadedAd(adMobInterstitial, null);}

            // Notify the partner ad listener when the load is complete and provide any relevant error
            @Override
            public void onAdFailedToLoad(int errorCode) {
                // The AdMob error code is not forwarded. Every load failure reports the same
                // Helium error, code 7.
                partnerAdapterAdListener.onAdapterLoadedAd(adMobInterstitial, new HeliumAdError("AdMob Failed to load ad", 7));}

            // Notify the partner ad listener if the user opens the interstitial ad
            @Override
            public void onAdOpened() {
                // The ad being opened counts as shown. A show failure is reported through this
                // same callback with a non-null error.
                partnerAdapterAdListener.onAdapterShowedAd(adMobInterstitial, null);
            }

            // Notify the partner ad listener if the user clicked on the ad
            @Override
            public void onAdClicked() {
                partnerAdapterAdListener.onAdapterClickedAd(adMobInterstitial, null);
            }

            // Nothing is reported when the user leaves the application
            @Override
            public void onAdLeftApplication() {
            }

            // Notify the partner ad listener if the user closed the ad
            @Override
            public void onAdClosed() {
                partnerAdapterAdListener.onAdapterClosedAd(adMobInterstitial, null);
            }
        });
        AdRequest request;
        // personalizedAds is static, so the last setGDPR call applies to every later interstitial
        // and rewarded request. It stays true until setGDPR is called.
        if (!personalizedAds) {
            Bundle extras = new Bundle();
            // The AdMob "npa" extra set to "1" asks for non-personalized ads only.
            extras.putString("npa", "1");

            request = new AdRequest.Builder()
                    .addNetworkExtrasBundle(com.google.ads.mediation.admob.AdMobAdapter.class, extras)
                    .build();
        } else {
            request = new AdRequest.Builder().build();
        }

        //Loading the ad
        adMobInterstitial.loadAd(request);
    }

    /**
     * Loads a rewarded ad and reports success or failure through onAdapterLoadedAd. The RewardedAd
     * object is the handle later passed to show() and readyToShow().
     */
    private static void loadRewarded(final Context context, final String adUnitID, final BasePartnerProxy.PartnerAdapterAdListener partnerAdapterAdListener) {
        final RewardedAd adMobRewarded = new RewardedAd(context, adUnitID);

        RewardedAdLoadCallback adLoadCallback = new RewardedAdLoadCallback() {
            @Override
            public void onRewardedAdLoaded() {
                partnerAdapterAdListener.onAdapterLoadedAd(adMobRewarded, null);}

                @Override
            public void onRewardedAdFailedToLoad(int errorCode) {
                // As with interstitials, the AdMob error code is dropped in favour of a fixed
                // Helium error, code 7.
                partnerAdapterAdListener.onAdapterLoadedAd(adMobRewarded, new HeliumAdError("AdMob Failed to load ad", 7));}
        };

        // Loading the ad, non-personalized as for interstitials
        AdRequest.Builder builder = new AdRequest.Builder();
        if (!personalizedAds) {
            Bundle extras = new Bundle();
            extras.putString("npa", "1");
            builder.addNetworkExtrasBundle(com.google.ads.mediation.admob.AdMobAdapter.class, extras);
        }
        adMobRewarded.loadAd(builder.build(), adLoadCallback);

    }

    // Method for showing the interstitial
    private static void showInterstitial(final Object adMobInterstitial, final BasePartnerProxy.PartnerAdapterAdListener partnerAdapterAdListener) {
        // Reports a failure, not an exception, when the handle is the wrong type or has not
        // finished loading.
        if (adMobInterstitial instanceof InterstitialAd && ((InterstitialAd) adMobInterstitial).isLoaded()) {
            ((InterstitialAd) adMobInterstitial).show();
        } else {
            partnerAdapterAdListener.onAdapterShowedAd(adMobInterstitial, new HeliumAdError("AdMob failed to show", 7));
        }
    }

    /**
     * Showing a rewarded ad needs an Activity. Any other Context ends in a failed-show callback.
     */
    private static void showRewarded(final Object adMobRewarded, final Context context, final BasePartnerProxy.PartnerAdapterAdListener partnerAdapterAdListener) {
        if (adMobRewarded instanceof RewardedAd && ((RewardedAd) adMobRewarded).isLoaded()) {
            RewardedAdCallback rewardedAdCallback = new RewardedAdCallback() {
                // Notify the partner ad listener that the rewarded ad is opened
                @Override
                public void onRewardedAdOpened() {
                    partnerAdapterAdListener.onAdapterShowedAd(adMobRewarded, null);
                }

                // Notify the partner ad listener that the rewarded ad is closed
                @Override
                public void onRewardedAdClosed() {
                    partnerAdapterAdListener.onAdapterClosedAd(adMobRewarded, null);
                }

                // Notify the partner ad listener that the user earned a reward
                @Override
                public void onUserEarnedReward(@NonNull RewardItem rewardItem) {
                    // The reward is passed as "type : amount". For example, type "coins" with
                    // amount 10 gives "coins : 10".
                    partnerAdapterAdListener.onAdapterRewardedAd(adMobRewarded, rewardItem.getType() + " : " + rewardItem.getAmount(), null);
                }

                // Notify the partner ad listener that the ad failed to show
                @Override
                public void onRewardedAdFailedToShow(int errorCode) {
                    partnerAdapterAdListener.onAdapterShowedAd(adMobRewarded, new HeliumAdError("AdMob failed to show rewarded ad", 7));
                }
            };

            // RewardedAd.show takes an Activity, so a plain Context cannot be used here.
            if (context instanceof Activity) {
                ((RewardedAd) adMobRewarded).show((Activity) context, rewardedAdCallback);
            } else {
                // Notify the partner ad listener that the ad failed to show
                partnerAdapterAdListener.onAdapterShowedAd(adMobRewarded, new HeliumAdError("AdMob failed to show rewarded ad", 7));
            }
        } else {
            partnerAdapterAdListener.onAdapterShowedAd(adMobRewarded, new HeliumAdError("AdMob failed to show", 7));
        }
    }

    // Getting the Google AdMob app id from Helium and initializing
    @Override
    public void setUp(Context context, HashMap credentials, BasePartnerProxy.PartnerAdapterInitListener partnerAdapterInitListener) {

        // Getting the AdMob app id for initialization
        String admobAppID = (String)credentials.get("admob_app_id");
        // Initialization only happens when "admob_app_id" is present.
        if (admobAppID != null) {
            MobileAds.initialize(context, (String) credentials.get("admob_app_id"));
        }

        // Notifying listener of adapter initialization
        partnerAdapterInitListener.onAdapterInit(null);
    }

    // Getting the Google AdMob version
    @Override
    public String getVersion() {
        return MobileAds.getVersionString();
    }

    // Callback handling for loading the ad
    @Override
    public void load(final Context context, int adType, final Bid bid, final BasePartnerProxy.PartnerAdapterAdListener partnerAdapterAdListener) {

        // The main looper comes from HeliumSdk's context, not the caller's. AdMob calls below are
        // posted to the main thread.
        Handler mainHandler = new Handler(HeliumSdk.getContext().getMainLooper());

        // 0 means interstitial and 1 means rewarded. Any other ad type is ignored, and the
        // listener gets no callback.
        switch (adType) {
            // Interstitial
            case 0:
                Runnable adMobLoad = new Runnable() {
                    @Override
                    public void run() {
                        // Run loading code
                        loadInterstitial(context, bid.partnerPlacementName, partnerAdapterAdListener);
                    }
                };
                mainHandler.post(adMobLoad);
                break;
            // Rewarded
            case 1:
                adMobLoad = new Runnable() {
                    @Override
                    public void run() {
                        // Run loading code
                        loadRewarded(context, bid.partnerPlacementName, partnerAdapterAdListener);
                    }
                };
                mainHandler.post(adMobLoad);
                break;
            default:
                break;
        }
    }

    // Callback handling for showing an ad
    @Override
    public void show(final Context context, String adUnitID, int adType, final Object ad, final BasePartnerProxy.PartnerAdapterAdListener partnerAdapterAdListener) {

        // Show runs on the main thread, the same as load.
        Handler mainHandler = new Handler(HeliumSdk.getContext().getMainLooper());

        // An unknown ad type is ignored without any callback, the same as in load().
        switch (adType) {
            // Interstitial
            case 0:
                Runnable adMobShow = new Runnable() {
                    @Override
                    public void run() {
                        showInterstitial(ad, partnerAdapterAdListener);
                    }
                };
                mainHandler.post(adMobShow);
                break;
            // Rewarded
            case 1:
                adMobShow = new Runnable() {
                    @Override
                    public void run() {
                        showRewarded(ad, context, partnerAdapterAdListener);
                    }
                };
                mainHandler.post(adMobShow);
                break;
            default:
                break;
        }
    }

    // Checking if the ad is ready for showing
    @Override
    public boolean readyToShow(int adType, final Object ad) {
        // The isLoaded check runs on the main thread, and the calling thread blocks until that
        // result arrives.
        Handler mainHandler = new Handler(HeliumSdk.getContext().getMainLooper());

        // A one-element array lets the Runnable write its result. Null means the check has not run
        // yet.
        final Boolean[] isReadyToShow = new Boolean[1];
        final Object lock = new Object();

        if (ad instanceof InterstitialAd) {
            Runnable existenceCheck = new Runnable() {
                @Override
                public void run() {
                    synchronized (lock){
                        isReadyToShow[0] = ((InterstitialAd)ad).isLoaded();
                        lock.notify();
                    }
                }
            };

            mainHandler.post(existenceCheck);
            try {
                synchronized (lock) {
                    // The check may already have run before this thread starts waiting
                    while (isReadyToShow[0] == null) {
                        lock.wait();
                    }
                }
            } catch (InterruptedException e) {
                // If the wait is interrupted, the ad is treated as not ready.
                return false;
            }
            return isReadyToShow[0];
        } else if (ad instanceof RewardedAd) {
            Runnable existenceCheck = new Runnable() {
                @Override
                public void run() {
                    synchronized (lock){
                        isReadyToShow[0] = ((RewardedAd)ad).isLoaded();
                        lock.notify();
                    }
                }
            };

            mainHandler.post(existenceCheck);
            try {
                synchronized (lock) {
                    // The check may already have run before this thread starts waiting
                    while (isReadyToShow[0] == null) {
                        lock.wait();
                    }
                }
            } catch (InterruptedException e) {
                return false;
            }
            return isReadyToShow[0];
        }
        // Anything that is not an AdMob interstitial or rewarded handle, including null, is never
        // ready.
        return false;
    }

    /**
     * Method to handle if the user gave consent to show GDPR ads or not
     **/
    @Override
    public void setGDPR(Boolean gdprApplies) {
        // We want to set the personalizedAds opposite to the gdprApplies value
        personalizedAds = !gdprApplies;
    }
}
