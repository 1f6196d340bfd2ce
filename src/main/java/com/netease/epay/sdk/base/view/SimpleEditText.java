/*
 * EditText that watches its own text and, once setTextBold has been called, shows bold type while
 * it holds any text and the default typeface when it is empty. Every constructor registers the
 * watcher, and on API level 35 and later also turns off the locale-preferred minimum line height.
 */
package com.netease.epay.sdk.base.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Typeface;
import android.os.Build;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.widget.EditText;

@SuppressLint("AppCompatCustomView")
public class SimpleEditText extends EditText implements TextWatcher {

    private boolean isBold = false;
    private boolean boldTextWatcherAdded = false;

    public SimpleEditText(Context context) {
        super(context);
        addBoldTextWatcher();
    }

    public SimpleEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        addBoldTextWatcher();
    }

    public SimpleEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        addBoldTextWatcher();
    }

    private void addBoldTextWatcher(){
        // The flag keeps the view from being added twice as its own watcher, which would run
        // onTextChanged twice per edit.
        if (!boldTextWatcherAdded){
            addTextChangedListener(this);
            boldTextWatcherAdded = true;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.VANILLA_ICE_CREAM){
            setLocalePreferredLineHeightForMinimumUsed(false);
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Before setTextBold is called the typeface is left alone; after it, the check runs on
        // every edit, so clearing the field restores the default typeface.
        if (isBold) {
            if (s.length() > 0) {
                setTypeface(Typeface.DEFAULT_BOLD);
            } else {
                setTypeface(Typeface.DEFAULT);
            }
        }
    }

    @Override
    public void afterTextChanged(Editable s) {

    }

    /**
     * Only sets the flag; the typeface changes on the next text change, not at once.
     */
    public void setTextBold() {
        isBold = true;
    }
}
