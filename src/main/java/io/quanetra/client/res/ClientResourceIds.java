/*
 * Holds an integer resource identifier inside a nested xml holder class, and neither class can be
 * instantiated.
 */
package io.quanetra.client.res;

public final class ClientResourceIds {
    private ClientResourceIds() { }

    public static final class xml {
        // aapt resource value: 0x7f150004
        public static int network_security_config = 2132082692;

        private xml() { }
    }
}
