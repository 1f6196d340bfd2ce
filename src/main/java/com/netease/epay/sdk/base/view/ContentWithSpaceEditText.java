/*
 * Regroups the text with spaces after each edit. The watcher strips every space, group() splits
 * the characters by the pattern of the current content type, and the result replaces the text only
 * when it differs. Readers call getTextWithoutSpace for the bare value. setContentType also
 * switches the input type, and bindCustomKeyBoard replaces the system keyboard with the SDK's
 * number keyboard.
 */
package com.netease.epay.sdk.base.view;

import android.content.Context;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.widget.EditText;

import com.netease.epay.sdk.base.view.gridpwd.NumKeyboardLayout;

/**
 * A number input shown in groups (card number 4-4-4-4, phone 3-4-4, ID 6-8-4) whose value is read
 * without the spaces.
 */
public class ContentWithSpaceEditText extends EditText {
    public static final int TYPE_CARD = 0;
    public static final int TYPE_PHONE = 1;
    public static final int TYPE_ID = 2;

    private int contentType = TYPE_CARD;
    private boolean looseValidation;
    private boolean formatting;

    public ContentWithSpaceEditText(Context context) {
        this(context, null);
    }

    public ContentWithSpaceEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        addTextChangedListener(new TextWatcher() {
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            public void afterTextChanged(Editable s) {
                // The replace() below fires this watcher again, and the flag makes that nested
                // call return at once.
                if (formatting) return;
                formatting = true;
                String raw = s.toString().replace(" ", "");
                String grouped = group(raw);
                // Replacing only on a difference leaves the text and cursor alone when the
                // grouping is already right.
                if (!grouped.equals(s.toString())) {
                    s.replace(0, s.length(), grouped);
                }
                formatting = false;
            }
        });
    }

    private String group(String raw) {
        // Characters beyond the last group are appended with no further space. For example, phone
        // input 138123456789 gives 138 1234 5678 followed by 9, that is 138 1234 56789. Card input
        // takes five groups of four before this happens.
        int[] sizes = contentType == TYPE_PHONE ? new int[]{3, 4, 4} : contentType == TYPE_ID ? new int[]{6, 8, 4} : new int[]{4, 4, 4, 4, 4};
        StringBuilder sb = new StringBuilder();
        int pos = 0;
        for (int size : sizes) {
            if (pos >= raw.length()) break;
            if (sb.length() > 0) sb.append(' ');
            sb.append(raw, pos, Math.min(raw.length(), pos + size));
            pos += size;
        }
        if (pos < raw.length()) sb.append(raw.substring(pos));
        return sb.toString();
    }

    public void setContentType(int contentType) {
        this.contentType = contentType;
        // The ID type takes any text, while phone and card take digits only.
        setInputType(contentType == TYPE_ID ? InputType.TYPE_CLASS_TEXT : InputType.TYPE_CLASS_NUMBER);
    }

    public String getTextWithoutSpace() {
        // Works for text entered with or without spaces, since every space is removed on read.
        return getText() == null ? "" : getText().toString().replace(" ", "");
    }

    /**
     * Accepts input that is not fully valid for its type (e.g. masked digits).
     */
    public void setLooseValidation(boolean loose) {
        this.looseValidation = loose;
    }

    public boolean isLooseValidation() {
        return looseValidation;
    }

    public void addNumKeyBoard() {
        bindCustomKeyBoard();
    }

    /**
     * Uses the SDK's number keyboard instead of the system one.
     */
    public void bindCustomKeyBoard() {
        // Stops the system keyboard from opening on focus, then attaches a NumKeyboardLayout to
        // this input.
        setShowSoftInputOnFocus(false);
        new NumKeyboardLayout(getContext(), true).bindInput(this);
    }
}
