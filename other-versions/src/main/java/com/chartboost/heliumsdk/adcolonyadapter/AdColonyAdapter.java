/*
 * Adapts the AdColony SDK to the HeliumAdapter interface so a host SDK can initialize, load, show
 * and configure ads through it. setUp must run first: it parses the zone ID list and configures
 * the SDK. load then requests an interstitial for the bid's placement and relays the SDK's
 * callbacks to the host listener, reporting results through that listener rather than through
 * return values. The loaded AdColonyInterstitial is handed back as an opaque Object, which
 * readyToShow and show later cast back.
 */
package com.chartboost.heliumsdk.adcolonyadapter;

import android.app.Activity;
import android.content.Context;

import com.adcolony.sdk.AdColony;
import com.adcolony.sdk.AdColonyAppOptions;
import com.adcolony.sdk.AdColonyInterstitial;
import com.adcolony.sdk.AdColonyInterstitialListener;
import com.adcolony.sdk.AdColonyReward;
import com.adcolony.sdk.AdColonyRewardListener;
import com.adcolony.sdk.AdColonyZone;
import com.chartboost.heliumsdk.ad.HeliumAdError;
import com.chartboost.heliumsdk.domain.Bid;
import com.chartboost.heliumsdk.proxies.BasePartnerProxy;
import com.chartboost.heliumsdk.utils.HeliumAdapter;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;

public class AdColonyAdapter implements HeliumAdapter {

    /**
     * Reads the app ID and a JSON array string of zone IDs from the map, turning each array
     * element into a string, so ["z1",2] gives {"z1","2"}. The context must be an Activity because
     * of the cast passed to configure. Success is reported as onAdapterInit(null) and failure as
     * an Error.
     */
    public void setUp(Context context, HashMap hashMap, BasePartnerProxy.PartnerAdapterInitListener partnerAdapterInitListener) {
        String appID = (String) hashMap.get("adc_app_id");

        try {
            String zones = (String) hashMap.get("adc_zone_ids");
            JSONArray listOfZones = new JSONArray(zones);
            String[] listZones = new String[listOfZones.length()];
            for (int zoneID = 0; zoneID < listOfZones.length(); zoneID++) {
                listZones[zoneID] = (listOfZones.get(zoneID)).toString();
            }
            if (AdColony.configure((Activity) context, appID, listZones))
                partnerAdapterInitListener.onAdapterInit(null);
            else
                partnerAdapterInitListener.onAdapterInit(new Error("AdColony setUp failed"));

        } catch (JSONException e) {
            // Reached when the zone string does not parse as a JSON array, in which case configure
            // is never called.
            partnerAdapterInitListener.onAdapterInit(new Error("AdColony setUp failed: Failed to set Zones"));
        }
    }

    public String getVersion() {
        return AdColony.getSDKVersion();
    }

    public void load(Context context, int adType, Bid bid, BasePartnerProxy.PartnerAdapterAdListener partnerAdapterAdListener) {
        // Each load builds a new listener bound to this call's host listener; fill and no-fill
        // both go to onAdapterLoadedAd, carrying either the ad or an error with code 11.
        AdColonyInterstitialListener adColonyInterstitialListener = new AdColonyInterstitialListener() {
            @Override
            public void onRequestFilled(AdColonyInterstitial ad) {
                partnerAdapterAdListener.onAdapterLoadedAd(ad, null);
            }
            @Override
            public void onRequestNotFilled(AdColonyZone zone){
                HeliumAdError heliumAdError = new HeliumAdError("Interstitial onPartnerLoadedAdError", 11);
                partnerAdapterAdListener.onAdapterLoadedAd(null, heliumAdError);

            }
            @Override
            public void onOpened(AdColonyInterstitial ad) {
                partnerAdapterAdListener.onAdapterShowedAd(ad, null);
            }
            @Override
            public void onClicked(AdColonyInterstitial ad) {
                partnerAdapterAdListener.onAdapterClickedAd(ad, null);
            }
            @Override
            public void onClosed(AdColonyInterstitial ad) {
                partnerAdapterAdListener.onAdapterClosedAd(ad, null);
            }
        };
        if (adType == 1) {
            // The reward amount is forwarded as a string, so an amount of 10 becomes "10", with no
            // ad object attached.
            AdColony.setRewardListener(new AdColonyRewardListener() {
                @Override
                public void onReward(AdColonyReward adColonyReward) {
                    partnerAdapterAdListener.onAdapterRewardedAd(null, String.valueOf(adColonyReward.getRewardAmount()), null);
                }
            });
        }

        // A rejection here reports error code 7 and returns before any interstitial is requested.
        if (adType == 1) {
            // Rewarded ads need a zone configured as rewarded
            if(!AdColony.getZone(bid.partnerPlacementName).isRewarded()) {
                partnerAdapterAdListener.onAdapterLoadedAd(null, new HeliumAdError("Interstitial onPartnerLoadedAdError", 7));
                return;
            }

        }
        AdColony.requestInterstitial(bid.partnerPlacementName, adColonyInterstitialListener);
    }

    public void show(Context context, String adUnitID, int adType, Object ad, BasePartnerProxy.PartnerAdapterAdListener partnerAdapterAdListener) {
        ((AdColonyInterstitial) ad).show();
    }

    /**
     * Returns false for anything that is not an AdColonyInterstitial, including null; show casts
     * the ad without a check, so it relies on this test passing first.
     */
    public boolean readyToShow(int adType, Object ad)
    {
        if(ad instanceof AdColonyInterstitial)
            return !((AdColonyInterstitial) ad).isExpired();
        else{
            return false;
        }
    }

    /**
     * Marks GDPR as required or not from the flag and sets the consent string to "1" when true or
     * "0" when false, then applies the options through AdColony.setAppOptions.
     */
    public void setGDPR(Boolean bool) {
        AdColonyAppOptions adColonyGDPROptions = new AdColonyAppOptions();
        adColonyGDPROptions.setGDPRRequired(bool);
        if(bool)
            adColonyGDPROptions.setGDPRConsentString("1");
        if(!bool)
            adColonyGDPROptions.setGDPRConsentString("0");
        AdColony.setAppOptions(adColonyGDPROptions);
    }

    /**
     * Always returns an empty map, so this adapter supplies no bidder fields.
     */
    public HashMap<String, String> getBidderInfo() {
        return new HashMap<String, String> ();
    }
}
