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
        skeleton.setAnimating(false);
        skeleton.setAnimating(true);
        printAlphas("SkeletonView dark, animating", skeleton);
        skeleton.setAnimating(false);
        printAlphas("SkeletonView dark, stopped", skeleton);

        MBridgeVideoView videoView = new MBridgeVideoView();
        View.OnClickListener listener = new MBridgeVideoView$12$1(new MBridgeVideoView$12(videoView));
        TextView text = new TextView(activity);
        text.setOnClickListener(listener);
        videoView.rewardView.rewardTemplateMode = new RewardTemplateMode(902);
        text.performClick();
        System.out.println("Mintegral click on a TextView, template 902 -> click source "
                + videoView.rewardView.triggerClickSource + ", " + videoView.clickAction);
        View view = new View(activity);
        view.setOnClickListener(listener);
        videoView.rewardView.rewardTemplateMode = new RewardTemplateMode(904);
        view.performClick();
        System.out.println("Mintegral click on a View, template 904 -> click source "
                + videoView.rewardView.triggerClickSource + ", " + videoView.clickAction);

        Object first = MediaPlayerFactory.INSTANCE.invoke();
        Object second = MediaPlayerFactory.INSTANCE.invoke();
        System.out.println("MediaPlayerFactory twice -> " + first.getClass().getName() + ", a new one each call: " + (first != second));
    }

    private static void printAlphas(String what, SkeletonView skeleton) {
        StringBuilder alphas = new StringBuilder();
        for (int tick = 0; tick < 12; tick++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            alphas.append(String.format(" %.3f", skeleton.getChildAt(0).getAlpha()));
        }
        System.out.println(what + ", first block's alpha every 100 ms ->" + alphas);
    }
}
