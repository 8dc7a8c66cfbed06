// Stand-in for the Vungle SDK: only the members the Vungle adapter calls. No network.
package com.vungle.warren;

public class Plugin {
    /**
     * Does nothing here; the real SDK records the wrapper and its version.
     */
    public static void addWrapperInfo(VungleApiClient.WrapperFramework framework, String version) {
    }
}
