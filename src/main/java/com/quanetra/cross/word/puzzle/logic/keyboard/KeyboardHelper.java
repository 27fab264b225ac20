package com.quanetra.cross.word.puzzle.logic.keyboard;

import android.app.Activity;
import android.content.res.Resources;
import android.graphics.Rect;
import android.os.Build;
import android.util.Log;
import android.view.View;
import android.view.WindowInsets;

import com.unity3d.player.UnityPlayer;

/**
 * 键盘高度算法封装
 */
public final class KeyboardHelper
{
    private static final String TAG="KeyboardHelper";

    private static int cachedKeyboardHeight;
    private static boolean initialized;
    private static WindowInsets cachedInsets;

    // Share of the window height that a hidden area must exceed to count as a keyboard
    private static final float LEGACY_THRESHOLD_RATIO = 0.15f;

    private static final int HEIGHT_EPSILON = 5;

    /**
     * 获取键盘高度
     */
    public static int getKeyboardHeight()
    {
        final Activity activity = UnityPlayer.currentActivity;

        if (activity == null)
        {
            Log.e(TAG, "Activity is null");
            return cachedKeyboardHeight;
        }

        // 最前面执行一次
        if (!initialized)
        {
            // init sets initialized only inside its posted UI task, so calls made before that task
            // runs post it again and may still see no cached insets.
            init(activity);
        }

        int calculatedHeight;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R)
        {
            // Android 11+ 用 WindowInsets 拿 IME 高度
            calculatedHeight = getHeightModern(activity);
        }
        else
        {
            // Android 11 以下 用 Rect hack
            calculatedHeight = getHeightLegacy(activity);
        }

        // Changes of 5 px or less are ignored. Example: cached 800, calculated 803 keeps 800;
        // calculated 0 after closing updates to 0.
        if (Math.abs(calculatedHeight - cachedKeyboardHeight) > HEIGHT_EPSILON)
        {
            cachedKeyboardHeight = calculatedHeight;

            Log.d(TAG, "Keyboard height updated: " + cachedKeyboardHeight);
        }

        return cachedKeyboardHeight;
    }

    private static void init(Activity activity)
    {
        if (initialized)
        {
            return;
        }

        activity.runOnUiThread(() -> {
            final View decorView = activity.getWindow().getDecorView();

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R)
            {
                cachedInsets = decorView.getRootWindowInsets();

                // Keeps cachedInsets current; returning view.onApplyWindowInsets keeps the default
                // inset handling.
                decorView.setOnApplyWindowInsetsListener((view, insets) -> {
                    cachedInsets = insets;
                    return view.onApplyWindowInsets(insets);
                });
            }

            initialized = true;
            Log.d(TAG, "KeyboardHelper initialized");
        });
    }

    // ---------------------- Legacy logic (API < 30) ----------------------

    private static int getHeightLegacy(Activity activity)
    {
        final View decorView = activity.getWindow().getDecorView();

        Rect visibleFrame = new Rect();
        decorView.getWindowVisibleDisplayFrame(visibleFrame);

        int totalHeight = decorView.getHeight();
        int visibleHeight = visibleFrame.bottom - visibleFrame.top;

        // The status bar above the visible frame is left out. Example: total 2000, visible 63 to
        // 1263 gives delta 737; threshold is 300; with a visible 126 px navigation bar the result
        // is 611.
        int delta = totalHeight - visibleHeight - visibleFrame.top;

        int thresholdPx = (int) (totalHeight * LEGACY_THRESHOLD_RATIO);

        // A hidden area of 15% or less, such as the navigation bar alone, counts as no keyboard.
        if (delta <= thresholdPx)
        {
            return 0;
        }

        int navBarHeight = getNavigationBarHeight(activity);
        boolean navBarVisible = hasNavigationBar(activity);

        // Subtracts the navigation bar only when delta is larger, so the result never goes
        // negative.
        if (navBarVisible && delta > navBarHeight)
        {
            return delta - navBarHeight;
        }

        return delta;
    }

    private static int getNavigationBarHeight(Activity activity)
    {
        int result = 0;
        Resources resources = activity.getResources();
        int resourceId = resources.getIdentifier("navigation_bar_height", "dimen", "android");
        if (resourceId > 0)
        {
            result = resources.getDimensionPixelSize(resourceId);
        }
        return result;
    }

    private static boolean hasNavigationBar(Activity activity)
    {
        int resId = activity.getResources().getIdentifier("config_showNavigationBar", "bool", "android");
        // A missing resource counts as no navigation bar.
        return resId > 0 && activity.getResources().getBoolean(resId);
    }

    // ---------------------- Modern logic (API >= 30) ----------------------

    private static int getHeightModern(Activity activity)
    {
        // Fall back to the root insets when none have been cached yet
        if (cachedInsets == null)
        {
            // Insets are still null before the posted init task runs; they stay null while the
            // view is not attached, which reports 0.
            cachedInsets = activity.getWindow().getDecorView().getRootWindowInsets();
            if (cachedInsets == null)
            {
                return 0;
            }
        }

        int imeHeight = cachedInsets.getInsets(WindowInsets.Type.ime()).bottom;
        int navBarHeight = cachedInsets.getInsets(WindowInsets.Type.navigationBars()).bottom;

        // IME 高度应该 > navBar 高度，否则说明键盘没开（或已经收起）
        if (imeHeight > navBarHeight)
        {
            // Example: ime 900, nav 126 returns 900; ime 100, nav 126 takes the next branch, where
            // max(0, -26) gives 0.
            return imeHeight;
        }
        else if (imeHeight > 0)
        {
            // 容错：刚开始/刚关闭的时候可能为 0
            return Math.max(0, imeHeight - navBarHeight);
        }

        return 0;
    }

    private KeyboardHelper()
    {

    }
}
