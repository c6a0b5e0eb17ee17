/*
 * Fling callback taking two MotionEvents and two floats and returning a boolean.
 */
package com.ralvotix.quicknote.activities.vault.image_view;

import android.view.MotionEvent;

public interface SingleFlingListener {
  boolean on_Fling(MotionEvent e1, MotionEvent e2, float x, float y);
}
