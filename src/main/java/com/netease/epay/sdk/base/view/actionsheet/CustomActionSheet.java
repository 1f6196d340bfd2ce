/*
 * A Dialog that shows a caller-supplied view pinned to the bottom of the screen at full width.
 * show(View) detaches the view from any earlier parent, installs it as the content, adjusts the
 * window, and then displays it.
 */
package com.netease.epay.sdk.base.view.actionsheet;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

/**
 * A bottom sheet dialog showing the given content view.
 */
public class CustomActionSheet extends Dialog {
    public CustomActionSheet(Context context) {
        super(context);
    }

    public void show(View content) {
        // A view can have only one parent, so reusing a view that is still attached elsewhere
        // would make setContentView throw.
        if (content.getParent() instanceof ViewGroup) {
            ((ViewGroup) content.getParent()).removeView(content);
        }
        setContentView(content);
        Window window = getWindow();
        // The window can be null, in which case the sheet shows with default placement.
        if (window != null) {
            window.setGravity(Gravity.BOTTOM);
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        show();
    }

    public boolean isShow() {
        return isShowing();
    }
}
