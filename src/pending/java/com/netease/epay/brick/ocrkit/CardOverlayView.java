/*
 * Draws a card-shaped mask for a camera overlay and exposes its bounds. addMaskPath is called with
 * the view size; it sizes and centers cardRect from the current orientation and adds that rect to
 * the mask path. drawCornerMarks and getMaskBounds then read the same rect, so both reflect the
 * last addMaskPath call. setOrientation changes which sizing branch applies and requests a redraw.
 */
package com.netease.epay.brick.ocrkit;

import res.Dimens;

import util.DisplayUtil;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;

public class CardOverlayView extends AbstractOverlayView {
    private RectF cardRect;
    private int orientation;

    /**
     * Falls back to a dimension resource while cardRect is empty, such as before any mask has been
     * laid out or when the orientation matches neither branch.
     */
    public float getRectBottomMarginTop() {
        RectF rect = this.cardRect;
        return (rect == null || rect.isEmpty()) ? getContext().getResources().getDimension(Dimens.rectBottomMarginTop) : this.cardRect.bottom;
    }

    @Override
    protected int addMaskPath(Path path, int width, int height) {
        int rectWidth;
        int rectHeight;
        int currentOrientation = this.orientation;
        // The card rect takes 80% of the limiting side and keeps a 1.6 aspect ratio.
        if (currentOrientation == 1) {
            rectWidth = (int) (width * 0.8f);
            rectHeight = (int) (rectWidth / 1.6f);
        } else if (currentOrientation == 2) {
            // Here the long side runs vertically: a height of 1000 gives a rect 800 tall and 500
            // wide.
            int longSide = (int) (height * 0.8f);
            rectWidth = (int) (longSide / 1.6f);
            rectHeight = longSide;
        } else {
            // Any other orientation yields a zero-size rect at the view center, which
            // drawCornerMarks then skips as empty.
            rectWidth = 0;
            rectHeight = 0;
        }
        // Centering margins: with orientation 1, width 1000 and height 1600, the rect is 800 by
        // 500, so the margins are 100 and 550.
        int horizontalMargin = (width - rectWidth) / 2;
        int verticalMargin = (height - rectHeight) / 2;
        this.cardRect.set(horizontalMargin, verticalMargin, width - horizontalMargin, height - verticalMargin);
        path.addRoundRect(this.cardRect, 0.0f, 0.0f, Path.Direction.CW);
        // The returned value is the top edge of the card rect.
        return verticalMargin;
    }

    @Override
    protected void drawCornerMarks(Canvas canvas, Paint paint, Path topLeftPath, Path topRightPath, Path bottomLeftPath, Path bottomRightPath) {
        RectF rect = this.cardRect;
        if (rect == null || rect.isEmpty()) {
            return;
        }
        RectF bounds = this.cardRect;
        float left = bounds.left;
        float top = bounds.top;
        float right = bounds.right;
        float bottom = bounds.bottom;
        // Each mark is two 15 dp strokes meeting at a corner, drawn as its own path.
        float markLength = DisplayUtil.dpToPx(getContext(), 15);
        float topMarkEnd = top + markLength;
        topLeftPath.moveTo(left, topMarkEnd);
        topLeftPath.lineTo(left, top);
        topLeftPath.lineTo(left + markLength, top);
        canvas.drawPath(topLeftPath, paint);
        float rightMarkStart = right - markLength;
        topRightPath.moveTo(rightMarkStart, top);
        topRightPath.lineTo(right, top);
        topRightPath.lineTo(right, topMarkEnd);
        canvas.drawPath(topRightPath, paint);
        float bottomMarkStart = bottom - markLength;
        bottomLeftPath.moveTo(left, bottomMarkStart);
        bottomLeftPath.lineTo(left, bottom);
        bottomLeftPath.lineTo(left + markLength, bottom);
        canvas.drawPath(bottomLeftPath, paint);
        bottomRightPath.moveTo(rightMarkStart, bottom);
        bottomRightPath.lineTo(right, bottom);
        bottomRightPath.lineTo(right, bottomMarkStart);
        canvas.drawPath(bottomRightPath, paint);
    }

    public void setOrientation(int orientation) {
        this.orientation = orientation;
        invalidate();
    }

    public CardOverlayView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        this.orientation = 1;
        this.cardRect = new RectF();
    }

    @Override
    public Rect getMaskBounds() {
        Rect rect = new Rect();
        this.cardRect.round(rect);
        return rect;
    }
}
