// Stand-in for the Google Mobile Ads SDK's AdMob mediation adapter class, the key under which an
// ad request carries AdMob's network extras.
package com.google.ads.mediation.admob;

public class AdMobAdapter {
}
