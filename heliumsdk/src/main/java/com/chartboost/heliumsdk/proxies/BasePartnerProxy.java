/*
 * Shared core of the partner proxies. The constructor creates the adapter by reflection, and setUp
 * and the ad calls forward to it with the unwrapped Android context. Each load or show gets its
 * own AdapterAdListener, which tags results with this proxy and the ad type before they reach the
 * PartnerProxyListener. Subclasses supply the adapter name, fill supportedAdTypes and decide
 * back-press and placement-name handling.
 */
package com.chartboost.heliumsdk.proxies;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.chartboost.heliumsdk.ad.HeliumAdError;
import com.chartboost.heliumsdk.domain.Bid;
import com.chartboost.heliumsdk.impl.PartnerContext;
import com.chartboost.heliumsdk.utils.HeliumAdapter;
import com.chartboost.heliumsdk.utils.LogController;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

/**
 * Binds a partner adapter by its class name under com.chartboost.heliumsdk, forwards the SDK's calls
 * to it and hands every adapter result to the proxy's listener. Ad types: 0 interstitial,
 * 1 rewarded, 2 banner; each proxy registers the ones its partner supports.
 */
public abstract class BasePartnerProxy {

    /**
     * Implemented inline by setUp, which passes the adapter's error straight to
     * onPartnerInitialized; a null error means success.
     */
    public interface PartnerAdapterInitListener {
        void onAdapterInit(@Nullable Error error);
    }

    /**
     * Implemented by AdapterAdListener. Each result carries the ad it concerns and an error that
     * is null on success.
     */
    public interface PartnerAdapterAdListener {
        void onAdapterLoadedAd(@Nullable Object ad, @Nullable HeliumAdError error);

        void onAdapterShowedAd(@Nullable Object ad, @Nullable HeliumAdError error);

        void onAdapterClickedAd(@Nullable Object ad, @Nullable HeliumAdError error);

        void onAdapterClosedAd(@Nullable Object ad, @Nullable HeliumAdError error);

        void onAdapterRecordedImpression(@Nullable Object ad, @Nullable HeliumAdError error);

        void onAdapterRewardedAd(@Nullable Object ad, String reward, @Nullable HeliumAdError error);
    }

    /**
     * Filled by subclass constructors after this constructor returns; load consults it on every
     * call.
     */
    protected final Set<Integer> supportedAdTypes = new HashSet<>();
    protected final PartnerContext context;
    protected final PartnerProxyListener listener;
    /** Null when the partner's adapter is not in the app; set-up then reports the error. */
    @Nullable
    protected final HeliumAdapter adapter;

    public BasePartnerProxy(@NonNull PartnerContext context, @NonNull PartnerProxyListener listener, String adapterName) {
        this.context = context;
        this.listener = listener;
        HeliumAdapter bound = null;
        try {
            // The name is resolved under the package prefix, so "pkg.Adapter" loads
            // com.chartboost.heliumsdk.pkg.Adapter. The class needs an accessible no-argument
            // constructor.
            bound = (HeliumAdapter) Class.forName("com.chartboost.heliumsdk." + adapterName)
                    .getDeclaredConstructor().newInstance();
        } catch (ReflectiveOperationException e) {
            // A missing class or constructor is logged rather than thrown, so the proxy is still
            // built and setUp reports the problem later.
            LogController.e("Partner adapter " + adapterName + " could not be loaded: " + e);
        }
        adapter = bound;
    }

    public abstract boolean onBackPressed();

    public abstract String extractPartnerPlacementName(String heliumPlacementName);

    public void setUp(HashMap<String, Object> credentials) {
        // Without an adapter, the failure is reported synchronously through the same callback a
        // real set-up uses.
        if (adapter == null) {
            listener.onPartnerInitialized(this, new Error("Partner adapter is not available"));
            return;
        }
        // The adapter's init result is passed on with this proxy attached, so one listener can
        // serve several proxies.
        adapter.setUp(context.getContext(), credentials, error -> listener.onPartnerInitialized(this, error));
    }

    /** Loads an ad of a supported type for the bid; any other type is refused with an error. */
    public void load(int adType, Bid bid) {
        // The check runs first, so an unsupported type such as 3 never reaches the adapter. It is
        // reported synchronously, with a null ad, through the load callback.
        if (!supportedAdTypes.contains(adType)) {
            listener.onPartnerLoadedAd(this, adType, null, new HeliumAdError("Ad type " + adType + " is not supported by this partner", 7));
            return;
        }
        // A fresh AdapterAdListener per call fixes adType, so this load's results are tagged with
        // the type that was requested.
        adapter.load(context.getContext(), adType, bid, new AdapterAdListener(adType));
    }

    public void show(int adType, String adUnitID, Object ad) {
        // Unlike load, this makes no supported-type check. The adapter also takes adUnitID before
        // adType, the reverse of this method's order.
        adapter.show(context.getContext(), adUnitID, adType, ad, new AdapterAdListener(adType));
    }

    public boolean readyToShow(int adType, Object ad) {
        return adapter.readyToShow(adType, ad);
    }

    public void invalidate(Object ad) {
        adapter.invalidate(context.getContext(), ad);
    }

    /**
     * The privacy setters pass their flag straight through. For setUserConsent and setCOPPA, an
     * adapter may keep HeliumAdapter's default no-op.
     */
    public void setGDPR(boolean applies) {
        adapter.setGDPR(applies);
    }

    public void setUserConsent(boolean hasConsent) {
        adapter.setUserConsent(hasConsent);
    }

    public void setCCPA(boolean hasGivenConsent) {
        adapter.setCCPA(hasGivenConsent);
    }

    public void setCOPPA(boolean isSubjectToCoppa) {
        adapter.setCOPPA(isSubjectToCoppa);
    }

    public String getVersion() {
        return adapter.getVersion();
    }

    public HashMap<String, String> getBidderConstants() {
        return adapter.getBidderConstants();
    }

    public HashMap<String, String> getBidderMutables() {
        return adapter.getBidderMutables();
    }

    /** Hands the adapter's results for one ad type to the proxy's listener. */
    private class AdapterAdListener implements PartnerAdapterAdListener {
        /**
         * Fixed at construction, so every callback from one load or show reports the same type.
         */
        private final int adType;

        AdapterAdListener(int adType) {
            this.adType = adType;
        }

        @Override
        public void onAdapterLoadedAd(@Nullable Object ad, @Nullable HeliumAdError error) {
            // BasePartnerProxy.this is needed because a plain this here would be the inner
            // listener, not the proxy.
            listener.onPartnerLoadedAd(BasePartnerProxy.this, adType, ad, error);
        }

        @Override
        public void onAdapterShowedAd(@Nullable Object ad, @Nullable HeliumAdError error) {
            listener.onPartnerShowedAd(BasePartnerProxy.this, adType, ad, error);
        }

        @Override
        public void onAdapterClickedAd(@Nullable Object ad, @Nullable HeliumAdError error) {
            listener.onPartnerClickedAd(BasePartnerProxy.this, adType, ad, error);
        }

        @Override
        public void onAdapterClosedAd(@Nullable Object ad, @Nullable HeliumAdError error) {
            listener.onPartnerClosedAd(BasePartnerProxy.this, adType, ad, error);
        }

        @Override
        public void onAdapterRecordedImpression(@Nullable Object ad, @Nullable HeliumAdError error) {
            listener.onPartnerRecordedImpression(BasePartnerProxy.this, adType, ad, error);
        }

        @Override
        public void onAdapterRewardedAd(@Nullable Object ad, String reward, @Nullable HeliumAdError error) {
            listener.onPartnerRewardedAd(BasePartnerProxy.this, adType, ad, reward, error);
        }
    }
}
