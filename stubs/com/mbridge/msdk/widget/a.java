// Stand-in for the Mintegral SDK's click listener base: hands each click to onNoDoubleClick.
package com.mbridge.msdk.widget;

import android.view.View;

public abstract class a implements View.OnClickListener {
   @Override
   public void onClick(View view) {
      onNoDoubleClick(view);
   }

   protected abstract void onNoDoubleClick(View view);
}
