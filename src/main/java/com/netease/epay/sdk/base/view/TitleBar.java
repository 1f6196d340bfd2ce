package com.netease.epay.sdk.base.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The plain title bar of an SDK page: back, close and title.
 */
public class TitleBar extends FragmentTitleBar {
    public TitleBar(Context context) {
        super(context);
    }

    public TitleBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackShow(true);
    }
}
