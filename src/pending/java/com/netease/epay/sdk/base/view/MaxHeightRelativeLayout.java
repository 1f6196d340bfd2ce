/*
 * Caps a RelativeLayout's measured height at a maximum read from XML attributes. An optional flag
 * replaces that maximum with a range based on the screen height.
 */
package com.netease.epay.sdk.base.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import com.netease.epay.sdk.base.R;
import com.netease.epay.sdk.base.util.UiUtil;

public class MaxHeightRelativeLayout extends RelativeLayout {
    /**
     * Zero means no cap; the one-argument constructor skips init, so there the value stays zero.
     */
    private int maxHeight = 0;
    private boolean miniHeightWrapped = false;

    public MaxHeightRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public MaxHeightRelativeLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context, attrs);
    }

    public MaxHeightRelativeLayout(Context context) {
        super(context);
    }

    private void init(Context context, AttributeSet attrs) {
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.epaysdk_MaxHeightRelativeLayout);
        maxHeight = a.getDimensionPixelSize(R.styleable.epaysdk_MaxHeightRelativeLayout_epaysdk_maxHeight, 0);
        miniHeightWrapped = a.getBoolean(R.styleable.epaysdk_MaxHeightRelativeLayout_epaysdk_MinHeightWrap, false);
        // Example: on a 2000px screen the minimum becomes 700 and the maximum 1900, replacing any
        // epaysdk_maxHeight value.
        if (miniHeightWrapped) {
            // Height is bounded between 35% and 95% of the screen height
            double screenHeight = UiUtil.getScreenHeightInPixels(context);
            setMinimumHeight((int) (0.35d * screenHeight));
            maxHeight = (int) (screenHeight * 0.95d);
        }
        a.recycle();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int height = View.MeasureSpec.getSize(heightMeasureSpec);
        // Only shrinks the spec and keeps its mode: AT_MOST 1000 with maxHeight 600 becomes
        // AT_MOST 600, while an UNSPECIFIED spec of size 0 passes through unchanged.
        if (maxHeight > 0 && maxHeight < height) {
            int mode = View.MeasureSpec.getMode(heightMeasureSpec);
            heightMeasureSpec = View.MeasureSpec.makeMeasureSpec(maxHeight, mode);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
