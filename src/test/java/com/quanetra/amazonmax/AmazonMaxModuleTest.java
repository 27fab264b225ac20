/*
 * Checks what AmazonMaxModule hands to the AppLovin MAX singletons. Before initAmazon, each bid
 * reaches MAX as an AdError under "amazon_ad_error". After it, each bid arrives as a DTBAdResponse
 * under "amazon_ad_response". The banner entry sits at banner level, while interstitial and
 * rewarded entries are keyed by ad unit. Modules are loaded through AmazonMaxPackage and called by
 * name through ReactNativeExample.call, as the bridge does.
 */
package com.quanetra.amazonmax;

import android.os.Looper;

import com.amazon.device.ads.AdError;
import com.amazon.device.ads.DTBAdResponse;
import com.applovin.reactnative.AppLovinMAXAdViewManager;
import com.applovin.reactnative.AppLovinMAXModule;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import static com.quanetra.amazonmax.ReactNativeExample.call;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

// Amazon's registration lives for the process, so the calls before initAmazon come first, in one test.
@RunWith(RobolectricTestRunner.class)
public class AmazonMaxModuleTest {

    @Test
    public void bidsReachMaxAsErrorsBeforeInitAmazonThenAsResponsesOnce() throws Exception {
        AppLovinMAXModule max = AppLovinMAXModule.getInstance();
        AppLovinMAXAdViewManager banners = AppLovinMAXAdViewManager.getInstance();

        NativeModule beforeInit = loadModule();
        initAll(beforeInit);
        assertTrue(banners.bannerExtraParameters.get("amazon_ad_error") instanceof AdError);
        assertTrue(max.interstitialExtraParameters.get("inter-unit").get("amazon_ad_error") instanceof AdError);
        assertTrue(max.rewardedAdExtraParameters.get("rewarded-unit").get("amazon_ad_error") instanceof AdError);

        NativeModule module = loadModule();
        // With false here, the test later expects nothing logged under "SAM"; the later call with
        // true is expected to make such logs appear.
        call(module, "initAmazon", "app-key", false);
        initAll(module);
        assertTrue(banners.bannerExtraParameters.get("amazon_ad_response") instanceof DTBAdResponse);
        Object interstitial = max.interstitialExtraParameters.get("inter-unit").get("amazon_ad_response");
        Object rewarded = max.rewardedAdExtraParameters.get("rewarded-unit").get("amazon_ad_response");
        assertTrue(interstitial instanceof DTBAdResponse);
        assertTrue(rewarded instanceof DTBAdResponse);
        assertTrue(ShadowLog.getLogsForTag("SAM").isEmpty());

        call(module, "initAmazon", "app-key", true);
        initAll(module);
        // A second round after initAmazon leaves the very same response objects in MAX's maps, so
        // responses are handed over only once.
        assertSame(interstitial, max.interstitialExtraParameters.get("inter-unit").get("amazon_ad_response"));
        assertSame(rewarded, max.rewardedAdExtraParameters.get("rewarded-unit").get("amazon_ad_response"));
        assertFalse(ShadowLog.getLogsForTag("SAM").isEmpty());
    }

    private static NativeModule loadModule() {
        return new AmazonMaxPackage().createNativeModules(new ReactApplicationContext(RuntimeEnvironment.getApplication())).get(0);
    }

    private static void initAll(NativeModule module) throws Exception {
        call(module, "initBanner", "banner-unit", "banner-slot");
        call(module, "initInterstitial", "inter-unit", "inter-slot");
        call(module, "initRewardedAd", "rewarded-unit", "rewarded-slot");
        // Runs the main-thread work posted by the init calls before the maps are read.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
