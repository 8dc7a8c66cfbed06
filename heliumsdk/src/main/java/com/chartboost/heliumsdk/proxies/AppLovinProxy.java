/*
 * Partner proxy whose only partner-specific parts are the adapter name given to the base
 * constructor and the set of types load will accept.
 */
package com.chartboost.heliumsdk.proxies;

import androidx.annotation.NonNull;

import com.chartboost.heliumsdk.impl.PartnerContext;

/**
 * Binds the adapter named applovinadapter.AppLovinAdapter and registers ad types 0, 1 and 2.
 */
public class AppLovinProxy extends BasePartnerProxy {

    public AppLovinProxy(@NonNull PartnerContext context, @NonNull PartnerProxyListener listener) {
        // The types are added after super returns; BasePartnerProxy.load checks this set on every
        // call and refuses anything else.
        super(context, listener, "applovinadapter.AppLovinAdapter");
        supportedAdTypes.add(0);
        supportedAdTypes.add(1);
        supportedAdTypes.add(2);
    }

    @Override
    public boolean onBackPressed() {
        // No implementation
        return false;
    }

    /**
     * Always returns null, so no partner placement name is derived from the Helium one.
     */
    @Override
    public String extractPartnerPlacementName(@NonNull String heliumPlacementName) {
        // No implementation
        return null;
    }
}
