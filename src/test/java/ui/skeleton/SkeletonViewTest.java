/*
 * Checks under Robolectric that a SkeletonView's first child pulses its alpha from 0.4 to 0.7,
 * then from 0.15 to 0.25 after switching to the dark theme and restarting, and rests at 0.25 once
 * stopped. Time moves only by idling the main looper.
 */
package ui.skeleton;

import android.app.Activity;
import android.os.Looper;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SkeletonViewTest {

    @Test
    public void pulsesBetweenItsThemeAlphasAndRestsAtMaxOnceStopped() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        SkeletonView skeleton = new SkeletonView(activity, null, 0);
        activity.setContentView(skeleton);
        assertPulse(skeleton.getChildAt(0), 0.4f, 0.7f);

        skeleton.setDarkTheme(true);
        skeleton.setAnimating(false);
        skeleton.setAnimating(true);
        assertPulse(skeleton.getChildAt(0), 0.15f, 0.25f);

        skeleton.setAnimating(false);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertEquals(0.25f, skeleton.getChildAt(0).getAlpha(), 0.001f);
    }

    private static void assertPulse(View block, float min, float max) {
        float lowest = 1f;
        float highest = 0f;
        // Samples 100 ticks of 20 ms each, two seconds of looper time. Lowest starts at 1 and
        // highest at 0, so the first sample replaces both.
        for (int tick = 0; tick < 100; tick++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            lowest = Math.min(lowest, block.getAlpha());
            highest = Math.max(highest, block.getAlpha());
        }
        assertEquals(min, lowest, 0.001f);
        assertEquals(max, highest, 0.001f);
    }
}
