// Stand-in for the Amazon ad SDK's registration (an ad service, not rebuilt): keeps the app key that DTBAdRequest needs.
package com.amazon.device.ads;

import android.content.Context;

public class AdRegistration {
    static String appKey;

    public static AdRegistration getInstance(String appKey, Context context) {
        AdRegistration.appKey = appKey;
        return new AdRegistration();
    }

    public static void setAdNetworkInfo(DTBAdNetworkInfo info) {
    }

    public static void setMRAIDSupportedVersions(String[] versions) {
    }

    public static void setMRAIDPolicy(MRAIDPolicy policy) {
    }

    public static void enableTesting(boolean enabled) {
    }

    public static void enableLogging(boolean enabled) {
    }
}
