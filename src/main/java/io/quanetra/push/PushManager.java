/*
 * Schedules local notifications as AlarmManager broadcasts to TimedAlarm and manages the app's
 * notification channel and posted notifications. Every FireNotification overload funnels into
 * StartAlarm, which picks a repeating or a one-time alarm by timeRepeatSeconds and packs the
 * display fields into Intent extras that TimedAlarm reads back. The three static fields are shared
 * by all methods: the two system managers are fetched lazily from whichever Context arrives first,
 * and _isChannelCreated gates scheduling. Both alarm setters schedule nothing until CreateChanel
 * has run in this process, either directly or through Initialize below API 33. Alarms are keyed by
 * the notification id used as PendingIntent request code, so cancelling rebuilds an equal
 * PendingIntent from the same id.
 */
package io.quanetra.push;

import android.app.AlarmManager;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.util.Log;

public class PushManager
{
    /**
     * Cached system services shared by every static method; each is filled on first use and then
     * reused for the life of the process.
     */
    static AlarmManager _am;
    static NotificationManager _nm;

    /**
     * Becomes true only after createNotificationChannel returns; while false, setOneTimeAlarm and
     * setRepeatingAlarm skip scheduling without any error.
     */
    private static boolean _isChannelCreated = false;

    /**
     * Only this overload carries an image byte array, and StartAlarm forwards it to one-time
     * alarms alone.
     */
    public static void FireNotification(Context context, String title, String message, long delaySeconds,
                                        int id, String group, String unityClass, boolean useSound, String soundName,
                                        boolean useVibration, long timeRepeatSeconds, long endRepSeconds, String uri, byte[] asset)
    {
        try
        {
            StartAlarm(context, title, message, delaySeconds, id, group, unityClass, useSound, soundName, useVibration, timeRepeatSeconds, endRepSeconds, uri, asset);
        }
        catch (Exception e)
        {
            Log.e("PushManager", "FireNotification = " + e);
        }
    }

    /**
     * Passes an empty sound name and a null asset, so the notification gets no big-picture image.
     */
    public static void FireNotification(Context context, String title, String message, long delaySeconds,
                                        int id, String group, String unityClass, boolean useSound,
                                        boolean useVibration, long timeRepeatSeconds, long endRepSeconds, String uri)
    {
        try
        {
            StartAlarm(context, title, message, delaySeconds, id, group, unityClass, useSound, "", useVibration, timeRepeatSeconds, endRepSeconds, uri, null);
        }
        catch (Exception e)
        {
            Log.e("PushManager", "FireNotification = " + e);
        }
    }

    /**
     * Same as the full overload but with a null asset, so no big-picture image is attached.
     */
    public static void FireNotification(Context context, String title, String message, long delaySeconds,
                                        int id, String group, String unityClass, boolean useSound, String soundName,
                                        boolean useVibration, long timeRepeatSeconds, long endRepSeconds, String uri)
    {
        try
        {
            StartAlarm(context, title, message, delaySeconds, id, group, unityClass, useSound, soundName, useVibration, timeRepeatSeconds, endRepSeconds, uri, null);
        }
        catch (Exception e)
        {
            Log.e("PushManager", "FireNotification = " + e);
        }
    }

    /**
     * Stops the scheduled alarm for id; a notification already on screen stays until
     * ClearNotification or ClearAllNotifications removes it.
     */
    public static void CancelNotification(Context context, int id)
    {
        cancelAlarm(context, id);
    }

    /**
     * Stops the repeating schedule for id; the alarm's next trigger is dropped, but an already
     * posted notification is left alone.
     */
    public static void CancelRepeatingNotification(Context context, int id)
    {
        cancelRepeatingAlarm(context, id);
    }

    /**
     * Removes every notification this app has posted; alarms still scheduled can post new ones
     * later.
     */
    public static void ClearAllNotifications(Context context)
    {
        if (_nm == null) {
            _nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        }
        _nm.cancelAll();
    }

    /**
     * The id must equal the notification id TimedAlarm passed to notify, which is the id given
     * when scheduling.
     */
    public static void ClearNotification(Context context, int id)
    {
        if (_nm == null) {
            _nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        }
        _nm.cancel(id);
    }

    /**
     * Returns at once after a successful creation, so repeated calls cost nothing.
     */
    public static void CreateChanel(Context context)
    {
        if (_isChannelCreated) {
            return;
        }
        CreateChannelInner(context);
    }

    private static void CreateChannelInner(Context context)
    {
        if (_isChannelCreated) {
            return;
        }

        // On API 26+ the system keeps an existing channel's importance and behaviour, so changing
        // these settings later does not alter a channel already created on a device.
        NotificationChannel channel = new NotificationChannel(NotificationConstants.CHANNEL_ID, NotificationConstants.CHANNEL_NAME, NotificationManager.IMPORTANCE_HIGH);
        channel.setBypassDnd(true);
        channel.setShowBadge(true);
        channel.enableLights(true);
        channel.enableVibration(true);

        if (_nm == null) {
            _nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        }
        _nm.createNotificationChannel(channel);
        // Set only after creation succeeds, so if the call above throws, the flag stays false and
        // a later call tries again.
        _isChannelCreated = true;
    }

    /**
     * Uses a fresh manager instead of the cached _nm; deleting the channel does not reset
     * _isChannelCreated, so CreateChanel will not recreate it in the same process.
     */
    public static void DeleteNotificationChannel(Context context, String channelId)
    {
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        notificationManager.deleteNotificationChannel(channelId);
    }

    /**
     * Below API 33 the channel is created here; on API 33 and above CreateChanel must be called
     * separately, or every alarm setter skips scheduling.
     */
    public static void Initialize(Context context)
    {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU) {
            CreateChanel(context);
        }
    }

    /**
     * Below API 33 reports true without asking the system; from API 33 it returns the system's
     * app-level notification switch.
     */
    public static boolean IsNotificationEnabled(Context context)
    {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU){
            return true;
        }

        if (_nm == null) {
            _nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        }
        return _nm.areNotificationsEnabled();
    }

    /**
     * AlarmManager is cached first because both setters use _am directly. timeRepeatSeconds above
     * 0 selects a repeating alarm and drops the image; 0 or below selects a one-time alarm and
     * ignores endRepSeconds.
     */
    private static void StartAlarm(Context context, String title, String message, long delaySeconds, int id, String group, String unityClass, boolean useSound, String soundName, boolean useVibration, long timeRepeatSeconds, long endRepSeconds, String uri, byte[] asset) {
        try {
            if (_am == null) {
                _am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
            }

            if (timeRepeatSeconds > 0) {
                setRepeatingAlarm(context, title, message, delaySeconds, id, group, timeRepeatSeconds, endRepSeconds, unityClass, useSound, soundName, useVibration, uri);
            } else {
                setOneTimeAlarm(context, title, message, delaySeconds, id, group, unityClass, useSound, soundName, useVibration, uri, asset);
            }
        } catch(Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Intent.filterEquals ignores extras, so an Intent without extras but with the same target
     * class and request code matches the alarm that was scheduled.
     */
    public static void cancelAlarm(Context context, int notificationId) {
        try {
            Intent intent = new Intent(context, TimedAlarm.class);
            PendingIntent pendingIntent;

            // Apps targeting API 31 (S) or higher must give every PendingIntent a mutability flag.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                pendingIntent = PendingIntent.getBroadcast(context, notificationId, intent, PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_IMMUTABLE);
            }else{
                pendingIntent = PendingIntent.getBroadcast(context, notificationId, intent, PendingIntent.FLAG_CANCEL_CURRENT);
            }
            if (_am == null) {
                _am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
            }
            _am.cancel(pendingIntent);
            // Besides removing the alarm, cancels the PendingIntent token itself so it can no
            // longer be sent.
            pendingIntent.cancel();
        } catch(Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Same lookup as cancelAlarm, but only the alarm is removed, without a separate
     * pendingIntent.cancel().
     */
    public static void cancelRepeatingAlarm(Context context, int id) {
        try {
            Intent intent = new Intent(context, TimedAlarm.class);
            PendingIntent pendingIntent;

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                pendingIntent = PendingIntent.getBroadcast(context, id, intent, PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_IMMUTABLE);
            }else{
                pendingIntent = PendingIntent.getBroadcast(context, id, intent, PendingIntent.FLAG_CANCEL_CURRENT);
            }
            if (_am == null) {
                _am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
            }
            _am.cancel(pendingIntent);
        } catch(Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Extras are written under the keys TimedAlarm.onReceive reads, so both sides must change
     * together. _am must already be set, as StartAlarm does; otherwise the exception is caught and
     * printed and nothing is scheduled.
     */
    public static void setOneTimeAlarm(Context context, String title, String message, long delay, int notificationId, String group, String unityClass, boolean useSound, String soundName, boolean useVibration, String uri, byte[] asset) {
        try {
            if(_isChannelCreated)
            {
                Intent intent = new Intent(context, TimedAlarm.class);
                intent.putExtra("unityClass", unityClass);
                intent.putExtra("useVibration", useVibration);
                intent.putExtra("useSound", useSound);
                intent.putExtra("soundName", soundName);
                intent.putExtra("message", message);
                intent.putExtra("title", title);
                intent.putExtra("id", notificationId);
                intent.putExtra("group", group);
                intent.putExtra("uri", uri);
                // When there is no image the extra is left out, so TimedAlarm's getByteArrayExtra
                // returns null and the notification has no big picture.
                if (asset != null) {
                    intent.putExtra("image", asset);
                }

                PendingIntent pendingIntent;

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                    // FLAG_UPDATE_CURRENT with request code notificationId means rescheduling the
                    // same id reuses the PendingIntent with the new extras, and set() then
                    // replaces the earlier alarm.
                    pendingIntent = PendingIntent.getBroadcast(context, notificationId, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
                }else{
                    pendingIntent = PendingIntent.getBroadcast(context, notificationId, intent, PendingIntent.FLAG_UPDATE_CURRENT);
                }
                // Delay is seconds from now in wall-clock time: delay 60 at time T fires at T +
                // 60000 ms. RTC_WAKEUP wakes the device, though set() is inexact from API 19 and
                // the system may defer delivery.
                _am.set(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + (delay * 1000), pendingIntent);
            }
        } catch(Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Carries the same extras as the one-time path, but no image, plus an optional absolute endRep
     * deadline.
     */
    public static void setRepeatingAlarm(Context context, String title, String message, long delaySeconds, int notificationId, String group, long timeRepeatSeconds, long endRepSeconds, String unityClass, boolean useSound, String soundName, boolean useVibration, String uri) {
        try {
            if(_isChannelCreated) {

                Intent intent = new Intent(context, TimedAlarm.class);
                intent.putExtra("unityClass", unityClass);
                intent.putExtra("useVibration", useVibration);
                intent.putExtra("useSound", useSound);
                intent.putExtra("soundName", soundName);
                intent.putExtra("message", message);
                intent.putExtra("title", title);
                intent.putExtra("id", notificationId);
                intent.putExtra("group", group);

                // The deadline is fixed now as epoch milliseconds: endRepSeconds 3600 gives now +
                // 3600000. After that time TimedAlarm stops posting, yet the alarm keeps firing
                // until cancelled; 0 or less leaves the extra out, so there is no deadline.
                if (endRepSeconds > 0) {
                    intent.putExtra("endRep", System.currentTimeMillis() + (endRepSeconds * 1000));
                }

                intent.putExtra("uri", uri);

                PendingIntent pendingIntent;

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                    pendingIntent = PendingIntent.getBroadcast(context, notificationId, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
                }else{
                    pendingIntent = PendingIntent.getBroadcast(context, notificationId, intent, PendingIntent.FLAG_UPDATE_CURRENT);
                }
                // First trigger after delaySeconds, then every timeRepeatSeconds: delay 10 and
                // repeat 86400 fire at now + 10 s and then every 86400000 ms, inexactly from API
                // 19.
                _am.setRepeating(
                        AlarmManager.RTC_WAKEUP,
                        System.currentTimeMillis() + (delaySeconds * 1000),
                        timeRepeatSeconds * 1000,
                        pendingIntent
                );
            }
        } catch(Exception e)
        {
            e.printStackTrace();
        }
    }
}
