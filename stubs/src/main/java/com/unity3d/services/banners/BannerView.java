// Stand-in for the Unity Ads SDK: only the members the UnityAds adapter calls. No network.
// A banner view: it loads on the main thread for a placement and reports a click on the view.
package com.unity3d.services.banners;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

public class BannerView extends View {
    public abstract static class Listener {
        public void onBannerLoaded(BannerView banner) {
        }

        public void onBannerFailedToLoad(BannerView banner, BannerErrorInfo errorInfo) {
        }

        public void onBannerLeftApplication(BannerView banner) {
        }

        public void onBannerClick(BannerView banner) {
        }
    }

    private final String placementId;
    private Listener listener;

    /**
     * The size is ignored here; the real view uses it.
     */
    public BannerView(Activity activity, String placementId, UnityBannerSize size) {
        super(activity);
        this.placementId = placementId;
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    public void load() {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (placementId.isEmpty()) {
                listener.onBannerFailedToLoad(this, new BannerErrorInfo("NO_FILL", "No fill for placement"));
                return;
            }
            setOnClickListener(v -> listener.onBannerClick(this));
            listener.onBannerLoaded(this);
        });
    }

    public void destroy() {
        // Only clears the click listener here; the real banner also releases its ad.
        setOnClickListener(null);
    }
}
