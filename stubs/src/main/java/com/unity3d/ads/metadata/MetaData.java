// Stand-in for the Unity Ads SDK: only the members the UnityAds adapter calls. No network.
package com.unity3d.ads.metadata;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

public class MetaData {
    /** Every value committed so far. */
    public static final Map<String, Object> committed = new HashMap<>();

    private final Map<String, Object> values = new HashMap<>();

    public MetaData(Context context) {
    }

    public void set(String key, Object value) {
        values.put(key, value);
    }

    /**
     * The real commit passes these to the SDK instead.
     */
    public void commit() {
        committed.putAll(values);
    }
}
