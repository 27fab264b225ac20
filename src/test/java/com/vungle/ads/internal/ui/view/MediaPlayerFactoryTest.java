/*
 * Checks that MediaPlayerFactory.INSTANCE, invoked with no arguments, returns an
 * android.media.MediaPlayer, and a distinct instance on a second call.
 */
package com.vungle.ads.internal.ui.view;

import android.media.MediaPlayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class MediaPlayerFactoryTest {

    @Test
    public void givesANewPlayerOnEachCall() {
        Object first = MediaPlayerFactory.INSTANCE.invoke();
        assertTrue(first instanceof MediaPlayer);
        assertNotSame(first, MediaPlayerFactory.INSTANCE.invoke());
    }
}
