/*
 * Callback that receives a RectF when a matrix change is reported.
 */
package com.ralvotix.quicknote.activities.vault.image_view;

import android.graphics.RectF;

public interface MatrixChangedListener {
  void on_Matrix_Changed(RectF rect);
}
