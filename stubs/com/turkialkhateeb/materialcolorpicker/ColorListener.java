// Stand-in for the materialcolorpicker library, which cannot be had here: what ColorChooserDialog tells of a pick.
package com.turkialkhateeb.materialcolorpicker;

import android.view.View;

public interface ColorListener {

    void OnColorClick(View v, int color);
}
