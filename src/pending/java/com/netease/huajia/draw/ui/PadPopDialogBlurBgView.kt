/*
 * Draws a panel with rounded left corners whose background is a blurred crop of a larger bitmap,
 * tinted by a mask colour. Callers pass in the bitmap and the screen position of its top-left
 * corner. onDraw finds the view's own screen position inside that bitmap, crops and blurs that
 * region, and caches the result as a shader on blurPaint. Each setter and onSizeChanged clear
 * blurDirty so that the next draw rebuilds the shader. With no bitmap or location, or when the
 * view falls outside the bitmap, only the mask colour is drawn.
 */
package com.netease.huajia.draw.ui

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapShader
import android.graphics.Canvas
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.Path
import android.graphics.RectF
import android.graphics.Shader
import android.util.AttributeSet
import android.view.View
import com.netease.huajia.draw.R
import imaging.BlurHelper
import util.DimenUtils

class PadPopDialogBlurBgView @JvmOverloads constructor(context: Context, attributeSet: AttributeSet) :
    View(
        context,
        attributeSet
    ) {
    private var blurBitmap: Bitmap? = null

    /**
     * Screen coordinates [x, y] of the bitmap's top-left corner; onDraw subtracts them from the
     * view's own screen position.
     */
    private var blurBitmapLocation: IntArray? = null

    private val blurPaint = Paint()
    private val maskPaint = Paint()
    private val clipPath = Path()
    private val cornerRadius = DimenUtils.dp(12, context).toFloat()

    // 为 true 时表示模糊着色器已按当前尺寸和位置生成
    private var blurDirty = false

    init {
        maskPaint.isAntiAlias = true
        maskPaint.color = context.getColor(R.color.pad_pop_mask_default)
    }

    override fun onDraw(canvas: Canvas) {
        // clipPath is rebuilt on every size change, so this branch draws the plain mask.
        if (blurBitmap == null || blurBitmapLocation == null) {
            canvas.drawPath(clipPath, maskPaint)
            super.onDraw(canvas)
            return
        }

        // The crop, blur and shader are rebuilt only while the flag is cleared; otherwise the
        // shader already on blurPaint is reused.
        if (!blurDirty) {
            clipPath.reset()
            val rect = RectF(0f, 0f, width.toFloat(), height.toFloat())
            val r = cornerRadius
            // Radii come in x/y pairs for top-left, top-right, bottom-right and bottom-left, so
            // only the two left corners are rounded.
            val radii = floatArrayOf(r, r, 0f, 0f, 0f, 0f, r, r)
            clipPath.addRoundRect(rect, radii, Path.Direction.CW)

            val screenLocation = IntArray(2)
            getLocationOnScreen(screenLocation)

            // Offset of this view inside the bitmap: a view at (300, 500) over a bitmap placed at
            // (0, 100) crops from (300, 400).
            val x = screenLocation[0] - blurBitmapLocation!![0]
            val y = screenLocation[1] - blurBitmapLocation!![1]
            // The flag stays cleared on this path, so every later draw repeats this bounds check.
            if (x < 0 || y < 0 || x + width > blurBitmap!!.width || y + height > blurBitmap!!.height) {
                // 如果超出了模糊效果应用范围，展示默认背景
                canvas.drawPath(clipPath, maskPaint)
                super.onDraw(canvas)
                return
            }

            val croppedBitmap = Bitmap.createBitmap(blurBitmap!!, x, y, width, height)
            val blurBitmap = BlurHelper.blur(context, croppedBitmap, 4)
            val shader = BitmapShader(blurBitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP)
            val matrix = Matrix()
            if (blurBitmap.width != width || blurBitmap.height != height) {
                // 如果模糊图和View的大小不一致，将模糊图进行缩放和裁切居中
                val scale = kotlin.math.max(
                    width * 1f / blurBitmap.width, height * 1f / blurBitmap.height
                )
                // The scale makes the image cover the view, and the excess is centred. A 50x30
                // blur in a 200x100 view gives scale max(4, 3.33) = 4, a 200x120 image, dx 0 and
                // dy -10.
                val dx = -((blurBitmap.width * scale - width) / 2)
                val dy = -((blurBitmap.height * scale - height) / 2)

                // The scale is applied before the translation, so dx and dy are in view pixels.
                matrix.setTranslate(dx, dy)
                matrix.preScale(scale, scale)
            }
            shader.setLocalMatrix(matrix)
            blurPaint.isAntiAlias = true
            blurPaint.shader = shader
            blurDirty = true
        }

        // The blur is drawn first and the mask over it, so the mask colour tints the blur; both
        // are clipped to the same rounded path.
        canvas.drawPath(clipPath, blurPaint)
        canvas.drawPath(clipPath, maskPaint)

        super.dispatchDraw(canvas)
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        clipPath.reset()
        val r = cornerRadius
        clipPath.addRoundRect(
            RectF(0f, 0f, w.toFloat(), h.toFloat()),
            floatArrayOf(r, r, 0f, 0f, 0f, 0f, r, r),
            Path.Direction.CW
        )
        blurDirty = false
    }

    fun setBlurBitmap(bitmap: Bitmap?) {
        blurBitmap = bitmap
        invalidate()
        blurDirty = false
    }

    fun setBlurBitmapLocation(location: IntArray?) {
        blurBitmapLocation = location
        invalidate()
        blurDirty = false
    }

    fun setEnableSecondaryPageMaskColor(enable: Boolean) {
        if (enable) {
            maskPaint.color = context.getColor(R.color.pad_pop_mask_secondary)
        } else {
            maskPaint.color = context.getColor(R.color.pad_pop_mask_default)
        }
        invalidate()
        blurDirty = false
    }
}
