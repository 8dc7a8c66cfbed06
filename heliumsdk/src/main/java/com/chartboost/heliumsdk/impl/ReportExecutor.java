/*
 * Provides one executor for error reports and a Runnable that sends a single report when that
 * executor runs it.
 */
package com.chartboost.heliumsdk.impl;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

/**
 * Sends error reports one at a time, off the caller's thread.
 */
public class ReportExecutor {
    /**
     * A single worker thread runs submitted tasks one at a time, in the order they were submitted.
     */
    public final Executor executor = Executors.newSingleThreadExecutor();

    /** Sends one report. */
    public static class ReportTask implements Runnable {
        private final ErrorReport report;

        public ReportTask(ErrorReport report) {
            this.report = report;
        }

        @Override
        public void run() {
            report.execute();
        }
    }
}
