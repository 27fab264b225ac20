// Stand-in for the Mintegral SDK's reward template mode: f() gives its template code.
package com.mbridge.msdk.video.module;

public class RewardTemplateMode {
   private final int code;

   public RewardTemplateMode(int code) {
      this.code = code;
   }

   public int f() {
      return code;
   }
}
