/*
 * Supplies the proxy base class with one partner's adapter class name and adds ad type codes 0, 1
 * and 2. The two overrides return false and null without doing any work.
 */
package com.chartboost.heliumsdk.proxies;

import androidx.annotation.NonNull;

import com.chartboost.heliumsdk.impl.PartnerContext;

public class YahooProxy extends BasePartnerProxy {

    public YahooProxy(@NonNull PartnerContext context, @NonNull PartnerProxyListener listener) {
        super(context, listener, "yahooadapter.YahooAdapter");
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
    public String extractPartnerPlacementName(@NonNull String heliumPlacementName) {
        // No implementation
        return null;
    }
}
