// Stand-in for the AppLovin SDK: only the members the AppLovin adapter calls. No network.
package com.applovin.sdk;

public class AppLovinAd {
}
