/*
 * Shows a six-cell password grid backed by an invisible 1x1 EditText that actually receives the
 * digits. A TextWatcher on that field fills one dot per typed digit and reports each keystroke to
 * riskInput. It reports the whole value to onPwdChanged, with completion once all six digits are
 * present. clearPassword empties the field while suppressing the keystroke report, and tapping the
 * grid refocuses the hidden field to raise the soft keyboard.
 */
package com.netease.epay.sdk.base.view.gridpwd;

import android.content.Context;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A 6-cell password input: digits are typed into a hidden field and shown as dots in the cells.
 */
public class GridPasswordView extends LinearLayout {
    public static final int LENGTH = 6;

    private final TextView[] cells = new TextView[LENGTH];
    private final EditText input;
    private EpaySdkPasswordChangedListener listener;
    private boolean alwaysOn;
    /**
     * True only while clearPassword runs, so its programmatic clear is not reported as a user
     * keystroke.
     */
    private boolean clearing;

    public GridPasswordView(Context context) {
        this(context, null);
    }

    public GridPasswordView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The tag lets a page locate the grid in its view tree, for example PasswordView when it
        // hides the keyboard.
        setTag("GridPasswordView");
        input = new EditText(context);
        input.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD);
        input.setFilters(new InputFilter[]{new InputFilter.LengthFilter(LENGTH)});
        // Fully transparent but still focusable, so it takes keyboard input while only the cells
        // are seen.
        input.setAlpha(0f);
        addView(input, new LayoutParams(1, 1));
        for (int i = 0; i < LENGTH; i++) {
            cells[i] = new TextView(context);
            cells[i].setGravity(Gravity.CENTER);
            // Weight 1 with zero width splits the row evenly among the six cells.
            addView(cells[i], new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        }
        input.addTextChangedListener(new TextWatcher() {
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // count == 0 means the change inserted nothing: typing a digit gives count 1, so
                // riskInput(false), and a backspace gives before 1 with count 0, so
                // riskInput(true).
                if (listener != null && !clearing) listener.riskInput(count == 0);
            }

            public void afterTextChanged(Editable s) {
                for (int i = 0; i < LENGTH; i++) {
                    // With three digits typed, cells 0 to 2 show a dot and cells 3 to 5 are blank;
                    // the digits themselves never appear.
                    cells[i].setText(i < s.length() ? "●" : "");
                }
                // Unlike riskInput, this also fires during clearPassword, reporting ("", false).
                if (listener != null) listener.onPwdChanged(s.length() == LENGTH, s.toString());
            }
        });
        setOnClickListener(v -> showKeyBoard());
    }

    public void setOnPasswordChangedListener(EpaySdkPasswordChangedListener listener) {
        this.listener = listener;
    }

    public void clearPassword() {
        clearing = true;
        try {
            input.setText("");
        } finally {
            // The finally block restores the flag even if setText throws, so later keystrokes are
            // still reported.
            clearing = false;
        }
    }

    public String getPassWord() {
        return input.getText().toString();
    }

    public void showKeyBoard() {
        input.requestFocus();
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) imm.showSoftInput(input, InputMethodManager.SHOW_IMPLICIT);
    }

    public void setAlwaysOn(boolean alwaysOn) {
        this.alwaysOn = alwaysOn;
    }

    public boolean isAlwaysOn() {
        return alwaysOn;
    }

    /**
     * Keeps the typed digits across a rotation and brings the keyboard back.
     */
    public void screenOrientationChange() {
        // Raises the keyboard again only if the grid or its hidden field had focus when called.
        if (hasFocus() || input.hasFocus()) showKeyBoard();
    }

    public TextView[] getViewArr() {
        return cells;
    }
}
