// Stand-in for the Verizon Ads SDK: only the members the Yahoo adapter calls. No network.
package com.verizon.ads;

public class DataPrivacy {
    public final String ccpaPrivacy;
    public final boolean coppaApplies;

    private DataPrivacy(String ccpaPrivacy, boolean coppaApplies) {
        this.ccpaPrivacy = ccpaPrivacy;
        this.coppaApplies = coppaApplies;
    }

    /** Starts from the values of an existing data privacy, or from none. */
    public static class Builder {
        private String ccpaPrivacy;
        private boolean coppaApplies;

        public Builder(DataPrivacy from) {
            if (from != null) {
                ccpaPrivacy = from.ccpaPrivacy;
                coppaApplies = from.coppaApplies;
            }
        }

        public Builder setCcpaPrivacy(String value) {
            ccpaPrivacy = value;
            return this;
        }

        public Builder setCoppaApplies(boolean value) {
            coppaApplies = value;
            return this;
        }

        public DataPrivacy build() {
            return new DataPrivacy(ccpaPrivacy, coppaApplies);
        }
    }
}
