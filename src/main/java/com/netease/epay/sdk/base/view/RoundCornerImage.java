/*
 * Clips the image to a rounded rectangle through the view outline rather than by reshaping the
 * bitmap. The outline provider reads the current radius each time the outline is computed, and
 * setRadius forces that recomputation.
 */
package com.netease.epay.sdk.base.view;

import android.content.Context;
import android.graphics.Outline;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewOutlineProvider;
import android.widget.ImageView;

/**
 * An image clipped to rounded corners.
 */
public class RoundCornerImage extends ImageView {
    /**
     * Corner radius in pixels. It defaults to 0, which gives square corners until setRadius is
     * called.
     */
    private int radius;

    public RoundCornerImage(Context context) {
        this(context, null);
    }

    public RoundCornerImage(Context context, AttributeSet attrs) {
        super(context, attrs);
        setClipToOutline(true);
        setOutlineProvider(new ViewOutlineProvider() {
            @Override
            public void getOutline(View view, Outline outline) {
                // Uses the view's current size and radius, so the clip follows layout changes.
                outline.setRoundRect(0, 0, view.getWidth(), view.getHeight(), radius);
            }
        });
    }

    public void setRadius(int radius) {
        this.radius = radius;
        // Without this call the old outline, and so the old radius, would stay in effect.
        invalidateOutline();
    }
}
