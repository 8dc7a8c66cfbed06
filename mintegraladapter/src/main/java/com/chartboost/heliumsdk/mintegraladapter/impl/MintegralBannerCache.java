package com.chartboost.heliumsdk.mintegraladapter.impl;

import com.mbridge.msdk.out.MBBannerView;

import java.lang.ref.WeakReference;

import org.jetbrains.annotations.Nullable;

public final class MintegralBannerCache {
    /** Whether GDPR applies, as setGDPR last stored it. */
    public static boolean gdprApplies;
    /**
     * Static, so all banner listeners share it. Weak, so it does not keep the view alive.
     */
    @Nullable public static WeakReference<MBBannerView> bannerView;
}
