/*
 * Unit-tests four plug-ins against Robolectric. It covers LocaleTool's mapping of the default
 * locale and StatusBar's system UI flags, fullscreen flag and height. It also covers
 * KeyboardHelper's height, taken from IME insets or, below Android 11, from the display's visible
 * frame, and TemperatureTool's battery reading. Each test builds its own activity, and the
 * keyboard tests also place it in UnityPlayer.currentActivity.
 */
package com.quanetra;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Insets;
import android.graphics.Rect;
import android.os.BatteryManager;
import android.os.Build;
import android.view.Display;
import android.view.View;
import android.view.WindowInsets;
import android.view.WindowManager;

import com.quanetra.aarfarm.StatusBar;
import com.quanetra.cross.word.puzzle.logic.keyboard.KeyboardHelper;
import com.quanetra.tools.TemperatureTool;
import com.unity3d.player.UnityPlayer;

import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.runners.MethodSorters;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDisplay;
import org.robolectric.util.ReflectionHelpers;

import java.util.Locale;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

// KeyboardHelper keeps its state for the process, so the insets test runs before the one below Android 11.
@RunWith(RobolectricTestRunner.class)
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class UnityPluginsTest {

    @Test
    public void localeMapsHongKongAndTaiwanChineseToHant() {
        // zh_HK carries no script yet is expected to become zh_Hant; the zh_TW case states the
        // Hant script explicitly.
        Locale.setDefault(new Locale("zh", "HK"));
        assertEquals("zh_Hant", LocaleTool.GetLocale());
        Locale.setDefault(new Locale.Builder().setLanguage("zh").setRegion("TW").setScript("Hant").build());
        assertEquals("zh_Hant", LocaleTool.GetLocale());
        // Simplified Chinese keeps the plain language_country form.
        Locale.setDefault(Locale.SIMPLIFIED_CHINESE);
        assertEquals("zh_CN", LocaleTool.GetLocale());
    }

    @Test
    public void statusBarAppliesThemeFlagsHidesShowsAndReapplies() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        View decor = activity.getWindow().getDecorView();
        StatusBar.InitializeActivity(activity);

        StatusBar.SetActive(true, 0);
        int light = decor.getSystemUiVisibility();
        // Theme 0 is expected to give layout-stable, hidden navigation and sticky immersive flags,
        // without the light status bar flag.
        assertEquals(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY, light);
        StatusBar.SetActive(true, 1);
        // Theme 1 adds only SYSTEM_UI_FLAG_LIGHT_STATUS_BAR to those flags.
        assertEquals(light | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR, decor.getSystemUiVisibility());

        // false hides the bar through the window's FLAG_FULLSCREEN, and the following true clears
        // that flag.
        StatusBar.SetActive(false, 1);
        assertTrue((activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
        StatusBar.SetActive(true, 1);
        assertEquals(0, activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN);

        StatusBar.SetThemeStatusBar(0);
        assertEquals(light, decor.getSystemUiVisibility());
        // A system UI visibility change is expected to re-apply the light flag, even though
        // SetThemeStatusBar(0) just removed it.
        decor.dispatchSystemUiVisibilityChanged(0);
        assertEquals(light | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR, decor.getSystemUiVisibility());

        // The platform's own status_bar_height dimen is the reference value for GetHeight.
        int statusBarHeight = activity.getResources().getIdentifier("status_bar_height", "dimen", "android");
        assertEquals(activity.getResources().getDimensionPixelSize(statusBarHeight), StatusBar.GetHeight());
    }

    @Test
    public void keyboardHeightComesFromImeInsetsAndIgnoresSmallChanges() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        UnityPlayer.currentActivity = activity;
        assertEquals(0, KeyboardHelper.getKeyboardHeight());

        showKeyboard(activity, 900);
        assertEquals(900, KeyboardHelper.getKeyboardHeight());
        // 905 is only 5 px away from 900, so the stored height is expected to stay at 900; the
        // drop to 0 is expected to be taken.
        showKeyboard(activity, 905);
        assertEquals(900, KeyboardHelper.getKeyboardHeight());
        showKeyboard(activity, 0);
        assertEquals(0, KeyboardHelper.getKeyboardHeight());
    }

    @Test
    @Config(shadows = UnityPluginsTest.ShadowVisibleFrame.class)
    public void keyboardHeightOnOlderAndroidLeavesOutTheStatusBar() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        UnityPlayer.currentActivity = activity;
        int sdk = Build.VERSION.SDK_INT;
        // SDK_INT is saved and forced to Q (29) so the pre-Android 11 path runs; finally restores
        // it for the rest of the process.
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", Build.VERSION_CODES.Q);
        try {
            // The status bar covers the top 24 px and the keyboard the bottom 300 px; no navigation bar here
            ShadowVisibleFrame.frame = new Rect(0, 24, 320, activity.getWindow().getDecorView().getHeight() - 300);
            // The decor height minus the frame bottom (height - 300) gives 300; the 24 px at the
            // top is left out.
            assertEquals(300, KeyboardHelper.getKeyboardHeight());
        } finally {
            ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", sdk);
        }
    }

    /** The frame that a device below Android 11 reports as visible around the keyboard. */
    @Implements(Display.class)
    public static class ShadowVisibleFrame extends ShadowDisplay {
        /**
         * Each test sets this before the frame is read; it is static because Robolectric creates
         * the shadow instance itself.
         */
        static Rect frame;

        @Implementation
        protected void getRectSize(Rect outSize) {
            // Every getRectSize call reports this frame instead of the display's size.
            outSize.set(frame);
        }
    }

    private static void showKeyboard(Activity activity, int imeHeight) {
        // Each call dispatches a fresh set of insets with the given IME height over a fixed 126 px
        // navigation bar.
        activity.getWindow().getDecorView().dispatchApplyWindowInsets(new WindowInsets.Builder()
                .setInsets(WindowInsets.Type.ime(), Insets.of(0, 0, 0, imeHeight))
                .setInsets(WindowInsets.Type.navigationBars(), Insets.of(0, 0, 0, 126)).build());
    }

    @Test
    public void batteryTemperatureComesFromTheStickyBroadcastInTenths() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        TemperatureTool temperatureTool = new TemperatureTool(activity);
        // With no battery broadcast sent yet, -1 is expected.
        assertEquals(-1f, temperatureTool.getBatteryTemperature(), 0f);

        activity.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra(BatteryManager.EXTRA_TEMPERATURE, 312));
        // 312 tenths of a degree gives 31.2, within 0.001.
        assertEquals(31.2f, temperatureTool.getBatteryTemperature(), 0.001f);
    }
}
