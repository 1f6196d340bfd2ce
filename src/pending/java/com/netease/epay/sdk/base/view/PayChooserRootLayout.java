/*
 * Clips all child drawing to a rounded rectangle with 7dp corners that is rebuilt whenever the
 * view's size changes.
 */
package com.netease.epay.sdk.base.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;

import com.netease.epay.sdk.base.util.UiUtil;

import java.util.Arrays;

public class PayChooserRootLayout extends MaxHeightRelativeLayout {

    private Path path;
    private float[] radii;
    private RectF content;

    public PayChooserRootLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        path = new Path();
        // Eight values, an x and a y radius for each of the four corners, all set to the same
        // size.
        radii = new float[8];
        Arrays.fill(radii, UiUtil.dp2px(context, 7));
        content = new RectF();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // The path stays empty until the first non-zero size, so children draw unclipped before
        // then.
        if (!path.isEmpty()) {
            canvas.clipPath(path);
        }
        super.dispatchDraw(canvas);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (w == 0 || h == 0) return;
        // Rebuild the rounded clip path for the new bounds
        content.set(0, 0, w, h);
        path.reset();
        path.addRoundRect(content, radii, Path.Direction.CCW);
    }
}
