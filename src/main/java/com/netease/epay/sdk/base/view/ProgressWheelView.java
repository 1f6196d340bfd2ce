/*
 * Draws a 270-degree gray arc and advances its start angle by spinSpeed on every frame. Each
 * onDraw schedules the next one while the view is shown, which keeps the rotation going with no
 * separate animator.
 */
package com.netease.epay.sdk.base.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * The SDK's loading spinner: an arc turning at spinSpeed degrees per frame.
 */
public class ProgressWheelView extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private float spinSpeed = 6f;
    /**
     * The arc's start angle in degrees, kept within [0, 360) by the modulo in onDraw.
     */
    private float angle;

    public ProgressWheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(6f);
        paint.setColor(Color.GRAY);
    }

    public void setSpinSpeed(float spinSpeed) {
        this.spinSpeed = spinSpeed;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Insets the oval by the full stroke width. The stroke is centered on the path, so this
        // keeps it inside the view bounds.
        float inset = paint.getStrokeWidth();
        canvas.drawArc(new RectF(inset, inset, getWidth() - inset, getHeight() - inset), angle, 270, false, paint);
        // For example, with a speed of 6 an angle of 354 becomes 360 % 360 = 0, so the value never
        // grows without bound.
        angle = (angle + spinSpeed) % 360;
        // Once the view is hidden the redraw loop stops. It restarts only when something else
        // triggers onDraw again.
        if (isShown()) postInvalidateOnAnimation();
    }
}
