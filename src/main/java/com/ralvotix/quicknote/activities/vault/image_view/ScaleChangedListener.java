package com.ralvotix.quicknote.activities.vault.image_view;

public interface ScaleChangedListener {
  /**
   * Callback method that gets called when image is scaled.
   *
   * @param scale_Factor scale factor
   * @param focus_X focus x
   * @param focus_Y focus y
   */
  void on_Scale_Change(float scale_Factor, float focus_X, float focus_Y);
}
