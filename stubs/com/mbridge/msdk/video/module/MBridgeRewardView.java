// Stand-in for the Mintegral SDK's reward view: keeps the click source it is given and the
// template mode set on it.
package com.mbridge.msdk.video.module;

public class MBridgeRewardView {
   public int triggerClickSource;
   public RewardTemplateMode rewardTemplateMode;

   public void setTriggerClickSource(int source) {
      this.triggerClickSource = source;
   }

   public RewardTemplateMode getRewardTemplateMode() {
      return rewardTemplateMode;
   }
}
