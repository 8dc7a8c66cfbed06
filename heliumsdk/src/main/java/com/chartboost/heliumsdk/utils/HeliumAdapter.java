/*
 * Contract between a partner proxy and its adapter. Calls come in with the Android context and ad
 * type, and results go back through the listener objects the proxy passes in. BasePartnerProxy
 * creates implementations by reflection, so each needs an accessible no-argument constructor.
 */
package com.chartboost.heliumsdk.utils;

import android.content.Context;

import androidx.annotation.Nullable;

import com.chartboost.heliumsdk.domain.Bid;
import com.chartboost.heliumsdk.proxies.BasePartnerProxy.PartnerAdapterAdListener;
import com.chartboost.heliumsdk.proxies.BasePartnerProxy.PartnerAdapterInitListener;

import java.util.HashMap;

/**
 * What every partner adapter implements. Its proxy loads it by name and forwards to it; ad types
 * are 0 interstitial, 1 rewarded and 2 banner.
 */
public interface HeliumAdapter {

    /** Starts the partner SDK with the partner's credentials; the result goes to the listener. */
    void setUp(Context context, HashMap<?, ?> credentials, PartnerAdapterInitListener listener);

    String getVersion();

    HashMap<String, String> getBidderConstants();

    HashMap<String, String> getBidderMutables();

    void invalidate(@Nullable Context context, Object ad);

    /**
     * The proxy binds the listener passed here to this ad type, so the adapter reports results
     * without repeating the type.
     */
    void load(Context context, int adType, Bid bid, PartnerAdapterAdListener listener);

    /**
     * adUnitID comes before adType here, the reverse of the order in BasePartnerProxy.show.
     */
    void show(Context context, String adUnitID, int adType, Object ad, PartnerAdapterAdListener listener);

    boolean readyToShow(int adType, Object ad);

    void setGDPR(boolean applies);

    /** Adapters whose partner takes no separate consent keep this no-op. */
    default void setUserConsent(boolean hasConsent) {
    }

    void setCCPA(boolean hasGivenConsent);

    /** Adapters whose partner takes no COPPA flag keep this no-op. */
    default void setCOPPA(boolean isSubjectToCoppa) {
    }
}
