/*
 * A Bid is built once per load request and read by partner proxies. Only partnerUnitID can change
 * after construction; Launcher sets it from the input's "unit_id".
 */
package com.chartboost.heliumsdk.domain;

import androidx.annotation.Nullable;

import com.chartboost.heliumsdk.ad.HeliumBannerAd;

import org.json.JSONObject;

/**
 * One bid to load from a partner: a mediation (waterfall) line, or a bidding response whose JSON
 * carries the partner's ad markup.
 */
public class Bid {
    /** The Helium placement that the ad is for. */
    public final String adIdentifier;
    /**
     * The partner's own id for the ad, such as an AdMob ad unit, an AppLovin zone or a Fyber spot;
     * an empty value makes those loads fail.
     */
    public final String partnerPlacementName;
    /** The banner size; null for full-screen ads. */
    public final HeliumBannerAd.Size size;
    @Nullable
    public final JSONObject partnerDetails;
    @Nullable
    public String partnerUnitID;
    /**
     * True for a waterfall line; bidding bids pass false and carry their markup in jsonResponse.
     * The constructor stores every argument as given, with no checks.
     */
    private final boolean mediation;
    @Nullable
    private final JSONObject jsonResponse;

    public Bid(String adIdentifier, String partnerPlacementName, @Nullable HeliumBannerAd.Size size,
               boolean mediation, @Nullable JSONObject jsonResponse, @Nullable JSONObject partnerDetails) {
        this.adIdentifier = adIdentifier;
        this.partnerPlacementName = partnerPlacementName;
        this.size = size;
        this.mediation = mediation;
        this.jsonResponse = jsonResponse;
        this.partnerDetails = partnerDetails;
    }

    public boolean isMediation() {
        return mediation;
    }

    /** The bid's JSON response (its ad markup, "adm"); null for a mediation bid. */
    public JSONObject getJSONResponse() {
        return jsonResponse;
    }
}
