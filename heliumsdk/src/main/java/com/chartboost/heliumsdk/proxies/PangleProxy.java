/*
 * Hands the base proxy class one partner's adapter class name and ad type codes 0, 1 and 2. Both
 * overrides return constants, and no parameter carries a non-null annotation.
 */
package com.chartboost.heliumsdk.proxies;

import com.chartboost.heliumsdk.impl.PartnerContext;

public class PangleProxy extends BasePartnerProxy {

    public PangleProxy(PartnerContext context, PartnerProxyListener listener) {
        super(context, listener, "pangleadapter.PangleAdapter");
        supportedAdTypes.add(0);
        supportedAdTypes.add(1);
        supportedAdTypes.add(2);
    }

    @Override
    public boolean onBackPressed() {
        // No implementation
        return false;
    }

    @Override
    public String extractPartnerPlacementName(String heliumPlacementName) {
        // No implementation
        return null;
    }
}
