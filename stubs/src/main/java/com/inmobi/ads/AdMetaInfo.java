// Stand-in for the InMobi SDK's ad metadata, which the adapter passes over.
package com.inmobi.ads;

public class AdMetaInfo {
}
