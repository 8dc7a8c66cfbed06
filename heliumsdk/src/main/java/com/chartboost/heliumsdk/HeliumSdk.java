/*
 * Holds the SDK's process-wide state in static fields. start must run before partner proxies are
 * built: it stores the application context, initializes the file cache, sets up log reporting, and
 * keeps the report endpoint that ErrorReport reads.
 */
package com.chartboost.heliumsdk;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.chartboost.heliumsdk.impl.ReportExecutor;
import com.chartboost.heliumsdk.infrastructure.FileCache;
import com.chartboost.heliumsdk.utils.LogController;

/**
 * The SDK's entry point: the app starts it once with its context before creating partner proxies.
 */
public class HeliumSdk {
    private static final String VERSION = "2.3.1";

    @Nullable
    private static Context context;
    @Nullable
    private static String reportEndpoint;

    /**
     * Starts the SDK: keeps the application context, sets up the file cache and, when a report
     * endpoint (the URL that error reports are POSTed to) is given, turns on server error reports.
     */
    public static void start(@NonNull Context context, @Nullable String reportEndpoint) {
        // Keeps the application context rather than the context passed in, so the static field
        // never holds an Activity.
        HeliumSdk.context = context.getApplicationContext();
        HeliumSdk.reportEndpoint = reportEndpoint;
        FileCache.init(context);
        // A null endpoint gives LogController no ReportExecutor, so errors are not sent; the
        // current log level is passed back unchanged.
        LogController.setup(reportEndpoint == null ? null : new ReportExecutor(), LogController.logLevel);
    }

    /**
     * Null until start has run.
     */
    public static Context getContext() {
        return context;
    }

    @NonNull
    public static String getVersion() {
        return VERSION;
    }

    @Nullable
    public static String getReportEndpoint() {
        return reportEndpoint;
    }
}
