/*
 * Controls the host activity's status bar and system UI flags through static calls.
 * InitializeActivity must run first: it stores the activity that every other method dereferences,
 * builds the two flag sets, and installs a listener that reapplies the shared flags field whenever
 * system UI visibility changes. SetActive stores one of the two sets in flags and shows the bar,
 * or hides the bar with the fullscreen window flag. Window and view changes are posted to the UI
 * thread.
 */
package com.quanetra.aarfarm;

import android.app.Activity;
import android.content.res.Resources;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;

public final class StatusBar {

    private static Activity activity;
    private static int flags;
    private static int lightFlags;
    private static int darkFlags;

    /**
     * Reads the platform status_bar_height dimension in pixels, or returns 0 when that resource is
     * not found.
     */
    public static int GetHeight()
    {
        int height = 0;
        Resources resources = activity.getResources();
        int resourceId = resources.getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            height = resources.getDimensionPixelSize(resourceId);
        }

        return height;
    }

    public static void InitializeActivity(Activity activity) {
        //取得状态栏的 flags
        StatusBar.activity = activity;

        // Both sets keep a stable layout and hide the navigation bar in sticky immersive mode.
        // darkFlags also adds the light-status-bar flag, and flags starts as darkFlags.
        lightFlags = getImmersiveFlags();
        darkFlags = lightFlags| View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        flags=darkFlags;

        //系统 UI 可见性变化时重新应用当前的 flags
        activity.runOnUiThread(() -> activity.getWindow().getDecorView().setOnSystemUiVisibilityChangeListener((i) -> SetUiFlags(flags)));

    }

    public static void LogNow()
    {
        StatusBar.activity.runOnUiThread(()->{
            Log.d("status bar","LogNow - "+StatusBar.activity.getWindow().getDecorView().getSystemUiVisibility());
        });
    }

    /**
     * 设置状态栏是否显示
     *
     * @param isactive 状态栏是否显示
     * @param theme 主题
     */
    public static void SetActive(boolean isactive, int theme) {
        if (isactive ) {
            // Theme 0 selects lightFlags and any other value selects darkFlags. Storing the choice
            // in flags also makes the visibility listener restore it later.
            flags = theme==0 ? lightFlags : darkFlags;
            ShowBar();
        } else {
            //隐藏状态栏
            activity.runOnUiThread(()->activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN));
        }
    }

    public static void SetThemeStatusBar(int theme)
    {
        //是否更改状态栏图标
        if (theme==0) {
            // The set is applied directly and not stored in flags, so the next visibility change
            // reapplies whatever SetActive last chose.
            activity.runOnUiThread(()->{StatusBar.SetUiFlags(lightFlags);});
        } else {
            activity.runOnUiThread(()->{StatusBar.SetUiFlags(darkFlags);});
        }
    }

    private static int getImmersiveFlags() {
        return addHideNavigationFlags(View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
    }

    private static void SetUiFlags(int flags)
    {
        activity.getWindow().getDecorView().setSystemUiVisibility(flags);
    }

    //------------------------------------------------------------------
    //最中显示状态栏
    private static void ShowBar()
    {
        Log.d("status bar","ShowBar run");
        activity.runOnUiThread(()->{StatusBar.ShowBarNoThread();});
    }

    private static void ShowBarNoThread()
    {
        // Clearing the fullscreen flag undoes the hide done by SetActive(false) before the chosen
        // flags are applied.
        activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        SetUiFlags(flags);
        Log.d("status bar","show bar call - "+flags);
    }

    // 添加隐藏虚拟按键代码
    private static int addHideNavigationFlags(int flags) {
        flags |= View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION;
        flags |= View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
        flags |= View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
        return flags;
    }

    public static boolean isCanShowStatusBar() {
        Log.d("status bar","can show call");
        return true;

    }


}
