package io.quanetra.notification.res;

public final class NotificationResourceIds {
    private NotificationResourceIds() { }

    /**
     * Non-final ids: callers read these at run time, not as inlined constants.
     */
    public static final class mipmap {
        // aapt resource value: 0x7f0f0003
        public static int ic_launcher = 2131689475;

        // aapt resource value: 0x7f0f0006
        public static int ic_launcher_large = 2131689478;

        private mipmap() { }
    }
}
