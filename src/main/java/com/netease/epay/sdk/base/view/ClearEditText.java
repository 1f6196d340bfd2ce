/*
 * Keeps a clear icon at the end of the field in step with its text. A text watcher shows the icon
 * while there is text and the field has focus. A tap released inside the right padding while the
 * icon is present empties the field. showClearIcon set to false hides the icon in every case.
 */
package com.netease.epay.sdk.base.view;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.EditText;

/**
 * An input with a clear icon at its end, shown while it holds text.
 */
public class ClearEditText extends EditText {
    private boolean showClearIcon = true;

    public ClearEditText(Context context) {
        this(context, null);
    }

    public ClearEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        addTextChangedListener(new TextWatcher() {
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            public void afterTextChanged(Editable s) {
                // Runs on every change, including setText from code, so text set on an unfocused
                // field leaves the icon hidden.
                setClearIconVisible(s.length() > 0 && hasFocus());
            }
        });
    }

    public void setShowClearIcon(boolean show) {
        showClearIcon = show;
        // Unlike the watcher this ignores focus, so enabling the icon on an unfocused field that
        // has text shows it.
        setClearIconVisible(show && length() > 0);
    }

    public void setClearIconVisible(boolean visible) {
        setCompoundDrawablesWithIntrinsicBounds(0, 0, visible && showClearIcon ? android.R.drawable.ic_menu_close_clear_cancel : 0, 0);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The hit area is the right padding, which includes the drawable, measured from the right
        // edge. The event is consumed so that no other touch handling follows.
        if (event.getAction() == MotionEvent.ACTION_UP && getCompoundDrawables()[2] != null
                && event.getX() > getWidth() - getTotalPaddingRight()) {
            setText("");
            return true;
        }
        return super.onTouchEvent(event);
    }
}
