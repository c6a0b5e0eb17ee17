/*
 * Callback taking an image view and the x and y of a tap on it.
 */
package com.ralvotix.quicknote.activities.vault.image_view;

public interface ImageTapListener {
  void on_Image_Tap(android.widget.ImageView view, float x, float y);
}
