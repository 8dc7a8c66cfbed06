/*
 * Tests LogController's two outputs: error reports POSTed as JSON to an endpoint, and Android log
 * lines gated by debug mode. A JDK HttpServer on a loopback port receives the reports and queues
 * each request body for the test thread.
 */
package com.chartboost.heliumsdk.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.chartboost.heliumsdk.HeliumSdk;
import com.chartboost.heliumsdk.ad.HeliumAdError;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class LogControllerTest {
    /**
     * A blocking queue, because the server's handler thread adds bodies while the test thread
     * waits for them.
     */
    private final BlockingQueue<String> received = new LinkedBlockingQueue<>();
    private HttpServer server;

    private String startReceiver() throws Exception {
        // Port 0 lets the OS pick a free port, and the returned URL is built from the port
        // actually bound.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/report", exchange -> {
            received.add(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
            // A response length of -1 sends the 200 status with no response body.
            exchange.sendResponseHeaders(200, -1);
            exchange.close();
        });
        server.start();
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/report";
    }

    @After
    public void stop() {
        if (server != null) server.stop(0);
        // Resetting debug mode means each test starts with it off, which
        // debugAndInfoLinesAreWrittenOnlyInDebugMode relies on.
        LogController.setDebugMode(false);
    }

    @Test
    public void logErrorToServerPostsTheReportToTheEndpoint() throws Exception {
        HeliumSdk.start(RuntimeEnvironment.getApplication(), startReceiver());
        LogController.logErrorToServer("data", "show failed", "main", "inmobi", "interstitial", new HeliumAdError("no fill", 7));
        // The report is sent off the test thread, so the test waits up to ten seconds for it; a
        // timeout gives null and the test fails.
        JSONObject report = new JSONObject(received.poll(10, TimeUnit.SECONDS));
        assertEquals("show failed", report.getString("message"));
        assertEquals("inmobi", report.getString("adapter"));
        assertEquals(7, report.getInt("error_code"));
    }

    @Test
    public void withoutAnExecutorTheErrorIsOnlyLogged() throws Exception {
        startReceiver();
        HeliumSdk.start(RuntimeEnvironment.getApplication(), null);
        LogController.logErrorToServer("data", "show failed", "main", "inmobi", "interstitial", new HeliumAdError("no fill", 7));
        // With a null endpoint, nothing arrives within half a second, yet the error's message
        // still appears in the first log line under the LogController tag.
        assertNull(received.poll(500, TimeUnit.MILLISECONDS));
        assertTrue(ShadowLog.getLogsForTag("LogController").get(0).msg.contains("no fill"));
    }

    @Test
    public void debugAndInfoLinesAreWrittenOnlyInDebugMode() {
        LogController.d("hidden");
        LogController.e("always");
        LogController.setDebugMode(true);
        LogController.i("shown");
        // With debug mode off, d is dropped and e is written; once debug mode is on, i is written,
        // which makes exactly two lines.
        assertEquals(2, ShadowLog.getLogsForTag("LogController").size());
        assertEquals("shown", ShadowLog.getLogsForTag("LogController").get(1).msg);
    }
}
