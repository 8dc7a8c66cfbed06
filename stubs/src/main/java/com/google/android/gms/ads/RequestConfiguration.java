// Stand-in for the Google Mobile Ads SDK: only the members the AdMob adapter calls. No network.
package com.google.android.gms.ads;

public class RequestConfiguration {
    private final int tagForChildDirectedTreatment;

    RequestConfiguration(int tagForChildDirectedTreatment) {
        this.tagForChildDirectedTreatment = tagForChildDirectedTreatment;
    }

    public int getTagForChildDirectedTreatment() {
        return tagForChildDirectedTreatment;
    }

    public Builder toBuilder() {
        // Only the child-directed tag is copied; the real configuration holds more settings.
        return new Builder().setTagForChildDirectedTreatment(tagForChildDirectedTreatment);
    }

    public static class Builder {
        private int tag;

        public Builder setTagForChildDirectedTreatment(int tag) {
            this.tag = tag;
            return this;
        }

        public RequestConfiguration build() {
            return new RequestConfiguration(tag);
        }
    }
}
