// Stand-in for the AppLovin MAX React Native bridge module (no served version has these members):
// keeps the local extra parameters it is handed, per ad unit id.
package com.applovin.reactnative;

import java.util.HashMap;
import java.util.Map;

public class AppLovinMAXModule {
    private static final AppLovinMAXModule instance = new AppLovinMAXModule();

    public final Map<String, Map<String, Object>> interstitialExtraParameters = new HashMap<>();
    public final Map<String, Map<String, Object>> rewardedAdExtraParameters = new HashMap<>();

    public static AppLovinMAXModule getInstance() {
        return instance;
    }

    public void setInterstitialLocalExtraParameter(String adUnitId, String key, Object value) {
        interstitialExtraParameters.computeIfAbsent(adUnitId, id -> new HashMap<>()).put(key, value);
    }

    public void setRewardedAdLocalExtraParameter(String adUnitId, String key, Object value) {
        rewardedAdExtraParameters.computeIfAbsent(adUnitId, id -> new HashMap<>()).put(key, value);
    }
}
