// Stand-in for the Verizon Ads SDK: only the members the Yahoo adapter calls. No network.
// An inline ad view: made visible, it records its impression on the main thread; it reports a
// click on the view.
package com.verizon.ads.inlineplacement;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.verizon.ads.ErrorInfo;

import java.util.Map;

public class InlineAdView extends View {
    public interface InlineAdListener {
        void onResized(InlineAdView view);

        void onExpanded(InlineAdView view);

        void onCollapsed(InlineAdView view);

        void onError(InlineAdView view, ErrorInfo errorInfo);

        void onClicked(InlineAdView view);

        void onAdLeftApplication(InlineAdView view);

        void onAdRefreshed(InlineAdView view);

        void onEvent(InlineAdView view, String source, String eventId, Map<String, Object> arguments);
    }

    private final AdSize size;
    private final InlineAdListener listener;
    private boolean impressed;

    InlineAdView(Context context, AdSize size, InlineAdListener listener) {
        super(context);
        this.size = size;
        this.listener = listener;
        setOnClickListener(v -> listener.onClicked(this));
    }

    public AdSize getAdSize() {
        return size;
    }

    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
        // Fires on the first VISIBLE call, whether or not the view is on screen; the real SDK
        // waits until the ad is viewable.
        if (visibility == VISIBLE && !impressed && listener != null) {
            impressed = true;
            new Handler(Looper.getMainLooper()).post(() -> listener.onEvent(this, "stand-in", "adImpression", null));
        }
    }

    public void destroy() {
        setOnClickListener(null);
    }
}
