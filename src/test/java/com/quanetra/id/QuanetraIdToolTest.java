/*
 * Checks QuanetraIdTool's two asynchronous lookups, with a fresh activity placed in
 * UnityPlayer.currentActivity before each test. The app-set id is expected to arrive non-null and
 * equal across two calls. The advertising id is expected to arrive as null on the main thread.
 * Answers are awaited by pumping the main looper every 50 ms for up to 200 rounds, about 10 s.
 */
package com.quanetra.id;

import android.app.Activity;
import android.os.Looper;

import com.unity3d.player.UnityPlayer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class QuanetraIdToolTest {

    @Before
    public void startGame() {
        UnityPlayer.currentActivity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @Test
    public void appSetIdIsHandedOnAndStaysTheSame() throws InterruptedException {
        List<String> ids = new ArrayList<>();
        QuanetraIdTool.GetQuanetraId(ids::add);
        QuanetraIdTool.GetQuanetraId(ids::add);
        idleUntil(() -> ids.size() == 2);

        assertNotNull(ids.get(0));
        assertEquals(ids.get(0), ids.get(1));

        UnityPlayer.currentActivity = null;
        // With no activity and a null callback, the call only has to return without throwing; no
        // answer is checked.
        QuanetraIdTool.GetQuanetraId(null);
    }

    @Test
    public void advertisingIdAnswersOnTheMainThreadWithNullWithoutPlayServices() throws InterruptedException {
        List<String> answers = new ArrayList<>();
        List<Boolean> onMainThread = new ArrayList<>();
        QuanetraIdTool.GetGAID(id -> {
            answers.add(id);
            onMainThread.add(Looper.myLooper() == Looper.getMainLooper());
        });
        idleUntil(() -> !answers.isEmpty());

        assertNull(answers.get(0));
        // The callback must run on the main looper's thread, not on the thread that did the
        // lookup.
        assertTrue(onMainThread.get(0));
    }

    private static void idleUntil(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
    }
}
