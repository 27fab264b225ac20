// Stand-in for the Amazon ad SDK's mediator names.
package com.amazon.device.ads;

public enum DTBAdNetwork {
    MAX
}
