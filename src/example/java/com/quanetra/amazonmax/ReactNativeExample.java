package com.quanetra.amazonmax;

import android.os.Looper;

import com.applovin.reactnative.AppLovinMAXAdViewManager;
import com.applovin.reactnative.AppLovinMAXModule;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactMethod;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Method;

import static org.robolectric.Shadows.shadowOf;

/**
 * The React Native host's part, under Robolectric: it loads AmazonMaxModule through its package, calls
 * its methods as the bridge does and prints what AppLovin MAX was handed.
 * Run: mvn -q test -Dtest=ReactNativeExample
 */
@RunWith(RobolectricTestRunner.class)
public class ReactNativeExample {

    @Test
    public void run() throws Exception {
        ReactApplicationContext context = new ReactApplicationContext(RuntimeEnvironment.getApplication());
        NativeModule module = new AmazonMaxPackage().createNativeModules(context).get(0);
        System.out.println("React Native loaded module " + module.getName());

        call(module, "initAmazon", "example-amazon-app-key", true);
        call(module, "initBanner", "banner-unit", "banner-slot");
        call(module, "initInterstitial", "inter-unit", "inter-slot");
        call(module, "initInterstitial", "inter-unit", "inter-slot");
        call(module, "initRewardedAd", "rewarded-unit", "rewarded-slot");
        shadowOf(Looper.getMainLooper()).idle();

        System.out.println("MAX banner view manager was handed " + AppLovinMAXAdViewManager.getInstance().bannerExtraParameters);
        System.out.println("MAX interstitials were handed " + AppLovinMAXModule.getInstance().interstitialExtraParameters);
        System.out.println("MAX rewarded ads were handed " + AppLovinMAXModule.getInstance().rewardedAdExtraParameters);
    }

    /** As the bridge does: the @ReactMethod of that name, private or not. */
    static void call(NativeModule module, String name, Object... args) throws Exception {
        for (Method method : module.getClass().getDeclaredMethods()) {
            if (method.getName().equals(name) && method.isAnnotationPresent(ReactMethod.class)) {
                method.setAccessible(true);
                method.invoke(module, args);
            }
        }
    }
}
