package com.ralvotix.quicknote.activities.vault.image_view;

import android.view.MotionEvent;
import android.widget.ImageView.ScaleType;

/**
 * Small helpers for the zoomable ImageView: pointer indices and the scale types it can honour.
 */
class Zoom {

  /**
   * The index of the pointer that went down or up, packed into the action's high bits.
   */
  static int getPointerIndex(int action) {
    return (action & MotionEvent.ACTION_POINTER_INDEX_MASK) >> MotionEvent.ACTION_POINTER_INDEX_SHIFT;
  }

  static boolean hasDrawable(android.widget.ImageView image_View) {
    return image_View.getDrawable() != null;
  }

  /**
   * MATRIX is the view's own working mode and cannot be chosen from outside.
   */
  static boolean isSupportedScaleType(ScaleType scale_Type) {
    return scale_Type != null && scale_Type != ScaleType.MATRIX;
  }
}
