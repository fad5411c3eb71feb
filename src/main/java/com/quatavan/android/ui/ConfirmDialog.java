/*
 * Builds a vertical layout in code: message, then any content views, then a horizontal button row.
 * Subclasses insert fields or pages with addContent, which always places them just before the
 * button row. setButton returns the same dialog so calls can be chained.
 */
package com.quatavan.android.ui;

import android.app.Dialog;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quatavan.android.core.AppContextHolder;
import com.quatavan.android.utils.BRUtils;

/**
 * A message with a row of buttons, on the running activity; the SDK's other dialogs build on it.
 * A button click does not close the dialog by itself.
 */
public class ConfirmDialog extends Dialog {

    public interface OnButtonClick {
        void onClick(ConfirmDialog dialog);
    }

    private final LinearLayout root;
    private final LinearLayout buttons;
    private final TextView message;

    protected ConfirmDialog(String text) {
        // Built on the top activity because a dialog window needs an activity context, so the
        // caller must make sure one is running.
        super(BRUtils.getTopActivity());
        // Back key and outside taps don't close it, so each dialog ends through a button or a
        // dismiss call in code.
        setCancelable(false);
        // 16 dp converted to pixels; at density 2.0 that gives 32 px on every side.
        int padding = (int) (16 * getContext().getResources().getDisplayMetrics().density);
        root = new LinearLayout(getContext());
        root.setOrientation(LinearLayout.VERTICAL);
        root.setPadding(padding, padding, padding, padding);
        message = new TextView(getContext());
        message.setText(text);
        root.addView(message);
        buttons = new LinearLayout(getContext());
        root.addView(buttons);
        setContentView(root);
    }

    public static ConfirmDialog withMessage(String message) {
        return new ConfirmDialog(message);
    }

    /**
     * Static so subclasses can call it inside their super(...) arguments, before the instance
     * exists.
     */
    protected static String text(int id, Object... args) {
        return AppContextHolder.getContext().getString(id, args);
    }

    public ConfirmDialog setButton(int text, OnButtonClick click) {
        Button button = new Button(getContext());
        button.setText(text);
        button.setOnClickListener(v -> click.onClick(this));
        // Width 0 with weight 1 splits the row evenly: two buttons get half the width each, three
        // get a third each.
        buttons.addView(button, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        return this;
    }

    protected void setMessage(String text) {
        message.setText(text);
    }

    /**
     * Adds a view between the message and the buttons.
     */
    protected void addContent(View view) {
        // The button row is always the last child. With only the message and the row, the count is
        // 2, so the first view goes at index 1; each later view also goes just before the row,
        // keeping insertion order.
        root.addView(view, root.getChildCount() - 1);
    }
}
