// Stand-in for the Pangle SDK: only the members the Pangle adapter and its listeners call. No network.
package com.bytedance.sdk.openadsdk;

public class AdSlot {
    final String codeId;
    final String adMarkup;
    final float width;
    final float height;

    private AdSlot(String codeId, String adMarkup, float width, float height) {
        this.codeId = codeId;
        this.adMarkup = adMarkup;
        this.width = width;
        this.height = height;
    }

    /** An ad that can be loaded: a code id, and for a bid a non-empty ad markup. */
    boolean fillable() {
        return codeId != null && !codeId.isEmpty() && (adMarkup == null || !adMarkup.isEmpty());
    }

    public static class Builder {
        private String codeId;
        private String adMarkup;
        private float width;
        private float height;

        public Builder setCodeId(String codeId) {
            this.codeId = codeId;
            return this;
        }

        public Builder withBid(String adMarkup) {
            this.adMarkup = adMarkup;
            return this;
        }

        public Builder setExpressViewAcceptedSize(float width, float height) {
            this.width = width;
            this.height = height;
            return this;
        }

        public AdSlot build() {
            return new AdSlot(codeId, adMarkup, width, height);
        }
    }
}
