/*
 * Handles a click by recording whether a text view was the source, then routing to one of two
 * video view handlers by template mode.
 */
package com.mbridge.msdk.video.module;

import android.view.View;
import android.widget.TextView;

import com.mbridge.msdk.widget.a;

final class MBridgeVideoView$12$1 extends a {
   final MBridgeVideoView$12 this$1;

   MBridgeVideoView$12$1(MBridgeVideoView$12 outer) {
      this.this$1 = outer;
   }

   @Override
   protected final void onNoDoubleClick(View view) {
      // Text clicks are reported as source 1, any other view as source 2
      if(view instanceof TextView) {
         this.this$1.this$0.rewardView.setTriggerClickSource(1);
      } else {
         this.this$1.this$0.rewardView.setTriggerClickSource(2);
      }

      // The null check guards the f() call, and only f() returning 902 takes the first handler.
      if(this.this$1.this$0.rewardView.getRewardTemplateMode() != null && this.this$1.this$0.rewardView.getRewardTemplateMode().f() == 902) {
         MBridgeVideoView.access$53300(this.this$1.this$0);
      } else {
         // Otherwise, including a null template mode, "video_play_click" goes to the second
         // handler.
         MBridgeVideoView.access$53400(this.this$1.this$0, "video_play_click");
      }

   }
}
