// Stand-in for the Amazon ad SDK's bid request: answers on the main thread, a response for the
// requested sizes once AdRegistration has an app key, an error before.
package com.amazon.device.ads;

import android.os.Handler;
import android.os.Looper;

public class DTBAdRequest {
    private DTBAdSize[] sizes;

    public void setSizes(DTBAdSize... sizes) {
        this.sizes = sizes;
    }

    public void loadAd(DTBAdCallback callback) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (AdRegistration.appKey == null) {
                callback.onFailure(new AdError("AdRegistration has no app key"));
            } else {
                callback.onSuccess(new DTBAdResponse(sizes));
            }
        });
    }
}
