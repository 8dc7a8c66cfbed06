package com.chartboost.heliumsdk;

import com.chartboost.heliumsdk.ad.HeliumAdError;
import com.chartboost.heliumsdk.proxies.BasePartnerProxy;
import com.chartboost.heliumsdk.proxies.PartnerProxyListener;

import java.util.ArrayList;
import java.util.List;

/** Records each proxy callback as "event adType[ reward][ error: message]"; keeps the last loaded ad. */
public class RecordingListener implements PartnerProxyListener {
    public final List<String> events = new ArrayList<>();
    public Object loadedAd;

    private void add(String event, int adType, HeliumAdError error) {
        events.add(event + " " + adType + (error == null ? "" : " error: " + error.message));
    }

    @Override
    public void onPartnerInitialized(BasePartnerProxy proxy, Error error) {
        events.add(error == null ? "init" : "init error: " + error.getMessage());
    }

    @Override
    public void onPartnerLoadedAd(BasePartnerProxy proxy, int adType, Object ad, HeliumAdError error) {
        loadedAd = ad;
        add("loaded", adType, error);
    }

    @Override
    public void onPartnerShowedAd(BasePartnerProxy proxy, int adType, Object ad, HeliumAdError error) {
        add("showed", adType, error);
    }

    @Override
    public void onPartnerClickedAd(BasePartnerProxy proxy, int adType, Object ad, HeliumAdError error) {
        add("clicked", adType, error);
    }

    @Override
    public void onPartnerClosedAd(BasePartnerProxy proxy, int adType, Object ad, HeliumAdError error) {
        add("closed", adType, error);
    }

    @Override
    public void onPartnerRecordedImpression(BasePartnerProxy proxy, int adType, Object ad, HeliumAdError error) {
        add("impression", adType, error);
    }

    @Override
    public void onPartnerRewardedAd(BasePartnerProxy proxy, int adType, Object ad, String reward, HeliumAdError error) {
        add("rewarded " + reward, adType, error);
    }
}
