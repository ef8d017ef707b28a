/*
 * Gesture overlay that passes each touch to its own gesture recognition and also forwards the same
 * event to the launcher's preference list, so the list still scrolls and takes taps under the
 * overlay. Every event is reported as consumed.
 */
package com.pelvitec.asimov.config.activity;

import android.content.Context;
import android.gesture.GestureOverlayView;
import android.view.MotionEvent;

class InterceptingGestureView extends GestureOverlayView
{
   final LauncherActivity launcher;

   InterceptingGestureView(LauncherActivity launcher, Context context)
   {
      super(context);
      this.launcher = launcher;
   }

   @Override
   public boolean dispatchTouchEvent(MotionEvent ev)
   {
      super.dispatchTouchEvent(ev);
      launcher.getListView().dispatchTouchEvent(ev);
      return true;
   }
}
