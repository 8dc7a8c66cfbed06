// Stand-in for the Mintegral SDK: only the members the Mintegral adapter calls. No network.
// A banner view: it shows itself once loaded (its impression) and reports a click on the view.
package com.mbridge.msdk.out;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

public class MBBannerView extends View {
    private BannerSize size;
    private MBridgeIds ids;
    private BannerAdListener listener;

    public MBBannerView(Context context) {
        super(context);
    }

    public BannerSize getSize() {
        return size;
    }

    public void init(BannerSize size, String placementId, String unitId) {
        this.size = size;
        this.ids = new MBridgeIds(placementId, unitId);
    }

    public void setBannerAdListener(BannerAdListener listener) {
        this.listener = listener;
    }

    public void load() {
        loadFromBid(null);
    }

    public void loadFromBid(String adMarkup) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (ids.unitId == null || ids.unitId.isEmpty() || (adMarkup != null && adMarkup.isEmpty())) {
                listener.onLoadFailed(ids, "No ad for unit " + ids.unitId);
                return;
            }
            setOnClickListener(v -> listener.onClick(ids));
            listener.onLoadSuccessed(ids);
            listener.onLogImpression(ids);
        });
    }

    public void release() {
        // Only clears the click handler.
        setOnClickListener(null);
    }
}
