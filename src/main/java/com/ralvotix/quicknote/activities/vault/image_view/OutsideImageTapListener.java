/*
 * Callback taking only the image view, with no tap coordinates.
 */
package com.ralvotix.quicknote.activities.vault.image_view;

public interface OutsideImageTapListener {
  void on_Outside_Image_Tap(android.widget.ImageView view);
}
