// Stand-in for the materialcolorpicker library, which cannot be had here: a dialog of colour swatches; a tap on
// one hands its colour to the ColorListener and closes the dialog.
package com.turkialkhateeb.materialcolorpicker;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.widget.GridLayout;

/**
 * Shows twenty fixed colours as round 48dp swatches, five per row, spaced by a sixth of their size
 * (8dp); the listener is read at tap time, so it may be set after construction.
 */
public class ColorChooserDialog extends Dialog {

    private static final int[] COLORS = {
            0xFFF44336, 0xFFE91E63, 0xFF9C27B0, 0xFF673AB7, 0xFF3F51B5,
            0xFF2196F3, 0xFF03A9F4, 0xFF00BCD4, 0xFF009688, 0xFF4CAF50,
            0xFF8BC34A, 0xFFCDDC39, 0xFFFFC107, 0xFFFF9800, 0xFFFF5722,
            0xFF795548, 0xFF9E9E9E, 0xFF607D8B, 0xFF000000, 0xFF212121,
    };

    private ColorListener colorListener;

    public ColorChooserDialog(Context context) {
        super(context);
        int size = (int) (48 * context.getResources().getDisplayMetrics().density);
        int margin = size / 6;
        GridLayout grid = new GridLayout(context);
        grid.setColumnCount(5);
        grid.setPadding(margin, margin, margin, margin);
        for (final int color : COLORS) {
            View swatch = new View(context);
            GradientDrawable circle = new GradientDrawable();
            circle.setShape(GradientDrawable.OVAL);
            circle.setColor(color);
            swatch.setBackground(circle);
            GridLayout.LayoutParams params = new GridLayout.LayoutParams();
            params.width = size;
            params.height = size;
            params.setMargins(margin, margin, margin, margin);
            swatch.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (colorListener != null) {
                        colorListener.OnColorClick(v, color);
                    }
                    dismiss();
                }
            });
            grid.addView(swatch, params);
        }
        setContentView(grid);
    }

    public void setColorListener(ColorListener listener) {
        colorListener = listener;
    }
}
