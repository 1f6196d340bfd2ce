/*
 * A numeric field capped at CODE_LENGTH characters. After every edit, a TextWatcher forwards the
 * text and its length to the registered listener. When the text reaches exactly CODE_LENGTH
 * characters, it also reports completion. OnSimpleTextInputListener gives empty defaults so
 * callers override only the callback they need.
 */
package com.netease.epay.sdk.base.view;

import android.content.Context;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.widget.EditText;

/**
 * A 6-digit SMS code input that reports each change and the completed code.
 */
public class SmsAuthCodeEditText extends EditText {
    public static final int CODE_LENGTH = 6;

    public interface OnTextInputListener {
        void onTextInputChanged(String text, int inputCount);

        void onTextInputCompleted(String text);
    }

    /**
     * A no-op adapter: extend it and override only onTextInputChanged or only
     * onTextInputCompleted.
     */
    public static class OnSimpleTextInputListener implements OnTextInputListener {
        @Override
        public void onTextInputChanged(String text, int inputCount) {
        }

        @Override
        public void onTextInputCompleted(String text) {
        }
    }

    private OnTextInputListener listener;

    public SmsAuthCodeEditText(Context context) {
        this(context, null);
    }

    public SmsAuthCodeEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        setInputType(InputType.TYPE_CLASS_NUMBER);
        // With the length filter the text can never exceed 6, so the equality check in
        // afterTextChanged is the only completion test needed.
        setFilters(new InputFilter[]{new InputFilter.LengthFilter(CODE_LENGTH)});
        addTextChangedListener(new TextWatcher() {
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            public void afterTextChanged(Editable s) {
                // Without a listener, edits produce no callbacks; a listener set later sees only
                // later edits.
                if (listener == null) return;
                listener.onTextInputChanged(s.toString(), s.length());
                // Fires on every edit that leaves six characters. For example, replacing one digit
                // of a full code reports completion again, so listeners must tolerate repeats.
                if (s.length() == CODE_LENGTH) listener.onTextInputCompleted(s.toString());
            }
        });
    }

    public void setOnTextInputListener(OnTextInputListener listener) {
        this.listener = listener;
    }
}
