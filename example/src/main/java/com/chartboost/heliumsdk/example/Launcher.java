/*
 * Drives every partner proxy named in a JSON input the way an app would, inside a Robolectric test
 * that main runs through JUnitCore. run starts HeliumSdk, reads {"partners": [...]} and hands each
 * entry to runPartner. runPartner builds the proxy by reflection, applies the privacy flags and
 * credentials, then loads, shows, clicks (banners only) and invalidates each ad. The Run instance
 * is the listener of every proxy, so its callbacks print each event and share state with
 * runPartner: loadedAd and loadError decide whether an ad is shown. The first HeliumAdError seen
 * is kept with its placement, partner and ad type for a single report at the end.
 */
package com.chartboost.heliumsdk.example;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.chartboost.heliumsdk.HeliumSdk;
import com.chartboost.heliumsdk.ad.HeliumAdError;
import com.chartboost.heliumsdk.ad.HeliumBannerAd;
import com.chartboost.heliumsdk.domain.Bid;
import com.chartboost.heliumsdk.impl.PartnerContext;
import com.chartboost.heliumsdk.proxies.BasePartnerProxy;
import com.chartboost.heliumsdk.proxies.PartnerProxyListener;
import com.chartboost.heliumsdk.utils.LogController;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.Iterator;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * Runs the SDK as an app would, with Robolectric as the Android host: starts HeliumSdk, then for
 * each partner of the input file creates its proxy, gives it the privacy flags and credentials,
 * loads and shows each ad (a banner in the activity's content, then clicked), and prints every
 * callback on a line of its own.
 * With a report endpoint, it then logs the first error it saw to that endpoint.
 * Usage: Launcher INPUT.json [REPORT_ENDPOINT]
 */
public class Launcher {

    public static void main(String[] args) {
        // The Robolectric sandbox loads its own copy of these classes, so the arguments go in
        // system properties.
        System.setProperty("example.input", args[0]);
        // A missing second argument becomes an empty property, which run reads as "no endpoint".
        System.setProperty("example.report", args.length > 1 ? args[1] : "");
        // JUnitCore runs Run under RobolectricTestRunner, so its body gets an Android sandbox;
        // each failure's stack trace is printed.
        Result result = new JUnitCore().run(Run.class);
        for (Failure failure : result.getFailures()) {
            System.err.println(failure.getTrace());
        }
        // The exit status is 0 only when the run had no failure, and 1 otherwise.
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @RunWith(RobolectricTestRunner.class)
    public static class Run implements PartnerProxyListener {
        /**
         * The ad from the latest onPartnerLoadedAd. It is reset to null before each load, so a
         * load that never calls back is skipped.
         */
        private Object loadedAd;
        private HeliumAdError loadError;
        /**
         * The partner placement of the ad in progress, set before load so that print can file an
         * error under it.
         */
        private String placement;
        /**
         * Only the first HeliumAdError is kept: its printed line, then placement, partner and ad
         * type as strings, and the error itself, all used for the single server report.
         */
        private String firstErrorLine;
        private String[] firstErrorAt;
        private HeliumAdError firstError;

        private static void idle() {
            // Robolectric's paused main looper holds posted callbacks until idle runs them, so
            // every step that can post (setUp, load, show, click) is followed by idle.
            shadowOf(Looper.getMainLooper()).idle();
        }

        @Test
        public void run() throws Exception {
            String report = System.getProperty("example.report");
            Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
            // An empty report property starts the SDK with no endpoint, which leaves server
            // reports off and skips the report block below.
            HeliumSdk.start(activity, report.isEmpty() ? null : report);
            JSONObject input = new JSONObject(new String(
                    Files.readAllBytes(Paths.get(System.getProperty("example.input"))), StandardCharsets.UTF_8));
            JSONArray partners = input.getJSONArray("partners");
            for (int i = 0; i < partners.length(); i++) {
                runPartner(activity, partners.getJSONObject(i));
            }
            // Init failures never reach this point: onPartnerInitialized prints them but does not
            // pass through print.
            if (!report.isEmpty() && firstError != null) {
                LogController.logErrorToServer(firstErrorLine, firstError.message, firstErrorAt[0], firstErrorAt[1],
                        firstErrorAt[2], firstError);
                // Reports go out one at a time, so this runs once the report has been sent.
                CountDownLatch sent = new CountDownLatch(1);
                LogController.reportExecutor.executor.execute(sent::countDown);
                // Waits at most 10 seconds for the queued countDown to run.
                sent.await(10, TimeUnit.SECONDS);
                System.out.println("report sent: " + firstErrorLine);
            }
        }

        private void runPartner(Activity activity, JSONObject partner) throws Exception {
            String name = partner.getString("partner");
            Class<?> proxyClass;
            try {
                // The partner name maps to a proxy class by name, e.g. "AdMob" to
                // com.chartboost.heliumsdk.proxies.AdMobProxy.
                proxyClass = Class.forName("com.chartboost.heliumsdk.proxies." + name + "Proxy");
            } catch (ClassNotFoundException e) {
                System.out.println(name + " unknown partner");
                return;
            }
            // Every proxy needs a (PartnerContext, PartnerProxyListener) constructor; this Run is
            // passed as the listener, so all of its callbacks come back here.
            BasePartnerProxy proxy = (BasePartnerProxy) proxyClass
                    .getConstructor(PartnerContext.class, PartnerProxyListener.class)
                    .newInstance(new PartnerContext(activity), this);
            JSONObject privacy = partner.optJSONObject("privacy");
            if (privacy != null) {
                // Flags are applied before setUp, and only those present in the input. GDPR goes
                // first because, as the Fyber test shows, consent set while GDPR is off is not
                // kept.
                if (privacy.has("gdpr")) proxy.setGDPR(privacy.getBoolean("gdpr"));
                if (privacy.has("user_consent")) proxy.setUserConsent(privacy.getBoolean("user_consent"));
                if (privacy.has("ccpa")) proxy.setCCPA(privacy.getBoolean("ccpa"));
                if (privacy.has("coppa")) proxy.setCOPPA(privacy.getBoolean("coppa"));
            }
            HashMap<String, Object> credentials = new HashMap<>();
            JSONObject given = partner.optJSONObject("credentials");
            // Copies each credential as its JSON value; a partner with no "credentials" object
            // gets an empty map.
            for (Iterator<String> keys = given == null ? null : given.keys(); keys != null && keys.hasNext(); ) {
                String key = keys.next();
                credentials.put(key, given.get(key));
            }
            proxy.setUp(credentials);
            idle();
            // The two bidder maps print back to back, so a partner with none shows "{}{}".
            System.out.println(name + " version " + proxy.getVersion() + " bidder " + proxy.getBidderConstants() + proxy.getBidderMutables());
            JSONArray ads = partner.optJSONArray("ads");
            for (int i = 0; ads != null && i < ads.length(); i++) {
                JSONObject ad = ads.getJSONObject(i);
                int adType = ad.getInt("ad_type");
                placement = ad.getString("placement");
                // helium_placement defaults to the partner placement. size must be a Size constant
                // name such as "MEDIUM", otherwise valueOf throws. A missing "bidding" reads as
                // false, which makes the bid a mediation bid.
                Bid bid = new Bid(ad.optString("helium_placement", placement), placement,
                        ad.has("size") ? HeliumBannerAd.Size.valueOf(ad.getString("size")) : null,
                        !ad.optBoolean("bidding"), ad.optJSONObject("response"), ad.optJSONObject("partner_details"));
                // optString with a null fallback leaves partnerUnitID null when "unit_id" is
                // missing.
                bid.partnerUnitID = ad.optString("unit_id", null);
                loadedAd = null;
                loadError = null;
                proxy.load(adType, bid);
                idle();
                // Shows only when the load called back with an ad and no error; a failed load has
                // already been printed.
                if (loadedAd == null || loadError != null) {
                    continue;
                }
                System.out.println(name + " ready " + adType + " " + proxy.readyToShow(adType, loadedAd));
                // Skipped when the view already has a parent, since a View cannot be added to a
                // second parent.
                if (loadedAd instanceof View && ((View) loadedAd).getParent() == null) {
                    // As an app does, the banner goes into the activity's content before it is shown.
                    activity.addContentView((View) loadedAd, new ViewGroup.LayoutParams(
                            ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                }
                proxy.show(adType, placement, loadedAd);
                idle();
                // Only banners are Views, so only they get a click.
                if (loadedAd instanceof View) {
                    ((View) loadedAd).performClick();
                    idle();
                }
                // Ends this ad before the next load; loadedAd is reset at the top of the loop.
                proxy.invalidate(loadedAd);
            }
        }

        private void print(BasePartnerProxy proxy, String event, Object adType, HeliumAdError error) {
            // The partner name comes from the class name, e.g. AdMobProxy gives "AdMob", and a
            // line reads like "IronSource loaded 2 error: Ad type 2 is not supported by this
            // partner".
            String partner = proxy.getClass().getSimpleName().replace("Proxy", "");
            String line = partner + " " + event + " " + adType + (error == null ? "" : " error: " + error.message);
            System.out.println(line);
            if (error != null && firstError == null) {
                firstError = error;
                firstErrorLine = line;
                // adType may hold the rewarded text, e.g. "1 reward 'coins : 10'", because
                // onPartnerRewardedAd passes that string.
                firstErrorAt = new String[]{placement, partner, String.valueOf(adType)};
            }
        }

        @Override
        public void onPartnerInitialized(BasePartnerProxy proxy, Error error) {
            // Init errors are a java.lang.Error, not a HeliumAdError, so they are printed but
            // never become the reported first error.
            System.out.println(proxy.getClass().getSimpleName().replace("Proxy", "") + " init"
                    + (error == null ? "" : " error: " + error.getMessage()));
        }

        @Override
        public void onPartnerLoadedAd(BasePartnerProxy proxy, int adType, Object ad, HeliumAdError error) {
            // Both fields are set on every load callback, whether it succeeds or fails, and
            // runPartner reads them after idle.
            loadedAd = ad;
            loadError = error;
            print(proxy, "loaded", adType, error);
        }

        @Override
        public void onPartnerShowedAd(BasePartnerProxy proxy, int adType, Object ad, HeliumAdError error) {
            print(proxy, "showed", adType, error);
        }

        @Override
        public void onPartnerClickedAd(BasePartnerProxy proxy, int adType, Object ad, HeliumAdError error) {
            print(proxy, "clicked", adType, error);
        }

        @Override
        public void onPartnerClosedAd(BasePartnerProxy proxy, int adType, Object ad, HeliumAdError error) {
            print(proxy, "closed", adType, error);
        }

        @Override
        public void onPartnerRecordedImpression(BasePartnerProxy proxy, int adType, Object ad, HeliumAdError error) {
            print(proxy, "impression", adType, error);
        }

        @Override
        public void onPartnerRewardedAd(BasePartnerProxy proxy, int adType, Object ad, String reward, HeliumAdError error) {
            // Folds the reward into the ad-type text, giving lines like "Mintegral rewarded 1
            // reward '10'"; an empty reward prints as ''.
            print(proxy, "rewarded", adType + " reward '" + reward + "'", error);
        }
    }
}
