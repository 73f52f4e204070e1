/*
 * Stand-in for the colour picker library, which no registry serves: a dialog of colour swatches
 * with the given colour marked; a tap reports the colour and closes the dialog.
 */
package com.hope.colorpickerdialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridLayout;

public class ColorPickerDialog extends Dialog {

    private static final int[] COLORS = {0xFFE75959, 0xFF000000, 0xFFFFFFFF, 0xFFFB8C00, 0xFFFDD835,
            0xFF43A047, 0xFF1E88E5, 0xFF8E24AA, 0xFF6D4C41, 0xFF757575, 0xFFEC407A, 0xFF00ACC1};

    public interface OnColorSelectedListener {
        void onColorSelected(int color);
    }

    public ColorPickerDialog(Context context, int color, final OnColorSelectedListener listener) {
        super(context);
        setTitle("Pick a colour");
        GridLayout grid = new GridLayout(context);
        grid.setColumnCount(4);
        int size = (int) (48 * context.getResources().getDisplayMetrics().density);
        for (final int c : COLORS) {
            View swatch = new View(context);
            GradientDrawable drawable = new GradientDrawable();
            drawable.setColor(c);
            // the current colour gets a thick dark ring, the others a thin grey one
            drawable.setStroke(c == color ? size / 8 : 1, c == color ? Color.DKGRAY : Color.LTGRAY);
            swatch.setBackgroundDrawable(drawable);
            swatch.setContentDescription(String.format("#%06X", c & 0xFFFFFF));
            swatch.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onColorSelected(c);
                    dismiss();
                }
            });
            GridLayout.LayoutParams params = new GridLayout.LayoutParams();
            params.width = size;
            params.height = size;
            params.setMargins(size / 8, size / 8, size / 8, size / 8);
            grid.addView(swatch, params);
        }
        setContentView(grid, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
    }
}
