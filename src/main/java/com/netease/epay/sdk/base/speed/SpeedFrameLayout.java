/*
 * Hooks page drawing into SpeedManager. The class is a FrameLayout that, after each draw pass of
 * its children, reports a page key to SpeedManager.onPageDrawEnd. The two static helpers insert
 * such a layout only when SpeedManager is tracking the matching page, either around a given view
 * or around an activity's content view. Untracked pages keep their original hierarchy.
 */
package com.netease.epay.sdk.base.speed;

import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class SpeedFrameLayout extends FrameLayout {
    protected String pageObjectKey;

    public SpeedFrameLayout(Context context) {
        this(context, null);
    }

    public SpeedFrameLayout(Context context, String pageObjectKey) {
        super(context);
        this.pageObjectKey = pageObjectKey;
    }

    /**
     * Returns root unchanged unless the key is the page SpeedManager is tracking. The wrapper
     * takes over root's layout params so it sits in the parent as root did, and root fills the
     * wrapper.
     */
    public static View wrapper(String pageObjectKey, View root) {
        if (!SpeedManager.getInstance().isPageCreated(pageObjectKey)) {
            return root;
        }
        SpeedFrameLayout frameLayout = new SpeedFrameLayout(root.getContext(), pageObjectKey);
        if (root.getLayoutParams() != null) {
            frameLayout.setLayoutParams(root.getLayoutParams());
        }
        frameLayout.addView(root, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        return frameLayout;
    }

    /**
     * Uses the activity's simple class name as the key and swaps the content view for the wrapper
     * at the same child index, so sibling order stays intact. The wrapper gets no key, so
     * dispatchDraw derives one later.
     */
    public static void wrapperViewOnActivityCreateEnd(Activity activity) {
        String pageObjectKey = activity.getClass().getSimpleName();
        if (!SpeedManager.getInstance().isPageCreated(pageObjectKey)) {
            return;
        }
        View root = (FrameLayout) activity.findViewById(android.R.id.content);
        ViewGroup parent = (ViewGroup) root.getParent();
        if (parent == null) {
            return;
        }
        SpeedFrameLayout frameLayout = new SpeedFrameLayout(root.getContext());
        if (root.getLayoutParams() != null) {
            frameLayout.setLayoutParams(root.getLayoutParams());
        }
        int index = parent.indexOfChild(root);
        parent.removeView(root);
        frameLayout.addView(root);
        parent.addView(frameLayout, index);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // Children are drawn first, so the reported moment follows this frame's drawing. An empty
        // key falls back to the context's class simple name, which for an activity context is the
        // same key the activity helper checked.
        super.dispatchDraw(canvas);
        if (TextUtils.isEmpty(pageObjectKey)) {
            pageObjectKey = getContext().getClass().getSimpleName();
        }
        SpeedManager.getInstance().onPageDrawEnd(pageObjectKey);
    }
}
