package com.chartboost.heliumsdk.vungleadapter;

import android.content.Context;

import com.chartboost.heliumsdk.HeliumSdk;
import com.chartboost.heliumsdk.ad.HeliumAdError;
import com.chartboost.heliumsdk.domain.Bid;
import com.chartboost.heliumsdk.proxies.BasePartnerProxy;
import com.chartboost.heliumsdk.utils.HeliumAdapter;
import com.vungle.warren.InitCallback;
import com.vungle.warren.LoadAdCallback;
import com.vungle.warren.PlayAdCallback;
import com.vungle.warren.Plugin;
import com.vungle.warren.Vungle;
import com.vungle.warren.VungleApiClient;
import com.vungle.warren.error.VungleException;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The Vungle Adapter which allows communication between Helium and the Vungle SDK.
 * There is a 1:1 mapping of Placement Name to Ad Unit Identifier in this adapter.
 */
public class VungleAdapter implements HeliumAdapter {

    /**
     * Set by every load: whether that load calls Vungle with markup or by placement alone.
     */
    private boolean isMediation = false;

    /**
     * Ad markup of each placement's most recent bidding ad, re-serialized by JSONObject. Show and
     * readyToShow pass it along with the placement; a placement without markup was loaded through
     * mediation.
     */
    private final HashMap<String, String> loadedADM = new HashMap<>();

    /**
     * Initializes the Vungle endpoint with the provided mediating application ID.
     * The listener receives an error if the app ID is missing or the initialization call fails.
     *
     * @param context                   the mediating application context
     * @param credentials               the partner credentials, holding the Vungle app ID
     * @param partnerAdapterInitListener listens for initialization for adapter
     */
    @Override
    public void setUp(
            Context context,
            HashMap credentials,
            final BasePartnerProxy.PartnerAdapterInitListener partnerAdapterInitListener
    ) {
        // A missing key ends setup with an error; a value that is not a String throws
        // ClassCastException from the cast.
        String appID = (String) credentials.get("vungle_app_id");
        if (appID == null) {
            partnerAdapterInitListener.onAdapterInit(new Error("Missing Vungle App ID"));
            return;
        }
        Vungle.init(appID, context.getApplicationContext(), new InitCallback() {
            @Override
            public void onSuccess() {

                // Wrapper info is registered only after a successful init, tagging the Vungle SDK
                // with this adapter's version.
                Plugin.addWrapperInfo(VungleApiClient.WrapperFramework.vunglehbs, BuildConfig.HELIUM_ADAPTER_VERSION);

                partnerAdapterInitListener.onAdapterInit(null);
            }

            @Override
            public void onError(VungleException exception) {
                partnerAdapterInitListener.onAdapterInit(new Error(exception.toString()));
            }

            @Override
            public void onAutoCacheAdAvailable(String placementId) {
            }
        });
    }

    /**
     * Simple getter to return the SDK version of the current Partner SDK
     *
     * @return The Partner SDK Version
     */
    @Override
    public String getVersion() {
        // A fixed string, not read from the Vungle SDK at runtime.
        return "6.10.1";
    }

    /**
     * Method that begins the loading process.  Loads a mediation ad or, for a bidding ad,
     * the ad markup taken from the bid.
     * <p>
     * Before loading, the ad markup of a bidding ad is checked for an event id and kept
     * for the show method.
     *
     * @param context  The context for which the ad is being loaded
     * @param bid      The BidModel of the auction that determined this partner
     * @param partnerAdapterAdListener     listens for loading and showing to adapter
     */
    @Override
    public void load(
            Context context,
            int bannerSize,
            final Bid bid,
            final BasePartnerProxy.PartnerAdapterAdListener partnerAdapterAdListener
    ) {
        isMediation = bid.isMediation();
        // Runs before the load call so loadedADM already holds the new markup when the bidding
        // branch passes it to Vungle. Its errors are reported under bid.adIdentifier, while the
        // load callbacks use bid.partnerPlacementName; after an error nothing is loaded.
        if (!getVungleEventID(bid, isMediation, partnerAdapterAdListener)) {
            return;
        }

        LoadAdCallback loadAdCallback = new LoadAdCallback() {
            @Override
            public void onAdLoad(String s) {
                partnerAdapterAdListener.onAdapterLoadedAd(bid.partnerPlacementName, null);
            }

            @Override
            public void onError(String id, VungleException exception) {
                // Code 7 is used for every Vungle load and show failure; markup problems in
                // getVungleEventID use code 4.
                partnerAdapterAdListener.onAdapterLoadedAd(bid.partnerPlacementName, new HeliumAdError("Vungle failed to load Ad: code (" + exception.getExceptionCode() + ") message: " + exception.getMessage(), 7));
            }
        };
        if (isMediation) {
            loadedADM.remove(bid.partnerPlacementName);
            Vungle.loadAd(bid.partnerPlacementName, loadAdCallback);
        } else {
            Vungle.loadAd(bid.partnerPlacementName, loadedADM.get(bid.partnerPlacementName), null, loadAdCallback);
        }
    }

    /* Keeps the ad markup of a bidding ad and checks that it carries an event id; false after an error */
    private boolean getVungleEventID(Bid bid, boolean isMediation, final BasePartnerProxy.PartnerAdapterAdListener partnerAdapterAdListener) {
        String thisBid;
        if (!isMediation) {
            try {
                JSONObject jsonResponse = bid.getJSONResponse();
                if (jsonResponse.has("adm")) {
                    // The "adm" value is itself a JSON string; parsing it throws JSONException
                    // when it is not a JSON object.
                    thisBid = jsonResponse.getString("adm");
                    JSONObject adm = new JSONObject(thisBid);
                    // The markup is stored before the event id check, so it is kept even when that
                    // check reports an error.
                    loadedADM.put(bid.partnerPlacementName, adm.toString());
                    if (!adm.has("event_id")) {
                        partnerAdapterAdListener.onAdapterLoadedAd(bid.adIdentifier, new HeliumAdError("Vungle Adapter load error: Missing event id", 4));
                        return false;
                    }
                } else {
                    partnerAdapterAdListener.onAdapterLoadedAd(bid.adIdentifier, new HeliumAdError("Vungle Adapter load error: Missing adm", 4));
                    return false;
                }
            } catch (JSONException e) {
                partnerAdapterAdListener.onAdapterLoadedAd(bid.adIdentifier, new HeliumAdError("Vungle Adapter load error: Json Exception", 4));
                return false;
            }
        }
        return true;
    }

    /**
     * show() will use the loaded ad markup to render the ad.
     *
     * @param context The context being used
     * @param partnerPlacementName  The identifier for which partner placement the show is for.
     * @param bannerSize  Unused parameter
     * @param externalAd  Unused parameter
     * @param partnerAdapterAdListener    Allows the mediation class to be notified for specific callbacks
     *                     about the showing of the ad.
     */
    @Override
    public void show(
            Context context,
            final String partnerPlacementName,
            int bannerSize,
            Object externalAd,
            final BasePartnerProxy.PartnerAdapterAdListener partnerAdapterAdListener
    ) {
        PlayAdCallback playAdCallback = new PlayAdCallback() {
            @Override
            public void creativeId(String s) {
            }

            @Override
            public void onAdStart(String s) {
                // These callbacks report the placement id Vungle passes in, while onError and the
                // not-ready paths report the name given to show.
                partnerAdapterAdListener.onAdapterShowedAd(s, null);
            }

            @Override
            public void onAdEnd(String s, boolean b, boolean b1) {

            }

            // Closing is reported only from this single-argument onAdEnd; the three-argument form
            // does nothing.
            @Override
            public void onAdEnd(String s) {
                partnerAdapterAdListener.onAdapterClosedAd(s, null);
            }

            @Override
            public void onAdClick(String s) {
                partnerAdapterAdListener.onAdapterClickedAd(s, null);
            }

            @Override
            public void onAdRewarded(String s) {
                partnerAdapterAdListener.onAdapterRewardedAd(s, "", null);
            }

            @Override
            public void onAdLeftApplication(String s) {
            }

            @Override
            public void onError(String placementReferenceId, VungleException exception) {
                partnerAdapterAdListener.onAdapterShowedAd(partnerPlacementName, new HeliumAdError("Vungle Show error " + placementReferenceId + " " + exception.getMessage(), 7));
            }

            @Override
            public void onAdViewed(String s) {
                partnerAdapterAdListener.onAdapterRecordedImpression(s, null);
            }

        };
        // When canPlayAd is false, playAd is never called and the listener gets a show failure
        // with code 7.
        if (!loadedADM.containsKey(partnerPlacementName)) {
            if (Vungle.canPlayAd(partnerPlacementName)) {
                Vungle.playAd(partnerPlacementName, null, playAdCallback);
            } else {
                partnerAdapterAdListener.onAdapterShowedAd(partnerPlacementName, new HeliumAdError("Vungle Show error", 7));
            }
        } else {
            if (Vungle.canPlayAd(partnerPlacementName, loadedADM.get(partnerPlacementName))) {
                Vungle.playAd(partnerPlacementName, loadedADM.get(partnerPlacementName), null, playAdCallback);
            } else {
                partnerAdapterAdListener.onAdapterShowedAd(partnerPlacementName, new HeliumAdError("Vungle Show error", 7));
            }
        }
    }

    @Override
    public boolean readyToShow(int bannerSize, Object externalAd) {
        if (!loadedADM.containsKey((String) externalAd)) {
            // externalAd must be the placement id as a String; any other type throws
            // ClassCastException.
            return Vungle.canPlayAd((String) externalAd);
        } else {
            return Vungle.canPlayAd((String) externalAd, loadedADM.get((String) externalAd));
        }
    }

    /**
     * This a pass through method for communicating gdpr consent decisions to the partner adapter
     * in accordance with their standards.
     * @param applies  a boolean indicating whether or not the GDPR applies to the user.
     */
    @Override
    public void setGDPR(Boolean applies) {
        // Consent follows whether GDPR applies, so true sends OPTED_OUT and false sends OPTED_IN.
        // A null value throws NullPointerException on unboxing.
        Vungle.Consent consent = applies ? Vungle.Consent.OPTED_OUT : Vungle.Consent.OPTED_IN;
        Vungle.updateConsentStatus(consent, "");
    }


    /**
     * This a pass through method for communicating ccpa consent decisions to the partner adapter
     * in accordance with their standards.
     * @param hasGivenConsent  a non-nullable boolean indicating whether or not the user HAS given consent
     *                         towards the CCPA standard.
     */
    @Override
    public void setCCPA(Boolean hasGivenConsent) {
        // A null value throws NullPointerException on unboxing, so a value must always be given.
        Vungle.Consent consent = hasGivenConsent ? Vungle.Consent.OPTED_IN : Vungle.Consent.OPTED_OUT;
        Vungle.updateCCPAStatus(consent);
    }
    
    @Override
    public HashMap<String, String> getBidderConstants() {
        // This adapter adds no fixed bidder values, so a new empty map is returned each call.
        return new HashMap<String, String>();
    }

    @Override
    public HashMap<String, String> getBidderMutables() {
        HashMap<String, String> ret = new HashMap<>();

        // The token is fetched on every call with the HeliumSdk context and sent to the auction
        // under "bid_token".
        String vungle_token = Vungle.getAvailableBidTokens(HeliumSdk.getContext());

        ret.put("bid_token",vungle_token);

        return ret;
    }

}
