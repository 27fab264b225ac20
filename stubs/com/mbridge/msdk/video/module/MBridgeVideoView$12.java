// Stand-in for the Mintegral SDK's video view listener holder: the view its click handler acts on.
package com.mbridge.msdk.video.module;

class MBridgeVideoView$12 {
   final MBridgeVideoView this$0;

   MBridgeVideoView$12(MBridgeVideoView view) {
      this.this$0 = view;
   }
}
