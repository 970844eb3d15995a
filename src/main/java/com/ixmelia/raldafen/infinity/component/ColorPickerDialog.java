/*
 * Builds its swatch grid in code in the constructor: rows of CircleButton views inside a vertical
 * LinearLayout. Each click reports the colour and the target component to the listener and then
 * closes the dialog.
 */
package com.ixmelia.raldafen.infinity.component;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.LinearLayout;

/**
 * A dialog of colour swatches, the current colour first; a tap on one picks it for the target.
 */
public class ColorPickerDialog extends Dialog {

    public interface OnSelectColorPickerListener {
        void onSelectColorPicker(int color, ColorPickerComponent componentName);
    }

    private static final int[] COLORS = {
            Color.parseColor("#FF0000"), Color.parseColor("#00D936"), Color.parseColor("#FF8000"),
            Color.parseColor("#D9D900"), Color.parseColor("#26C9FF"), Color.parseColor("#FF4DFF"),
            Color.WHITE, Color.parseColor("#9E9E9E"), Color.parseColor("#333336"), Color.BLACK};
    private static final int COLUMNS = 4;

    public ColorPickerDialog(Context context, int initialColor, int titleResId, final ColorPickerComponent component,
                             final OnSelectColorPickerListener listener) {
        super(context);
        setTitle(titleResId);
        LinearLayout rows = new LinearLayout(context);
        rows.setOrientation(LinearLayout.VERTICAL);
        // 48 dp in pixels; each swatch is that square.
        int size = (int) (48 * context.getResources().getDisplayMetrics().density);
        LinearLayout row = null;
        // The loop runs COLORS.length + 1 times: i = 0 shows initialColor and the rest show
        // COLORS[i - 1], so 11 swatches fall in rows of 4, 4 and 3.
        for (int i = 0; i <= COLORS.length; i++) {
            final int color = i == 0 ? initialColor : COLORS[i - 1];
            if (i % COLUMNS == 0) {
                row = new LinearLayout(context);
                rows.addView(row);
            }
            CircleButton swatch = new CircleButton(context);
            swatch.setColor(color);
            swatch.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The listener is called before dismiss, so it gets the colour while the
                    // dialog is still showing.
                    listener.onSelectColorPicker(color, component);
                    dismiss();
                }
            });
            // row is never null here, since i = 0 always opens the first row.
            row.addView(swatch, new LinearLayout.LayoutParams(size, size));
        }
        setContentView(rows);
    }
}
