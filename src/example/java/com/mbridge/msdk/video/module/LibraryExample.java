/*
 * Drives three library pieces inside a Robolectric activity and prints what each does instead of
 * asserting it. A SkeletonView is put on screen, and its first child's alpha is sampled through
 * the main looper's virtual clock in the light, dark and stopped states. A listener built from
 * MBridgeVideoView$12$1 around MBridgeVideoView$12 is set on two views, and the click source and
 * action it records are printed. MediaPlayerFactory.INSTANCE is invoked twice to show whether each
 * call yields a new object.
 */
package com.mbridge.msdk.video.module;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.vungle.ads.internal.ui.view.MediaPlayerFactory;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

import ui.skeleton.SkeletonView;

import static org.robolectric.Shadows.shadowOf;

/**
 * The library parts, under Robolectric: a SkeletonView on a screen, the Mintegral video view's click
 * listener (in the SDK's package, where the SDK creates it) and Vungle's player factory.
 * Run: mvn -q test -Dtest=LibraryExample
 */
@RunWith(RobolectricTestRunner.class)
public class LibraryExample {

    @Test
    public void run() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        SkeletonView skeleton = new SkeletonView(activity, null, 0);
        activity.setContentView(skeleton);
        printAlphas("SkeletonView light, animating", skeleton);
        skeleton.setDarkTheme(true);
        // The animation is stopped and started again after the theme switch, so the dark samples
        // below come from a freshly started run.
        skeleton.setAnimating(false);
        skeleton.setAnimating(true);
        printAlphas("SkeletonView dark, animating", skeleton);
        skeleton.setAnimating(false);
        printAlphas("SkeletonView dark, stopped", skeleton);

        click(new TextView(activity), new RewardTemplateMode(902));
        click(new View(activity), new RewardTemplateMode(904));

        Object first = MediaPlayerFactory.INSTANCE.invoke();
        Object second = MediaPlayerFactory.INSTANCE.invoke();
        System.out.println("MediaPlayerFactory twice -> " + first.getClass().getName() + ", a new one each call: " + (first != second));
    }

    private static void click(View view, RewardTemplateMode mode) {
        MBridgeVideoView videoView = new MBridgeVideoView();
        videoView.rewardView.rewardTemplateMode = mode;
        // The listener wraps MBridgeVideoView$12, which holds this videoView, so the click writes
        // into the same videoView whose fields are printed below.
        view.setOnClickListener(new MBridgeVideoView$12$1(new MBridgeVideoView$12(videoView)));
        view.performClick();
        System.out.println("Mintegral click on a " + view.getClass().getSimpleName() + ", template " + mode.f()
                + " -> click source " + videoView.rewardView.triggerClickSource + ", " + videoView.clickAction);
    }

    private static void printAlphas(String what, SkeletonView skeleton) {
        StringBuilder alphas = new StringBuilder();
        for (int tick = 0; tick < 12; tick++) {
            // idleFor moves the paused main looper's clock forward by 100 ms and runs whatever
            // became due, so 12 ticks sample 1.2 s of animation without any real waiting.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            alphas.append(String.format(" %.3f", skeleton.getChildAt(0).getAlpha()));
        }
        System.out.println(what + ", first block's alpha every 100 ms ->" + alphas);
    }
}
