/*
 * Binds a partner adapter to the proxy base class with its adapter class name. It registers only
 * ad type codes 0 and 1, and both overrides return fixed values.
 */
package com.chartboost.heliumsdk.proxies;

import androidx.annotation.NonNull;

import com.chartboost.heliumsdk.impl.PartnerContext;

public class IronSourceProxy extends BasePartnerProxy {

    public IronSourceProxy(PartnerContext context, PartnerProxyListener listener) {
        super(context, listener, "ironsourceadapter.IronSourceAdapter");
        supportedAdTypes.add(0);
        supportedAdTypes.add(1);
    }

    @Override
    public boolean onBackPressed() {
        // No implementation
        return false;
    }

    @Override
    public String extractPartnerPlacementName(@NonNull String heliumPlacementName) {
        // No implementation
        return null;
    }


}
