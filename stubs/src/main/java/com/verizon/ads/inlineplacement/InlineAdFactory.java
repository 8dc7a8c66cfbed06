// Stand-in for the Verizon Ads SDK: only the members the Yahoo adapter calls. No network.
// Loads an inline ad for a placement; the result reaches the factory listener off the caller's
// stack, on the main thread.
package com.verizon.ads.inlineplacement;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.verizon.ads.ErrorInfo;
import com.verizon.ads.VASAds;

import java.util.List;

public class InlineAdFactory {
    public interface InlineAdFactoryListener {
        void onLoaded(InlineAdFactory factory, InlineAdView view);

        void onError(InlineAdFactory factory, ErrorInfo errorInfo);
    }

    private final Context context;
    private final String placementId;
    private final List<AdSize> sizes;
    private final InlineAdFactoryListener listener;

    public InlineAdFactory(Context context, String placementId, List<AdSize> sizes, InlineAdFactoryListener listener) {
        this.context = context;
        this.placementId = placementId;
        this.sizes = sizes;
        this.listener = listener;
    }

    public void load(InlineAdView.InlineAdListener adListener) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (!VASAds.isInitialized() || placementId.isEmpty()) {
                listener.onError(this, new ErrorInfo("No inline ad for placement " + placementId));
            } else {
                // Always uses the first requested size here; the real view takes the size of the
                // ad served.
                listener.onLoaded(this, new InlineAdView(context, sizes.get(0), adListener));
            }
        });
    }
}
