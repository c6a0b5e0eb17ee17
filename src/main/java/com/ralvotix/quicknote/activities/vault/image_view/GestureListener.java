/*
 * Callbacks through which GestureDetector reports drag deltas, flings with start point and
 * velocity, and pinch scaling.
 */
package com.ralvotix.quicknote.activities.vault.image_view;

interface GestureListener {
  void on_Drag(float dx, float dy);

  void on_Fling(float start_X, float start_Y, float velocity_X, float velocity_Y);

  void on_Scale(float scale_Factor, float focus_X, float focus_Y);
}
