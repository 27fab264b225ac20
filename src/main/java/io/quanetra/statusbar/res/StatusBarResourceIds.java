package io.quanetra.statusbar.res;

/**
 * Generated resource ids grouped by type. Fields are not final, so uses read the current value
 * rather than a compile-time copy. Each value must match the id assigned in the built resource
 * table.
 */
public final class StatusBarResourceIds {
    private StatusBarResourceIds() { }

    public static final class color {
        // aapt resource value: 0x7f060096
        public static int fyber_background = 2131099798;

        // aapt resource value: 0x7f060108
        public static int mintegral_background = 2131099912;

        // aapt resource value: 0x7f06015e
        public static int white_background = 2131099998;

        private color() { }
    }

    public static final class string {
        // aapt resource value: 0x7f12019e
        public static int notch_support = 2131886494;

        // aapt resource value: 0x7f12019f
        public static int notch_support_type = 2131886495;

        private string() { }
    }

    public static final class style {
        // aapt resource value: 0x7f1300b2
        public static int CustomFyberFullscreen = 2131951794;

        // aapt resource value: 0x7f1300b3
        public static int CustomMintegralFullscreen = 2131951795;

        // aapt resource value: 0x7f130136
        public static int QuanetraActivityTheme = 2131951926;

        // aapt resource value: 0x7f130137
        public static int QuanetraApplicationTheme = 2131951927;

        private style() { }
    }
}
