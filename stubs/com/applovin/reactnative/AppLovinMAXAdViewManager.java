// Stand-in for the AppLovin MAX React Native banner view manager (no served version has this member):
// keeps the local extra parameters it is handed.
package com.applovin.reactnative;

import java.util.HashMap;
import java.util.Map;

public class AppLovinMAXAdViewManager {
    private static final AppLovinMAXAdViewManager instance = new AppLovinMAXAdViewManager();

    public final Map<String, Object> bannerExtraParameters = new HashMap<>();

    public static AppLovinMAXAdViewManager getInstance() {
        return instance;
    }

    public void setBannerLocalExtraParameter(String key, Object value) {
        bannerExtraParameters.put(key, value);
    }
}
