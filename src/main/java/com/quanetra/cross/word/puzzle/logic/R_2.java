/*
 * Holds fixed integer values in static fields, grouped into nested classes named drawable, string
 * and mipmap. The private constructors keep the outer class and each nested class from being
 * created.
 */
package com.quanetra.cross.word.puzzle.logic;

public final class R_2 {

    private R_2() {
    }

    public static final class drawable {
        public static int unity_static_splash = 2131231626;

        private drawable() {
        }
    }

    public static final class string {
        public static int app_name=2131886114;

        private string() {
        }
    }

    public static final class mipmap {
        public static int app_icon = 2131689472;
        public static int app_icon_round = 2131689473;
        public static int ic_launcher_background = 2131689476;
        public static int ic_launcher_foreground = 2131689477;

        private mipmap() {
        }
    }
}
