/*
 * Tests PushManager's scheduling and posting of notifications through Robolectric's alarm and
 * notification managers. FireNotification is expected to schedule an alarm only after CreateChanel
 * has made the channel. deliverNextAlarm then fires the earliest alarm, and the receiver posts
 * unless the game's activity has window focus or a repeating alarm is past its end. Other tests
 * cover cancelling a pending alarm, clearing a shown notification and the enabled check.
 */
package io.quanetra.push;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;

import com.unity3d.player.UnityPlayer;

import org.junit.Before;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.runners.MethodSorters;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowNotificationManager;

import java.io.ByteArrayOutputStream;

import io.quanetra.notification.res.NotificationResourceIds;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

// The channel flag lives for the process, so the test of what comes before the channel runs first.
@RunWith(RobolectricTestRunner.class)
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class PushManagerTest {
    /**
     * The tests expect this class name back as the component of each notification's content
     * intent.
     */
    private static final String UNITY_CLASS = "com.unity3d.player.UnityPlayerActivity";

    private Application app;
    private ShadowAlarmManager alarms;
    private ShadowNotificationManager notifications;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // Each test has a new application: drop the services cached from the one before
        PushManager._am = null;
        PushManager._nm = null;
        // No game activity by default, so focus holds nothing back; one test sets a focused
        // activity itself.
        UnityPlayer.currentActivity = null;
        alarms = shadowOf(app.getSystemService(AlarmManager.class));
        notifications = shadowOf(app.getSystemService(NotificationManager.class));
    }

    @Test
    public void beforeTheChannelExistsNothingIsScheduled() {
        // Expected to schedule nothing, since no channel has been created at this point.
        fireOneTime(1, null);
        assertTrue(alarms.getScheduledAlarms().isEmpty());
    }

    @Test
    public void cancelRemovesThePendingAlarmAndClearTheShownNotification() {
        PushManager.CreateChanel(app);
        fireOneTime(3, null);
        deliverNextAlarm();
        // Notification 3 is delivered and shown while 4 stays pending, giving one of each for the
        // cancel and clear checks.
        fireOneTime(4, null);
        assertEquals(1, alarms.getScheduledAlarms().size());
        assertNotNull(notifications.getNotification(3));

        // CancelNotification drops the pending alarm; ClearNotification removes the notification
        // already shown.
        PushManager.CancelNotification(app, 4);
        assertTrue(alarms.getScheduledAlarms().isEmpty());
        PushManager.ClearNotification(app, 3);
        assertNull(notifications.getNotification(3));
    }

    @Test
    public void enabledCheckAsksTheSystem() {
        // Robolectric reports notifications as enabled by default, and switching its flag off
        // flips the answer.
        assertTrue(PushManager.IsNotificationEnabled(app));
        notifications.setNotificationsEnabled(false);
        assertFalse(PushManager.IsNotificationEnabled(app));
    }

    @Test
    public void oneTimeAlarmPostsTheNotificationWithItsTapTarget() throws Exception {
        PushManager.CreateChanel(app);
        ByteArrayOutputStream image = new ByteArrayOutputStream();
        Bitmap.createBitmap(40, 20, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, image);
        // A 40x20 PNG goes in as bytes, and the posted big picture is expected to decode back to
        // width 40.
        fireOneTime(5, image.toByteArray());
        deliverNextAlarm();

        Notification notification = notifications.getNotification(5);
        assertEquals(NotificationConstants.CHANNEL_ID, notification.getChannelId());
        assertEquals("Daily puzzle", notification.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("A new crossword is ready", notification.extras.getString(Notification.EXTRA_TEXT));
        assertEquals("daily", notification.getGroup());
        // The small icon is expected to be the launcher mipmap from NotificationResourceIds.
        assertEquals(NotificationResourceIds.mipmap.ic_launcher, notification.getSmallIcon().getResId());
        assertNotNull(notification.getLargeIcon());
        Bitmap picture = notification.extras.getParcelable(Notification.EXTRA_PICTURE);
        assertEquals(40, picture.getWidth());
        Intent tap = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(UNITY_CLASS, tap.getComponent().getClassName());
        // The tap intent carries the deep link passed to FireNotification as its data.
        assertEquals("quanetra://daily", tap.getDataString());
    }

    @Test
    public void repeatingAlarmPastItsEndPostsNothing() throws InterruptedException {
        PushManager.CreateChanel(app);
        // Repeating form with delay 0, id 6 and the pair 60 and 1. The first delivery posts, and
        // after 1.1 s of real time the next delivery is expected to post nothing.
        PushManager.FireNotification(app, "Keep your streak", "Come back", 0, 6, "", UNITY_CLASS,
                false, true, 60, 1, "quanetra://streak");
        deliverNextAlarm();
        assertNotNull(notifications.getNotification(6));
        // Cleared so that the later assertNull shows no new post, rather than this one still being
        // shown.
        PushManager.ClearNotification(app, 6);

        Thread.sleep(1100);
        deliverNextAlarm();
        assertNull(notifications.getNotification(6));
    }

    @Test
    public void whileTheGameHasFocusNothingIsPosted() {
        // The focused activity is placed in UnityPlayer.currentActivity, where the test expects
        // PushManager to check for window focus.
        UnityPlayer.currentActivity = Robolectric.buildActivity(Activity.class).setup().windowFocusChanged(true).get();
        assertTrue(UnityPlayer.currentActivity.hasWindowFocus());
        PushManager.CreateChanel(app);
        fireOneTime(8, null);
        deliverNextAlarm();
        assertNull(notifications.getNotification(8));
    }

    private void fireOneTime(int id, byte[] image) {
        // Every one-time call here uses delay 60, group "daily" and the daily deep link; only the
        // id and the image vary.
        PushManager.FireNotification(app, "Daily puzzle", "A new crossword is ready", 60, id, "daily", UNITY_CLASS,
                false, "", true, 0, 0, "quanetra://daily", image);
    }

    /** As Android does: the next alarm goes off, and its broadcast reaches TimedAlarm. */
    private void deliverNextAlarm() {
        // Fires whichever alarm is earliest without advancing the clock; idle then runs the
        // resulting broadcast on the main looper.
        alarms.fireAlarm(alarms.peekNextScheduledAlarm());
        shadowOf(Looper.getMainLooper()).idle();
    }
}
