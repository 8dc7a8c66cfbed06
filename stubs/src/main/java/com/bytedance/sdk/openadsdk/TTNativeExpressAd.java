// Stand-in for the Pangle SDK: only the members the Pangle adapter and its listeners call. No network.
// An express banner: render builds its view, which reports a click until the ad is destroyed.
package com.bytedance.sdk.openadsdk;

import android.content.Context;
import android.view.View;

public class TTNativeExpressAd {
    public interface ExpressAdInteractionListener {
        void onAdClicked(View view, int type);

        void onAdShow(View view, int type);

        void onRenderFail(View view, String message, int code);

        void onRenderSuccess(View view, float width, float height);
    }

    private final View view;
    private final AdSlot slot;
    private ExpressAdInteractionListener listener;

    TTNativeExpressAd(Context context, AdSlot slot) {
        this.view = new View(context);
        this.slot = slot;
    }

    public void setExpressInteractionListener(ExpressAdInteractionListener listener) {
        this.listener = listener;
    }

    public void render() {
        view.setOnClickListener(v -> listener.onAdClicked(view, 2));
        // Success is reported before render returns; Pangle renders asynchronously and can call
        // onRenderFail.
        listener.onRenderSuccess(view, slot.width, slot.height);
    }

    public void destroy() {
        view.setOnClickListener(null);
    }
}
