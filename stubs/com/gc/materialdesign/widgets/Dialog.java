/*
 * Stand-in for the MaterialDesign library's Dialog (not served by any registry): a title, a
 * message, an accept button and, once added, a cancel button; a button tells its listener and
 * closes the dialog.
 */
package com.gc.materialdesign.widgets;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

public class Dialog extends android.app.Dialog {

    private final LinearLayout content;
    private View.OnClickListener onAcceptButtonClickListener;
    private View.OnClickListener onCancelButtonClickListener;

    public Dialog(Context context, String title, String message) {
        super(context);
        setTitle(title);
        // Unlike the library, which inflates its own material-styled layout, this stub stacks
        // plain framework widgets in a vertical LinearLayout and shows the title as the window
        // title.
        content = new LinearLayout(context);
        content.setOrientation(LinearLayout.VERTICAL);
        TextView messageView = new TextView(context);
        messageView.setText(message);
        content.addView(messageView);
        content.addView(button("Accept", true));
        setContentView(content);
    }

    private Button button(String text, final boolean accept) {
        Button button = new Button(getContext());
        button.setText(text);
        button.setOnClickListener(v -> {
            dismiss();
            View.OnClickListener onClick = accept ? onAcceptButtonClickListener : onCancelButtonClickListener;
            if (onClick != null) {
                onClick.onClick(v);
            }
        });
        return button;
    }

    public void addCancelButton(String text) {
        content.addView(button(text, false));
    }

    public void setOnAcceptButtonClickListener(View.OnClickListener listener) {
        onAcceptButtonClickListener = listener;
    }

    public void setOnCancelButtonClickListener(View.OnClickListener listener) {
        onCancelButtonClickListener = listener;
    }
}
