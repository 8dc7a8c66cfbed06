/*
 * Static logging helper that writes messages to Android's log under the tag "LogController" and
 * forwards error reports to a server through an optional ReportExecutor. Info, debug and verbose
 * messages appear only while debugMode is on, while errors and warnings are always written. Until
 * setup supplies a non-null executor, logErrorToServer only writes errors to the local log. All of
 * this state sits in static fields that every caller shares.
 */
package com.chartboost.heliumsdk.utils;

import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.chartboost.heliumsdk.ad.HeliumAdError;
import com.chartboost.heliumsdk.impl.ErrorReport;
import com.chartboost.heliumsdk.impl.ReportExecutor;
import com.chartboost.heliumsdk.impl.ServerError;
import com.chartboost.heliumsdk.impl.ServerRequest;

import org.json.JSONObject;

public class LogController {

    public static int logLevel;
    @Nullable
    public static ReportExecutor reportExecutor;
    /**
     * Off by default and switched by setDebugMode. It gates only i, d and v.
     */
    public static boolean debugMode = false;

    public static void setDebugMode(boolean isEnabled) {
        debugMode = isEnabled;
    }

    public static void e(String error) {
        Log.e("LogController", error);
    }

    public static void w(String warning) {
        Log.w("LogController", warning);
    }

    public static void i(String info) {
        if (debugMode) {
            Log.i("LogController", info);
        }
    }

    public static void d(String debug) {
        if (debugMode) {
            Log.d("LogController", debug);
        }
    }

    public static void v(String verbose) {
        if (debugMode) {
            Log.v("LogController", verbose);
        }
    }

    public static void setup(@Nullable ReportExecutor executor, int logLevel) {
        LogController.logLevel = logLevel;
        reportExecutor = executor;
    }

    /**
     * Logs the error locally when one is given, then sends a report only if an executor has been
     * set up.
     */
    public static void logErrorToServer(
            String errorData,
            String errorMessage,
            String placementName,
            String adapter,
            String adTypeShown,
            HeliumAdError error
    ) {

        // Both callbacks do nothing, so the caller never learns whether the report succeeded or
        // failed.
        ServerRequest.ServerRequestListener listener = new ServerRequest.ServerRequestListener() {
            @Override
            public void onSuccess(@NonNull ServerRequest request, @NonNull JSONObject response) {
                // noop
            }

            @Override
            public void onFailure(@NonNull ServerRequest request, @NonNull ServerError error) {
                // noop
            }
        };

        // A null error skips the local log line, but the report is still sent with a null error.
        if(error != null) {
            e(error.toString());
        }

        // Reading the static field once into a local means the null check and the execute call use
        // the same reference, even if setup replaces the field in between.
        ReportExecutor executor = reportExecutor;
        if(executor != null) {
            ErrorReport errorReport = new ErrorReport(
                    listener,
                    errorData,
                    errorMessage,
                    placementName,
                    adapter,
                    adTypeShown,
                    error
            );
            executor.executor.execute(new ReportExecutor.ReportTask(errorReport));
        }
    }
}
