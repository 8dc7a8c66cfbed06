package com.chartboost.heliumsdk.mintegraladapter.impl;

import com.chartboost.heliumsdk.ad.HeliumAdError;
import com.chartboost.heliumsdk.proxies.BasePartnerProxy;
import com.mbridge.msdk.out.BannerAdListener;
import com.mbridge.msdk.out.MBBannerView;
import com.mbridge.msdk.out.MBridgeIds;

import java.lang.ref.WeakReference;

import org.jetbrains.annotations.Nullable;

/**
 * Forwards Mintegral banner callbacks to the Helium listener, tagged with the ad given at
 * construction. Every forward is skipped when the listener is null.
 */
public final class MintegralBannerListener implements BannerAdListener {

    @Nullable public final Object ad;
    @Nullable public final BasePartnerProxy.PartnerAdapterAdListener listener;

    public MintegralBannerListener(@Nullable Object ad, @Nullable BasePartnerProxy.PartnerAdapterAdListener listener) {
        this.ad = ad;
        this.listener = listener;
    }

    /*  Leave the app */
    @Override public void onLeaveApp(@Nullable MBridgeIds ids) { }

    /*  Showed a full screen */
    @Override public void showFullScreen(@Nullable MBridgeIds ids) { }

    /*  Finished presenting a full screen */
    @Override public void closeFullScreen(@Nullable MBridgeIds ids) { }

    /*  Called when this banner is closed */
    @Override public void onCloseBanner(@Nullable MBridgeIds ids) { }

    /*  Load failed */
    @Override public void onLoadFailed(@Nullable MBridgeIds ids, @Nullable String message) {
        if (listener != null) {
            // A failed load goes through the loaded callback with a non-null error. A null SDK
            // message falls back to a fixed text.
            listener.onAdapterLoadedAd(ad, new HeliumAdError(message != null ? message : "MintegralAdapter onLoadFailed", 7));
        }
    }

    /*  Load succeed; releases the previously cached banner and caches the new one */
    @Override
    public void onLoadSuccessed(@Nullable MBridgeIds ids) {
        // Releases the banner from the previous load before dropping its reference, so at most one
        // banner stays cached. A reload of this same banner keeps it.
        WeakReference<MBBannerView> reference = MintegralBannerCache.bannerView;
        if (reference != null) {
            MBBannerView old = reference.get();
            if (old != null && old != ad) {
                old.release();
            }
        }
        if (MintegralBannerCache.bannerView != null) {
            MintegralBannerCache.bannerView.clear();
        }
        // If the ad is not an MBBannerView, the cleared reference remains, and its get() returns
        // null.
        if (ad instanceof MBBannerView) {
            MintegralBannerCache.bannerView = new WeakReference<>((MBBannerView)ad);
        }
        if (listener != null) {
            listener.onAdapterLoadedAd(ad, null);
        }
    }

    /*  Logging impression */
    @Override public void onLogImpression(@Nullable MBridgeIds ids) {
        if (listener != null) {
            listener.onAdapterRecordedImpression(ad, null);
        }
    }

    /*  Click */
    @Override public void onClick(@Nullable MBridgeIds ids) {
        if (listener != null) {
            listener.onAdapterClickedAd(ad, null);
        }
    }
}
