/*
 * Runs Launcher.Run directly on the sample input with no report endpoint, captures what it prints,
 * and checks that one expected line per partner appears, including the error lines some partners
 * must produce. The test class already runs under Robolectric, so it calls run() itself instead of
 * going through main and JUnitCore.
 */
package com.chartboost.heliumsdk.example;

import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class LauncherTest {

    @Test
    public void theSampleInputRunsEveryPartnerAndPrintsItsCallbacks() throws Exception {
        // Paths.get resolves this relative path against the working directory of the test run.
        System.setProperty("example.input", "sample-input.json");
        System.setProperty("example.report", "");
        PrintStream out = System.out;
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        System.setOut(new PrintStream(printed, true));
        try {
            new Launcher.Run().run();
        } finally {
            // Restored in finally so that a failing run does not leave System.out captured for
            // later tests.
            System.setOut(out);
        }
        List<String> lines = Arrays.asList(printed.toString().split("\n"));
        for (String line : new String[]{"AdMob rewarded 1 reward 'coins : 10'", "AppLovin init error: Failed to create AppLovin SDK",
                "Facebook impression 2", "Facebook clicked 2", "Fyber rewarded 1 reward ''", "InMobi clicked 2", "IronSource loaded 2 error: Ad type 2 is not supported by this partner",
                "Mintegral rewarded 1 reward '10'", "Pangle clicked 2", "Tapjoy rewarded 1 reward ''", "UnityAds clicked 2",
                "Vungle rewarded 1 reward ''", "Yahoo clicked 2"}) {
            // Only presence is checked, not order or count; the missing line itself is the failure
            // message.
            assertTrue(line, lines.contains(line));
        }
    }
}
