// Stand-in for the Mintegral SDK's video view: keeps what its click handler asked for.
package com.mbridge.msdk.video.module;

public class MBridgeVideoView {
   public final MBridgeRewardView rewardView = new MBridgeRewardView();
   public String clickAction;

   static void access$53300(MBridgeVideoView view) {
      view.clickAction = "template 902 click";
   }

   static void access$53400(MBridgeVideoView view, String event) {
      view.clickAction = event;
   }
}
