/*
 * Wraps the Android Context that every adapter call in BasePartnerProxy receives through
 * getContext.
 */
package com.chartboost.heliumsdk.impl;

import android.content.Context;

import androidx.annotation.NonNull;

/**
 * The Android context that a partner proxy hands to its adapter.
 */
public class PartnerContext {
    private final Context context;

    public PartnerContext(@NonNull Context context) {
        this.context = context;
    }

    @NonNull
    public Context getContext() {
        return context;
    }
}
