/*
 * Channel identifier and display name that PushManager registers and TimedAlarm posts
 * notifications under.
 */
package io.quanetra.push;

public class NotificationConstants {
    public static final String CHANNEL_ID   = "com.quanetra.cross.word.puzzle.logic.notify.channel";
    public static final String CHANNEL_NAME = "Crostic Channel Notification";
}
