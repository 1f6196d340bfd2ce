/*
 * Paints a panel whose background is the part of a supplied bitmap lying behind the view on
 * screen, shaped by a rounded path and covered with a mask color. blurLocation is taken as the
 * screen position of the bitmap's top-left, so the view's screen location minus it gives the crop.
 * onDraw builds the path and a bitmap shader when shaderDirty is false, then sets it true; every
 * setter and a size change clear it, so the next draw rebuilds. With no bitmap or location, or a
 * crop outside the bitmap, only the mask is drawn.
 */
package com.netease.huajia.draw.ui

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapShader
import android.graphics.Canvas
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.Path
import android.graphics.Shader
import android.util.AttributeSet
import android.view.View
import app.device.dpToPx
import app.imaging.BitmapScaler
import app.palette.PageColors
import app.theme.ColorRes
import kotlin.math.max

class CommonBlurBgView(context: Context, attributeSet: AttributeSet) :
    View(context, attributeSet) {

    private val blurPaint = Paint()
    private val maskPaint =
        Paint().apply {
            isAntiAlias = true
            color = context.getColor(PageColors.blurMask)
        }
    private val clipPath = Path()
    private var blurBitmap: Bitmap? = null
    private var blurLocation: IntArray? = null
    /**
     * Despite the name, true means the path and shader are current; false asks onDraw to rebuild
     * them.
     */
    private var shaderDirty = false
    private var cornerRadius: Float = dpToPx(12, context)
    private var allCornerRound = false

    override fun onDraw(canvas: Canvas) {
        if (blurBitmap == null || blurLocation == null) {
            // Uses the path as last built, which is empty before the first build.
            canvas.drawPath(clipPath, maskPaint)
            super.onDraw(canvas)
            return
        }
        if (!shaderDirty) {
            clipPath.reset()
            clipPath.addRoundRect(
                0f,
                0f,
                width.toFloat(),
                height.toFloat(),
                if (allCornerRound) {
                    floatArrayOf(
                        cornerRadius,
                        cornerRadius,
                        cornerRadius,
                        cornerRadius,
                        cornerRadius,
                        cornerRadius,
                        cornerRadius,
                        cornerRadius,
                    )
                } else {
                    // Only the two left corners (top-left, bottom-left) are rounded: the panels
                    // hang from the screen's top-end. Radii are x/y pairs clockwise from top-left.
                    floatArrayOf(
                        cornerRadius,
                        cornerRadius,
                        0f,
                        0f,
                        0f,
                        0f,
                        cornerRadius,
                        cornerRadius,
                    )
                },
                Path.Direction.CW,
            )

            val targetArea = IntArray(2)
            getLocationOnScreen(targetArea)
            val left = targetArea[0] - blurLocation!![0]
            val top = targetArea[1] - blurLocation!![1]
            // These early returns leave shaderDirty false, so each later draw retries the crop,
            // for example once the view has moved inside the bitmap's bounds.
            if (left < 0 || top < 0) {
                canvas.drawPath(clipPath, maskPaint)
                super.onDraw(canvas)
                return
            }
            if (left + width > blurBitmap!!.width) {
                canvas.drawPath(clipPath, maskPaint)
                super.onDraw(canvas)
                return
            }
            if (top + height > blurBitmap!!.height) {
                canvas.drawPath(clipPath, maskPaint)
                super.onDraw(canvas)
                return
            }
            // A view-sized region behind the view; the checks above keep it inside the bitmap,
            // which createBitmap requires.
            val roi = Bitmap.createBitmap(blurBitmap!!, left, top, width, height)
            val scale = 4
            val newBitmap = BitmapScaler.scale(context, roi, scale)
            val bitmapShader =
                BitmapShader(newBitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP)
            val matrix = Matrix()
            // Center-crop: scale by the larger ratio so the image covers the view, then shift to
            // center the overflow. A 100x50 image on a 200x200 view gets scale 4, is drawn at
            // 400x200 and is shifted left by 100.
            if (newBitmap.width != width || newBitmap.height != height) {
                val scale =
                    max(width * 1f / newBitmap.width, height * 1f / newBitmap.height)
                matrix.setTranslate(
                    -(newBitmap.width * scale - width) / 2f,
                    -(newBitmap.height * scale - height) / 2f,
                )
                // preScale after setTranslate applies the scale first and the translation second,
                // so the shift is in view pixels.
                matrix.preScale(scale, scale)
            }
            bitmapShader.setLocalMatrix(matrix)
            blurPaint.isAntiAlias = true
            blurPaint.shader = bitmapShader
            shaderDirty = true
        }
        // The cropped image goes first, then the mask over it, both inside the same rounded shape.
        canvas.drawPath(clipPath, blurPaint)
        canvas.drawPath(clipPath, maskPaint)
        super.dispatchDraw(canvas)
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        // The path and crop both depend on the size, so the next draw must rebuild them.
        shaderDirty = false
    }

    fun setBlurBitmap(bitmap: Bitmap?) {
        this.blurBitmap = bitmap
        invalidate()
        shaderDirty = false
    }

    fun setBlurBitmapLocation(location: IntArray?) {
        this.blurLocation = location
        invalidate()
        shaderDirty = false
    }

    fun setEnableSecondaryPageMaskColor(enable: Boolean) {
        if (enable) {
            maskPaint.color = context.getColor(ColorRes.secondaryPageMask)
        } else {
            maskPaint.color = context.getColor(PageColors.blurMask)
        }
        invalidate()
        shaderDirty = false
    }

    fun setCornerRadius(radius: Float) {
        cornerRadius = radius
        invalidate()
        shaderDirty = false
    }

    fun setAllCornerRound(round: Boolean) {
        allCornerRound = round
        invalidate()
        shaderDirty = false
    }

}
