// Stand-in for the InMobi SDK's banner view: a click on the view is reported to its listener.
package com.inmobi.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.inmobi.ads.listeners.BannerAdEventListener;

import java.util.HashMap;

public class InMobiBanner extends View {
    private final long placementId;
    private BannerAdEventListener listener;
    private boolean destroyed;

    public InMobiBanner(Context context, long placementId) {
        super(context);
        this.placementId = placementId;
        setOnClickListener(v -> listener.onAdClicked(this, new HashMap<>()));
    }

    public void setEnableAutoRefresh(boolean enabled) {
    }

    public void setBannerSize(int width, int height) {
        // Only sets the view's minimum size.
        setMinimumWidth(width);
        setMinimumHeight(height);
    }

    public void setListener(BannerAdEventListener listener) {
        this.listener = listener;
    }

    public void load() {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (placementId <= 0 || destroyed) {
                listener.onAdLoadFailed(this, new InMobiAdRequestStatus("Invalid placement id " + placementId));
            } else {
                listener.onAdLoadSucceeded(this, new AdMetaInfo());
            }
        });
    }

    public void destroy() {
        destroyed = true;
        setOnClickListener(null);
    }
}
