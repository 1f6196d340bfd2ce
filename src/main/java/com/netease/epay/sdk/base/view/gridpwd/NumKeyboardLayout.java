/*
 * A 4x3 button grid that edits whatever EditText is bound through bindInput. Each key inserts its
 * text at the cursor, and the delete key removes the character before it. The keyboard holds no
 * text of its own, so the bound field's content and selection are the only state.
 */
package com.netease.epay.sdk.base.view.gridpwd;

import android.content.Context;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridLayout;
import android.widget.LinearLayout;

/**
 * The SDK's number keyboard (1-9, an optional X for ID numbers, 0 and delete) typing into one
 * input.
 */
public class NumKeyboardLayout extends LinearLayout {
    private final GridLayout grid;
    private EditText input;

    public NumKeyboardLayout(Context context, boolean withX) {
        super(context);
        grid = new GridLayout(context);
        grid.setColumnCount(3);
        // Twelve keys in three columns make four rows. Without X, the empty label still fills its
        // slot, which keeps 0 in the middle of the last row.
        String[] keys = {"1", "2", "3", "4", "5", "6", "7", "8", "9", withX ? "X" : "", "0", "⌫"};
        for (String key : keys) {
            Button button = new Button(context);
            button.setText(key);
            // The blank slot is disabled, so it can never reach press.
            button.setEnabled(!key.isEmpty());
            button.setOnClickListener(v -> press(key));
            grid.addView(button);
        }
        addView(grid);
    }

    public void bindInput(EditText input) {
        this.input = input;
    }

    private void press(String key) {
        // Key presses made before bindInput are ignored.
        if (input == null) return;
        // getSelectionStart returns -1 when the field has no cursor, and the clamp then treats
        // that as position 0.
        int start = Math.max(0, input.getSelectionStart());
        if ("⌫".equals(key)) {
            // At position 0 there is nothing before the cursor, so the delete key does nothing.
            if (start > 0) input.getText().delete(start - 1, start);
        } else {
            input.getText().insert(start, key);
        }
    }
}
