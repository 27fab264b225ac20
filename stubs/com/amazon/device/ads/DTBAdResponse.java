// Stand-in for the Amazon ad SDK's bid response: the sizes it was asked for.
package com.amazon.device.ads;

import java.util.Arrays;

public class DTBAdResponse {
    private final DTBAdSize[] sizes;

    DTBAdResponse(DTBAdSize[] sizes) {
        this.sizes = sizes;
    }

    @Override
    public String toString() {
        return "DTBAdResponse" + Arrays.toString(sizes);
    }
}
