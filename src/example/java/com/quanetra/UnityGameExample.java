/*
 * Runs the game's plug-ins against a Robolectric activity and prints each result rather than
 * asserting it. The run is one ordered script: locale, status bar flags and height, keyboard
 * height before and after window insets, temperatures, advertising and app-set ids, the ANR
 * watchdog, and then scheduled notifications. Each device event is fed in through Robolectric just
 * before the code that reads it: insets, the sticky battery broadcast, granted permissions, the
 * bound analytics service and alarm delivery. Asynchronous answers land in AtomicReferences and
 * are awaited with idleUntil, which keeps pumping the main looper.
 */
package com.quanetra;

import android.Manifest;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Insets;
import android.os.BatteryManager;
import android.os.Looper;
import android.util.Log;
import android.view.View;
import android.view.WindowInsets;
import android.view.WindowManager;

import com.google.android.gms.measurement.AppMeasurementService;
import com.quanetra.aarfarm.StatusBar;
import com.quanetra.cross.word.puzzle.logic.keyboard.KeyboardHelper;
import com.quanetra.id.QuanetraIdTool;
import com.quanetra.tools.ANRPlugin;
import com.quanetra.tools.TemperatureTool;
import com.unity3d.player.UnityPlayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowLog;

import java.io.ByteArrayOutputStream;
import java.util.Locale;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;

import io.quanetra.push.NotificationConstants;
import io.quanetra.push.PushManager;

import static org.robolectric.Shadows.shadowOf;

/**
 * The Unity game's part, under Robolectric: it sets UnityPlayer.currentActivity, calls the plug-ins
 * by their given names and prints what each returns. Where the device would act, it does so too.
 * Run: mvn -q test -Dtest=UnityGameExample
 */
@RunWith(RobolectricTestRunner.class)
public class UnityGameExample {

    @Test
    public void run() throws Exception {
        ActivityController<Activity> controller = Robolectric.buildActivity(Activity.class).setup();
        Activity activity = controller.get();
        // Set before any plug-in call, as the game's player would do, because calls below such as
        // KeyboardHelper.getKeyboardHeight and QuanetraIdTool.GetGAID take no activity argument.
        UnityPlayer.currentActivity = activity;
        View decor = activity.getWindow().getDecorView();

        // The process default is set before GetLocale reads it. UnityPluginsTest checks zh_HK, and
        // zh_TW with the Hant script, against zh_Hant; here the locale carries no script.
        Locale.setDefault(new Locale("zh", "TW"));
        print("LocaleTool.GetLocale (device zh_TW)", LocaleTool.GetLocale());

        StatusBar.InitializeActivity(activity);
        StatusBar.SetActive(true, 0);
        print("StatusBar.SetActive(true, 0): system UI flags", Integer.toHexString(decor.getSystemUiVisibility()));
        // The second argument picks the theme: UnityPluginsTest expects 1 to add
        // SYSTEM_UI_FLAG_LIGHT_STATUS_BAR on top of the flags that 0 sets.
        StatusBar.SetActive(true, 1);
        print("StatusBar.SetActive(true, 1): system UI flags", Integer.toHexString(decor.getSystemUiVisibility()));
        // Hiding is expected to set FLAG_FULLSCREEN on the window and showing to clear it again;
        // isFullscreen reads that flag back.
        StatusBar.SetActive(false, 1);
        print("StatusBar.SetActive(false, 1): fullscreen", isFullscreen(activity));
        StatusBar.SetActive(true, 1);
        print("StatusBar.SetActive(true, 1): fullscreen", isFullscreen(activity));
        // The unit test expects theme 0 to drop the light flag only until the next system UI
        // visibility change, after which the flag returns.
        StatusBar.SetThemeStatusBar(0);
        print("StatusBar.SetThemeStatusBar(0): system UI flags", Integer.toHexString(decor.getSystemUiVisibility()));
        print("StatusBar.GetHeight", StatusBar.GetHeight());
        StatusBar.LogNow();
        // Reads the last entry logged under the "status bar" tag, taken as what LogNow just wrote;
        // if nothing was logged under that tag, get(-1) throws.
        print("StatusBar.LogNow", ShadowLog.getLogsForTag("status bar").get(ShadowLog.getLogsForTag("status bar").size() - 1).msg);
        print("StatusBar.isCanShowStatusBar", StatusBar.isCanShowStatusBar());

        // Before any insets reach the decor view, the unit test expects 0.
        print("KeyboardHelper.getKeyboardHeight (no keyboard)", KeyboardHelper.getKeyboardHeight());
        // The device shows the keyboard: 900 px of IME insets above a 126 px navigation bar
        decor.dispatchApplyWindowInsets(new WindowInsets.Builder()
                .setInsets(WindowInsets.Type.ime(), Insets.of(0, 0, 0, 900))
                .setInsets(WindowInsets.Type.navigationBars(), Insets.of(0, 0, 0, 126)).build());
        // For these same insets, 900 px of IME over a 126 px navigation bar, UnityPluginsTest
        // expects exactly 900.
        print("KeyboardHelper.getKeyboardHeight (keyboard shown)", KeyboardHelper.getKeyboardHeight());

        // The device's sticky battery broadcast: 31.2 °C in tenths of a degree
        activity.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra(BatteryManager.EXTRA_TEMPERATURE, 312));
        TemperatureTool temperatureTool = new TemperatureTool(activity);
        // 312 tenths gives 31.2 °C; with no sticky broadcast at all, the unit test expects -1.
        print("TemperatureTool.getBatteryTemperature", temperatureTool.getBatteryTemperature());
        // The CPU and GPU readings are printed as they come; nothing in this run feeds them a
        // value.
        print("TemperatureTool.getCpuTemperature", temperatureTool.getCpuTemperature());
        print("TemperatureTool.getGpuTemperature", temperatureTool.getGpuTemperature());

        AtomicReference<String> gaid = new AtomicReference<>("(no answer)");
        // The lambda records whether the answer came on the main looper's thread;
        // QuanetraIdToolTest expects it to, and expects a null id without Play Services.
        QuanetraIdTool.GetGAID(id -> gaid.set(id + " (on the main thread: " + (Looper.myLooper() == Looper.getMainLooper()) + ")"));
        AtomicReference<String> gaidSync = new AtomicReference<>();
        // The synchronous variant is called from a worker thread, as the printed label says, and
        // join makes its answer visible before it is printed.
        Thread worker = new Thread(() -> gaidSync.set(QuanetraIdTool.GetGAIDSync()));
        worker.start();
        worker.join();
        AtomicReference<String> appSetId = new AtomicReference<>("(no answer)");
        QuanetraIdTool.GetQuanetraId(appSetId::set);
        // Both placeholders begin with "(", so the wait ends once both callbacks have replaced
        // them. A null advertising id still ends it, since it becomes "null (on the main thread:
        // true)".
        idleUntil(() -> !gaid.get().startsWith("(") && !appSetId.get().startsWith("("));
        print("QuanetraIdTool.GetGAID", gaid.get());
        print("QuanetraIdTool.GetGAIDSync (off the main thread)", gaidSync.get());
        print("QuanetraIdTool.GetQuanetraId", appSetId.get());

        // Android grants the install-time permissions and binds the analytics service that the client asks for
        Application app = activity.getApplication();
        // These permissions and the bound AppMeasurementService let the analytics client log the
        // event ANRPlugin sends; making the FA tag verbose puts that event line into ShadowLog.
        shadowOf(app).grantPermissions(Manifest.permission.INTERNET, Manifest.permission.ACCESS_NETWORK_STATE,
                Manifest.permission.WAKE_LOCK);
        Intent measurement = new Intent("com.google.android.gms.measurement.START").setClass(app, AppMeasurementService.class);
        shadowOf(app).setComponentNameAndServiceForBindService(measurement.getComponent(),
                Robolectric.setupService(AppMeasurementService.class).onBind(measurement));
        ShadowLog.setLoggable("FA", Log.VERBOSE);
        ActivityManager.MemoryInfo memory = new ActivityManager.MemoryInfo();
        // 4L << 30 is 4 GiB, or 4,294,967,296 bytes, reported as total memory; ANRPluginTest
        // expects a memory_total entry in the logged event.
        memory.totalMem = 4L << 30;
        shadowOf(activity.getSystemService(ActivityManager.class)).setMemoryInfo(memory);
        ANRPlugin anrPlugin = new ANRPlugin(activity);
        // Params set before startWatchdog travel with the event; ANRPluginTest expects level=12 to
        // appear in it.
        anrPlugin.setParam("level", "12");
        anrPlugin.setParam("scene", "daily_puzzle");
        anrPlugin.startWatchdog();
        // The game runs on for half a watchdog period, then its main thread stalls
        Thread.sleep(2500);
        // Runs the work that piled up on the main looper during the real-time sleep.
        shadowOf(Looper.getMainLooper()).idle();
        anrPlugin.triggerANR();
        // Waits up to 20 s for the analytics client to log the event.
        idleUntil(() -> anrEvent() != null);
        print("ANRPlugin: main thread stalled, analytics logs", anrEvent());

        // The channel must exist first, because PushManagerTest expects nothing to be scheduled
        // before CreateChanel.
        PushManager.CreateChanel(activity);
        Bitmap picture = Bitmap.createBitmap(64, 32, Bitmap.Config.ARGB_8888);
        ByteArrayOutputStream image = new ByteArrayOutputStream();
        // The PNG bytes are handed over as the big picture, and the posted notification reports
        // its 64x32 size back.
        picture.compress(Bitmap.CompressFormat.PNG, 100, image);
        // Two overloads are used: this one takes image bytes, and the next takes the pair 86400
        // and 7 * 86400 (604800). Both end with the deep link the tap intent carries.
        PushManager.FireNotification(activity, "Daily puzzle", "A new crossword is ready", 60, 7, "daily",
                "com.unity3d.player.UnityPlayerActivity", false, "", true, 0, 0, "quanetra://daily", image.toByteArray());
        PushManager.FireNotification(activity, "Keep your streak", "Come back for today's words", 3600, 8, "",
                "com.unity3d.player.UnityPlayerActivity", false, true, 86400, 7 * 86400, "quanetra://streak");
        // The player leaves the game; when the first alarm is due, Android delivers it
        controller.pause().stop();
        ShadowAlarmManager alarms = shadowOf(activity.getSystemService(AlarmManager.class));
        print("PushManager: alarms scheduled", alarms.getScheduledAlarms().size());
        // Only the earliest alarm is fired, so the loop lists just what that one delivery posted.
        alarms.fireAlarm(alarms.peekNextScheduledAlarm());
        shadowOf(Looper.getMainLooper()).idle();
        for (Notification notification : shadowOf(activity.getSystemService(NotificationManager.class)).getAllNotifications()) {
            Bitmap posted = notification.extras.getParcelable(Notification.EXTRA_PICTURE);
            Intent tap = shadowOf(notification.contentIntent).getSavedIntent();
            print("TimedAlarm posted", "channel " + notification.getChannelId() + ", title \"" + notification.extras.getString(Notification.EXTRA_TITLE)
                    + "\", text \"" + notification.extras.getString(Notification.EXTRA_TEXT) + "\", group " + notification.getGroup()
                    + ", small icon 0x" + Integer.toHexString(notification.getSmallIcon().getResId())
                    + ", large icon " + (notification.getLargeIcon() != null) + ", picture " + posted.getWidth() + "x" + posted.getHeight()
                    + ", tap opens " + tap.getComponent().getClassName() + " with " + tap.getData());
        }
        // PushManagerTest expects this to follow the system's enabled setting.
        print("PushManager.IsNotificationEnabled", PushManager.IsNotificationEnabled(activity));
        PushManager.DeleteNotificationChannel(activity, NotificationConstants.CHANNEL_ID);
        // Counts the channels left after deleting the one CreateChanel made.
        print("PushManager.DeleteNotificationChannel: channels left", activity.getSystemService(NotificationManager.class).getNotificationChannels().size());
    }

    /** Runs the main looper, as Android would, until the condition holds or 20 s have passed. */
    private static void idleUntil(BooleanSupplier condition) throws InterruptedException {
        // 20 s expressed in nanoseconds; nanoTime is used because it is monotonic and does not
        // jump with wall-clock changes.
        long end = System.nanoTime() + 20_000_000_000L;
        while (!condition.getAsBoolean() && System.nanoTime() < end) {
            // Each pass runs the queued main-thread work, then sleeps 50 ms of real time so
            // background threads can post their answers.
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
    }

    private static String anrEvent() {
        // Matches the analytics client's verbose "Logging event" line that carries the event name;
        // returns null until that line appears.
        return ShadowLog.getLogsForTag("FA").stream().map(log -> log.msg)
                .filter(msg -> msg.startsWith("Logging event") && msg.contains("test_anr_catched")).findFirst().orElse(null);
    }

    private static boolean isFullscreen(Activity activity) {
        return (activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0;
    }

    private static void print(String what, Object result) {
        System.out.println(what + " -> " + result);
    }
}
