// Stand-in for the Vungle SDK: only the members the Vungle adapter calls. No network.
package com.vungle.warren;

public class VungleApiClient {
    public enum WrapperFramework { vunglehbs }
}
