// Stand-in for the Mintegral SDK: only the members the Mintegral adapter calls. No network.
package com.mbridge.msdk;

import android.content.Context;

import com.mbridge.msdk.out.SDKInitStatusListener;

import java.util.HashMap;
import java.util.Map;

public class MBridgeSDK {
    /** The privacy values the SDK was last given. */
    public Integer consentStatus;
    /**
     * Neither public field exists in the real SDK class.
     */
    public Boolean doNotTrackStatus;

    public Map<String, String> getMBConfigurationMap(String appId, String appKey) {
        Map<String, String> configs = new HashMap<>();
        configs.put("appId", appId);
        configs.put("appKey", appKey);
        return configs;
    }

    /** Starts the SDK; an empty app id or key fails. */
    public void init(Map<String, String> configs, Context context, SDKInitStatusListener listener) {
        if (configs.get("appId").isEmpty() || configs.get("appKey").isEmpty()) {
            listener.onInitFail("Invalid app id or app key");
        } else {
            listener.onInitSuccess();
        }
    }

    public void setConsentStatus(Context context, int status) {
        consentStatus = status;
    }

    public void setDoNotTrackStatus(boolean status) {
        doNotTrackStatus = status;
    }
}
