/*
 * Bridges React Native calls to the Amazon ad SDK and hands each Amazon bid result to AppLovin MAX
 * as a local extra parameter. initAmazon registers the publisher id, declares MAX as the mediating
 * network and sets the test and logging flags. initBanner, initInterstitial and initRewardedAd
 * each start one Amazon request and then store either the response under "amazon_ad_response" or
 * the error under "amazon_ad_error" on the MAX side. The interstitial and rewarded requests run
 * only on the first call per module instance.
 */
package com.quanetra.amazonmax;

import android.util.Log;

import com.amazon.device.ads.AdError;
import com.amazon.device.ads.AdRegistration;
import com.amazon.device.ads.DTBAdCallback;
import com.amazon.device.ads.DTBAdNetwork;
import com.amazon.device.ads.DTBAdNetworkInfo;
import com.amazon.device.ads.DTBAdRequest;
import com.amazon.device.ads.DTBAdResponse;
import com.amazon.device.ads.DTBAdSize;
import com.amazon.device.ads.MRAIDPolicy;
import com.applovin.mediation.MaxAdFormat;
import com.applovin.reactnative.AppLovinMAXAdViewManager;
import com.applovin.reactnative.AppLovinMAXModule;
import com.applovin.sdk.AppLovinSdkUtils;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.module.annotations.ReactModule;

@ReactModule(name = AmazonMaxModule.NAME)
public class AmazonMaxModule extends ReactContextBaseJavaModule {
    /**
     * getName returns this string, so JavaScript reaches the module by this name.
     */
    public static final String NAME = "AmazonMax";
    /**
     * Kept because AdRegistration.getInstance in initAmazon needs a Context.
     */
    private ReactApplicationContext _context;

    public AmazonMaxModule(ReactApplicationContext reactContext) {
        super(reactContext);
        _context = reactContext;
    }

    @ReactMethod
    public void initAmazon(String pubId, boolean test) {
        // Set before the first log call, so that call is already printed when test is true.
        _test = test;
        log("AmazonMax.android.initAds with key " + pubId + " in " + (test ? "test" : "release") + " mode");
        // Init Amazon and register mediator
        AdRegistration.getInstance(pubId, _context);
        AdRegistration.setAdNetworkInfo(new DTBAdNetworkInfo(DTBAdNetwork.MAX));
        AdRegistration.setMRAIDSupportedVersions(new String[]{"1.0", "2.0", "3.0"});
        AdRegistration.setMRAIDPolicy(MRAIDPolicy.CUSTOM);
        if (test) {
            // Shows Amazon test ad and enables additional Amazon SDK logging
            AdRegistration.enableTesting(true);
            AdRegistration.enableLogging(true);
        }
    }

    @ReactMethod
    public void initBanner(String unitId, String amz_key) {
        log("AmazonMax.android.initBanner " + unitId);

        // Takes the size from MAX's banner format, so the Amazon bid is requested at the same size
        // as the MAX banner.
        AppLovinSdkUtils.Size adSize = MaxAdFormat.BANNER.getSize();

        //create DTBAdSize
        DTBAdSize bannerAdSize = new DTBAdSize(adSize.getWidth(), adSize.getHeight(), amz_key);

        //fetch ad
        DTBAdRequest loader = new DTBAdRequest();
        loader.setSizes(bannerAdSize);
        // Results go to the single banner manager under fixed keys with no unitId, so every banner
        // shares them; unitId is used only in the log line.
        loader.loadAd(new DTBAdCallback() {
            public void onFailure(AdError adError) {
                //handle failure
                log("AmazonMax.android Banner onFailure");
                AppLovinMAXAdViewManager.getInstance().setBannerLocalExtraParameter("amazon_ad_error", adError);
            }

            @Override
            public void onSuccess(DTBAdResponse dtbAdResponse) {
                log("AmazonMax.android Banner onSuccess");
                AppLovinMAXAdViewManager.getInstance().setBannerLocalExtraParameter("amazon_ad_response", dtbAdResponse);
            }
        });
    }

    /**
     * Cleared on the first initInterstitial call; later calls only log and send no request.
     */
    private boolean interFirstLoad = true;

    @ReactMethod
    private void initInterstitial(String unitId, String amz_key) {
        log("AmazonMax.android.initInterstitial " + unitId);
        if(interFirstLoad){
            // Cleared before the request starts, so a failed first load is not requested again by
            // a later call.
            interFirstLoad = false;
            DTBAdRequest loader = new DTBAdRequest();

            // For Interstitial
            loader.setSizes(new DTBAdSize.DTBInterstitialAdSize(amz_key));

            loader.loadAd(new DTBAdCallback() {
                public void onFailure(AdError adError) {
                    //handle failure
                    log("AmazonMax.android Inter onFailure");
                    // The callback keeps unitId, so the error is attached to the interstitial unit
                    // named in the call.
                    AppLovinMAXModule.getInstance().setInterstitialLocalExtraParameter(unitId, "amazon_ad_error", adError);
                }

                @Override
                public void onSuccess(DTBAdResponse dtbAdResponse) {
                    log("AmazonMax.android Inter onSuccess");
                    AppLovinMAXModule.getInstance().setInterstitialLocalExtraParameter(unitId, "amazon_ad_response", dtbAdResponse);

                }
            });
        }
    }

    /**
     * Plays the same one-request role for rewarded ads as interFirstLoad does for interstitials.
     */
    private boolean rewardedFirstLoad = true;

    @ReactMethod
    private void initRewardedAd(String unitId, String amz_key) {
        log("AmazonMax.android.initRewardedAd " + unitId);
        if(rewardedFirstLoad){
            rewardedFirstLoad = false;
            DTBAdRequest loader = new DTBAdRequest();

            // Uses a fixed 320 by 480 video size whatever the device or unit.
            loader.setSizes(new DTBAdSize.DTBVideo (320, 480, amz_key));

            loader.loadAd(new DTBAdCallback() {
                public void onFailure(AdError adError) {
                    //handle failure
                    log("AmazonMax.android RewardedAd onFailure");
                    AppLovinMAXModule.getInstance().setRewardedAdLocalExtraParameter(unitId, "amazon_ad_error", adError);
                }

                @Override
                public void onSuccess(DTBAdResponse dtbAdResponse) {
                    log("AmazonMax.android RewardedAd onSuccess");
                    // Stored per unitId, like the interstitial result, but through the rewarded-ad
                    // setter.
                    AppLovinMAXModule.getInstance().setRewardedAdLocalExtraParameter(unitId, "amazon_ad_response", dtbAdResponse);
                }
            });
        }

    }

    /**
     * Starts false, so nothing is logged until initAmazon is called with test set to true.
     */
    private boolean _test = false;
    private void log(String text) {
        if (_test) {
            // All messages use the debug level under the tag "SAM".
            Log.d("SAM", text);
        }
    }

    @Override
    public String getName() {
        return NAME;
    }
}
