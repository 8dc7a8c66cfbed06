/*
 * Partner proxy that contributes only its adapter class name and the ad types its load accepts,
 * relying on BasePartnerProxy for everything else.
 */
package com.chartboost.heliumsdk.proxies;

import androidx.annotation.NonNull;

import com.chartboost.heliumsdk.impl.PartnerContext;

/**
 * Binds the adapter named tapjoyadapter.TapjoyAdapter and registers ad types 0 and 1.
 */
public class TapjoyProxy extends BasePartnerProxy {

    public TapjoyProxy(@NonNull PartnerContext context, @NonNull PartnerProxyListener listener) {
        super(context, listener, "tapjoyadapter.TapjoyAdapter");
        // Type 2 is not added, so a banner load through this proxy gets the base class's
        // unsupported-type error and never reaches the adapter.
        supportedAdTypes.add(0);
        supportedAdTypes.add(1);
    }

    @Override
    public boolean onBackPressed() {
        // No implementation
        return false;
    }

    /**
     * Always returns null, so no partner placement name is derived here.
     */
    @Override
    public String extractPartnerPlacementName(@NonNull String heliumPlacementName) {
        // No implementation
        return null;
    }
}
