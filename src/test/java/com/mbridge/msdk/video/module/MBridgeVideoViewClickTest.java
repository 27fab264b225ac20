/*
 * Checks the listener built from MBridgeVideoView$12$1 around MBridgeVideoView$12. Each click sets
 * the reward view's triggerClickSource and the video view's clickAction. A TextView with template
 * 902 gives source 1 and "template 902 click". A plain View gives source 2 and "video_play_click",
 * both with template 904 and with no template.
 */
package com.mbridge.msdk.video.module;

import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class MBridgeVideoViewClickTest {

    @Test
    public void clickSetsItsSourceThenTakesTheTemplateBranch() {
        assertClick(new TextView(RuntimeEnvironment.getApplication()), new RewardTemplateMode(902), 1, "template 902 click");
        assertClick(new View(RuntimeEnvironment.getApplication()), new RewardTemplateMode(904), 2, "video_play_click");
        // A null template must not break the click; it takes the same branch as 904.
        assertClick(new View(RuntimeEnvironment.getApplication()), null, 2, "video_play_click");
    }

    private static void assertClick(View view, RewardTemplateMode mode, int source, String action) {
        MBridgeVideoView videoView = new MBridgeVideoView();
        videoView.rewardView.rewardTemplateMode = mode;
        view.setOnClickListener(new MBridgeVideoView$12$1(new MBridgeVideoView$12(videoView)));
        view.performClick();
        assertEquals(source, videoView.rewardView.triggerClickSource);
        assertEquals(action, videoView.clickAction);
    }
}
