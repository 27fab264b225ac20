/*
 * Handles alarm broadcasts scheduled by PushManager and turns their extras into a notification on
 * NotificationConstants.CHANNEL_ID. onReceive reads the extras under the keys PushManager wrote
 * and builds a tap intent that opens the class named in unityClass, with an optional data uri. It
 * then posts under the alarm's id, so a later alarm with the same id replaces the notification on
 * screen. Nothing is posted while the Unity activity has window focus, or after a repeating
 * alarm's endRep deadline has passed.
 */
package io.quanetra.push;

import android.app.Activity;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.media.AudioManager;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;

import androidx.core.app.NotificationCompat;

import com.unity3d.player.UnityPlayer;

import io.quanetra.notification.res.NotificationResourceIds;

public class TimedAlarm extends BroadcastReceiver {
    NotificationManager _nm;
    private String _unityClass;

    @Override
    public void onReceive(Context context, Intent intent) {
        try {
            Activity currentActivity = UnityPlayer.currentActivity;
            // Only notify while the game is not in the foreground
            if (currentActivity == null || !currentActivity.hasWindowFocus()) {
                // Defaults to -1 when the extra is absent, as for one-time alarms, and any value
                // of 0 or less means no deadline. With endRep = T + 3600000, a broadcast at T +
                // 3700000 fails the check and posts nothing.
                long endRep = intent.getLongExtra("endRep", -1);
                if (endRep <= 0 || System.currentTimeMillis() <= endRep) {

                    _nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
                    _unityClass = intent.getStringExtra("unityClass");
                    String message = intent.getStringExtra("message");
                    String title = intent.getStringExtra("title");
                    boolean useSound = intent.getBooleanExtra("useSound", false);
                    String soundName = intent.getStringExtra("soundName");
                    boolean useVibration = intent.getBooleanExtra("useVibration", false);
                    String uri = intent.getStringExtra("uri");
                    String group = intent.getStringExtra("group");
                    // The id serves as both the content PendingIntent's request code and the
                    // notification id; 1 is used only when the extra is missing.
                    int id = intent.getIntExtra("id", 1);
                    byte[] asset = intent.getByteArrayExtra("image");

                    Bitmap bitmap = null;

                    if (asset != null) {
                        // decodeByteArray returns null for bytes it cannot decode, which simply
                        // skips the big-picture style below.
                        bitmap = BitmapFactory.decodeByteArray(asset, 0, asset.length);
                    }

                    Intent resultIntent = new Intent();
                    if (_unityClass != null) {
                        // setClassName with a Context targets the named class inside this app's
                        // own package.
                        resultIntent.setClassName(context, _unityClass);
                    }

                    if (uri != null) {
                        resultIntent.setData(Uri.parse(uri));
                    }
                    PendingIntent pendingIntent;

                    // Pre-S builds a fresh PendingIntent and S+ updates the existing one; in both
                    // cases a tap delivers the intent built above for this id.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                        pendingIntent = PendingIntent.getActivity(context, id, resultIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
                    }else{
                        pendingIntent = PendingIntent.getActivity(context, id, resultIntent, PendingIntent.FLAG_CANCEL_CURRENT);
                    }

                    NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(context, NotificationConstants.CHANNEL_ID)
                            .setBadgeIconType(NotificationCompat.BADGE_ICON_SMALL);

                    mBuilder.setAutoCancel(true);
                    mBuilder.setContentTitle(title);
                    mBuilder.setContentText(message);
                    mBuilder.setContentIntent(pendingIntent);

                    mBuilder.setSmallIcon(NotificationResourceIds.mipmap.ic_launcher);

                    int largeIconResId = NotificationResourceIds.mipmap.ic_launcher_large;
                    // Guards against a zero or negative identifier in the resource field, in which
                    // case no large icon is set.
                    if (largeIconResId > 0) {
                        mBuilder.setLargeIcon(BitmapFactory.decodeResource(context.getResources(), largeIconResId));
                    }

                    // Priority applies only below API 26, where no channel exists; on newer
                    // versions the channel's IMPORTANCE_HIGH governs.
                    if (!TextUtils.isEmpty(group)) {
                        mBuilder.setPriority(NotificationCompat.PRIORITY_HIGH)
                                .setGroup(group);
                    } else {
                        mBuilder.setPriority(NotificationCompat.PRIORITY_HIGH);
                    }

                    // On API 26 and above, sound and vibration come from the channel settings;
                    // these builder calls take effect on older versions.
                    if (useSound) {
                        Uri alarmSound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
                        mBuilder.setSound(alarmSound, AudioManager.STREAM_NOTIFICATION);
                    }

                    if (useVibration) {
                        // Waits 1000 ms, then vibrates for 1000 ms.
                        long[] pattern = {1000, 1000};
                        mBuilder.setVibrate(pattern);
                    }

                    if (bitmap != null) {
                        mBuilder.setStyle(new NotificationCompat.BigPictureStyle().bigPicture(bitmap));
                    }
                    // Green light, 3000 ms on and 3000 ms off.
                    mBuilder.setLights(Color.GREEN, 3000, 3000);

                    // Repeated alarms with the same id replace this notification instead of
                    // stacking, and ClearNotification(id) removes it.
                    _nm.notify(id, mBuilder.build());
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
