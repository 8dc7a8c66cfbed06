// Stand-in for the Tapjoy SDK: only the members the Tapjoy adapter calls. No network.
package com.tapjoy;

public class TJPrivacyPolicy {
    /** The privacy values the SDK was last given. */
    public Boolean subjectToGDPR;
    public String userConsent;
    public String usPrivacy;
    public Boolean belowConsentAge;

    public void setSubjectToGDPR(boolean value) {
        subjectToGDPR = value;
    }

    public void setUserConsent(String value) {
        userConsent = value;
    }

    public void setUSPrivacy(String value) {
        usPrivacy = value;
    }

    public void setBelowConsentAge(boolean value) {
        belowConsentAge = value;
    }
}
