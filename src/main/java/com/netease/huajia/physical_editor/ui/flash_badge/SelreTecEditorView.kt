/*
 * Shows an oval badge editor: it draws an optional background material scaled to cover the view,
 * then the user's image through imageTransformMatrix, and clips both to an ellipse. While
 * drawOverlay is set and isEditingMode is off, it also draws bleed guides, which are two rings and
 * hatching confined to the bleed band. badgeSize and bloodWidth are in badge pixels, and scale
 * converts them to view pixels; onSizeChanged and setBadgeSize recompute that scale, and onMeasure
 * keeps the view at the badge's aspect ratio. The export methods render the same content into new
 * bitmaps: full badge size with a frame, cropped to the trim line with an overlay, or passed to
 * BitmapCopyHelper's white-ink routine.
 */
package com.netease.huajia.physical_editor.ui.flash_badge

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.graphics.RectF
import android.util.AttributeSet
import android.util.Size
import com.netease.huajia.utils.dpToPx
import app.ext2.awaitMain
import com.netease.huajia.physical_editor.ui.BaseEditorView
import com.netease.huajia.physical_editor.ui.BitmapCopyHelper
import java.io.File
import kotlin.math.pow
import kotlin.math.sqrt
import editorres.Drawables
import res.ColorRes

class SelreTecEditorView(context: Context, attributeSet: AttributeSet) :
    BaseEditorView(context, attributeSet) {
    /**
     * Bleed margin in badge pixels. createCircleMask uses it unscaled; the view-space drawing
     * converts it through toAdjust.
     */
    private var bloodWidth = 47
    var badgeSize = Size(780, 780)
        private set
    /**
     * View pixels per badge pixel, averaged over both axes; it stays 1 until a size is known.
     */
    private var scale = 1f
    private val strokeWidth: Float = dpToPx(2, context).toFloat()
    /**
     * Cleared only while exportCroppedBadge renders the view, so the guides are left out of that
     * bitmap.
     */
    private var drawOverlay = true

    /**
     * Converts badge pixels to view pixels, e.g. a bleed of 47 at scale 0.5 becomes 23.5.
     */
    private fun Int.toAdjust() = this.toFloat() * scale

    /**
     * Renders the image at badgeSize and lays the frame drawable over it; returns null if there is
     * no image or the frame cannot be decoded.
     */
    fun exportImage(): Bitmap? {
        imageBitmap ?: return null
        val badgeFrame =
            BitmapFactory.decodeResource(resources, Drawables.badgeFrame)
                ?: return null
        val bitmap = Bitmap.createBitmap(
            badgeSize.width,
            badgeSize.height,
            Bitmap.Config.ARGB_8888
        )
        // For a 390×390 view and a 780×780 badge, both factors are 2, mapping view coordinates
        // onto the output bitmap.
        val scaleX = bitmap.width.toFloat() / width.toFloat()
        val scaleY = bitmap.height.toFloat() / height.toFloat()
        Canvas(bitmap).apply {
            save()
            // The view-space transform is applied first and the postScale second, so the image
            // lands where the user placed it, only enlarged.
            concat(Matrix(imageTransformMatrix).apply {
                postConcat(Matrix().apply { postScale(scaleX, scaleY) })
            })
            drawBitmap(imageBitmap!!, null, imageOriginRect, null)
            restore()
            // Inside apply, width and height are the canvas's, so the frame covers the whole
            // output; it is drawn after restore, so the image transform does not affect it.
            drawBitmap(badgeFrame, null, RectF(0f, 0f, width.toFloat(), height.toFloat()), null)
        }
        return bitmap
    }

    /**
     * Returns a badge-sized transparent bitmap holding an opaque white ellipse inside the bleed
     * margin.
     */
    fun createCircleMask(): Bitmap {
        return Bitmap.createBitmap(
            badgeSize.width,
            badgeSize.height,
            Bitmap.Config.ARGB_8888
        ).apply {
            Canvas(this).apply {
                val rect = RectF(0f, 0f, width.toFloat(), height.toFloat())
                // The inset needs no scaling here because this bitmap is already in badge pixels.
                rect.inset(bloodWidth.toFloat(), bloodWidth.toFloat())
                drawOval(rect, Paint().apply {
                    color = Color.WHITE
                    isAntiAlias = true
                })
            }
        }
    }

    /**
     * Renders the view without guides, cropped to the trim line and clipped to an ellipse, then
     * lays the overlay drawable on top.
     */
    fun exportCroppedBadge(): Bitmap? {
        imageBitmap ?: return null
        // View 390 wide at scale 0.5 with bleed 47: 390 − 2×23.5 = 343 pixels.
        return Bitmap.createBitmap(
            (width - 2 * bloodWidth.toAdjust()).toInt(),
            (height - 2 * bloodWidth.toAdjust()).toInt(),
            Bitmap.Config.ARGB_8888
        ).apply {
            Canvas(this).apply {
                save()
                // Shifts the drawing so the trim line's top-left corner sits at the bitmap origin.
                translate(-bloodWidth.toAdjust(), -bloodWidth.toAdjust())
                drawOverlay = false
                this@SelreTecEditorView.draw(this)
                drawOverlay = true
                restore()
                // On restore, this DST_IN layer keeps earlier pixels only where the oval is drawn;
                // width and height here are the cropped bitmap's.
                saveLayer(
                    0f, 0f, width.toFloat(), height.toFloat(),
                    Paint().apply {
                        isAntiAlias = true
                        xfermode = PorterDuffXfermode(PorterDuff.Mode.DST_IN)

                    },
                    Canvas.ALL_SAVE_FLAG
                )
                // 绘制形状遮罩
                drawOval(
                    RectF(0f, 0f, width.toFloat(), height.toFloat()), Paint().apply {
                        isAntiAlias = true
                    })

                restore()

                // The overlay is drawn after the mask is applied, so it is not clipped and spans
                // the whole cropped bitmap.
                drawBitmap(
                    BitmapFactory.decodeResource(
                        this@SelreTecEditorView.resources,
                        Drawables.badgeOverlay
                    ),
                    null,
                    RectF(0f, 0f, width.toFloat(), height.toFloat()),
                    null
                )
            }
        }
    }

    /**
     * Renders the transformed image at badgeSize with no frame and returns what
     * BitmapCopyHelper.createWhiteInkBitmap yields, called through awaitMain.
     */
    suspend fun saveWhiteInk(): Bitmap? {
        imageBitmap ?: return null
        val bitmap = Bitmap.createBitmap(
            badgeSize.width,
            badgeSize.height,
            Bitmap.Config.ARGB_8888
        )
        val scaleX = bitmap.width.toFloat() / width.toFloat()
        val scaleY = bitmap.height.toFloat() / height.toFloat()
        Canvas(bitmap).apply {
            concat(Matrix(imageTransformMatrix).apply {
                postConcat(Matrix().apply { postScale(scaleX, scaleY) })
            })
            drawBitmap(imageBitmap!!, null, imageOriginRect, null)
        }
        val mediaUri = awaitMain {
            BitmapCopyHelper.createWhiteInkBitmap(bitmap)
        }
        return mediaUri
    }


    fun setBadgeSize(width: Int, height: Int) {
        badgeSize = Size(width, height)
        // An unchanged view size brings no onSizeChanged, so the scale is redone here.
        if (this.width > 0 && this.height > 0) {
            scale = ((this.width.toFloat() / badgeSize.width.toFloat()) + (this.height.toFloat() / badgeSize.height.toFloat())) / 2
            invalidate()
        }
        // Lets onMeasure refit the view to the new aspect ratio.
        requestLayout()
    }

    /**
     * Background picture drawn under the image; when it is null, no background is drawn.
     */
    private var materialBitmap: Bitmap? = null

    @SuppressLint("DrawAllocation")
    override fun onDraw(canvas: Canvas) {
        // This outer layer confines the later DST_IN mask to the material and image, so whatever
        // lies beneath the view is untouched.
        canvas.saveLayer(0f, 0f, width.toFloat(), height.toFloat(), null, Canvas.ALL_SAVE_FLAG)
        materialBitmap?.let {
            val bitmap = it
            val bitmapWidth = bitmap.width.toFloat()
            val bitmapHeight = bitmap.height.toFloat()

            // Chooses the larger fit so the material covers the view: a 100×200 bitmap in a
            // 300×300 view gives 3, i.e. 300×600.
            val scale = if (bitmapWidth / bitmapHeight < width.toFloat() / height.toFloat()) {
                width / bitmapWidth
            } else {
                height / bitmapHeight
            }

            // Centres the material; a negative offset such as top = (300 − 600)/2 = −150 crops
            // equally from both sides.
            val left = (width - scale * bitmapWidth) / 2
            val top = (height - scale * bitmapHeight) / 2

            canvas.drawBitmap(
                bitmap, null,
                RectF(left, top, left + scale * bitmapWidth, top + scale * bitmapHeight), null
            )
        }
        imageBitmap?.let {
            canvas.save()
            canvas.concat(imageTransformMatrix)
            canvas.drawBitmap(it, null, imageOriginRect, null)
            canvas.restore()
        }
        canvas.saveLayer(
            0f, 0f, width.toFloat(), height.toFloat(),
            Paint().apply {
                isAntiAlias = true
                xfermode = PorterDuffXfermode(PorterDuff.Mode.DST_IN)

            },
            Canvas.ALL_SAVE_FLAG
        )
        // 绘制形状遮罩
        canvas.drawOval(
            RectF(0f, 0f, width.toFloat(), height.toFloat()), Paint().apply {
                isAntiAlias = true
            })
        // The first restore applies the oval mask; the second composites the masked content onto
        // the canvas.
        canvas.restore()
        canvas.restore()

        // Guides are skipped while isEditingMode is set, which also keeps drawing light during
        // gestures.
        if (drawOverlay && !isEditingMode) {

            // Guides get their own layer so that the CLEAR oval below erases only guides, never
            // the image.
            canvas.saveLayer(0f, 0f, width.toFloat(), height.toFloat(), null, Canvas.ALL_SAVE_FLAG)
            canvas.drawOval(
                RectF(0f, 0f, width.toFloat(), height.toFloat())
                    .apply {
                        // Insetting by half the stroke keeps the whole border inside the view
                        // bounds.
                        inset(
                            strokeWidth / 2,
                            strokeWidth / 2
                        )
                    },
                Paint().apply {
                    isAntiAlias = true
                    style = Paint.Style.STROKE
                    color = context.getColor(ColorRes.overlayColor)
                    strokeWidth = this@SelreTecEditorView.strokeWidth
                })

            canvas.drawOval(
                RectF(0f, 0f, width.toFloat(), height.toFloat())
                    .apply {
                        // With this inset the stroke's inner edge lies on the trim line, so the
                        // CLEAR oval, inset by the full bleed, leaves the stroke intact.
                        inset(
                            bloodWidth.toAdjust() - strokeWidth / 2,
                            bloodWidth.toAdjust() - strokeWidth / 2
                        )
                    },
                Paint().apply {
                    isAntiAlias = true
                    style = Paint.Style.STROKE
                    color = context.getColor(ColorRes.overlayColor)
                    strokeWidth = this@SelreTecEditorView.strokeWidth
                })


            // 出血区域斜线
            val w = sqrt(width.toDouble().pow(2.0) + height.toDouble().pow(2.0)).toFloat()
            var x = 0f
            val step = dpToPx(7, context)
            // w is the diagonal, e.g. 500 for a 300×400 view; anti-diagonal lines are drawn every
            // 7dp out to w/2 on each side, covering the whole rectangle.
            while (x < w / 2) {
                canvas.save()
                // The offset vector has length x and runs along the main diagonal.
                canvas.translate(width / w * x, height / w * x)

                canvas.drawLine(
                    0f, height.toFloat(),
                    width.toFloat(), 0f,
                    Paint().apply {
                        isAntiAlias = true
                        strokeWidth = dpToPx(1, context) * 0.5f
                        style = Paint.Style.STROKE
                        color = context.getColor(ColorRes.overlayColor)
                    }
                )
                canvas.restore()


                // Mirror copy on the opposite side of the centre line.
                canvas.save()
                canvas.translate(
                    -width / w * x,
                    -height / w * x
                )

                canvas.drawLine(
                    0f, height.toFloat(),
                    width.toFloat(), 0f,
                    Paint().apply {
                        isAntiAlias = true
                        strokeWidth = dpToPx(1, context) * 0.5f
                        style = Paint.Style.STROKE
                        color = context.getColor(ColorRes.overlayColor)
                    }
                )
                canvas.restore()

                x += step
            }

            // Clips the rings and hatching to the ellipse when restored.
            canvas.saveLayer(
                0f, 0f, width.toFloat(), height.toFloat(),
                Paint().apply {
                    isAntiAlias = true
                    xfermode = PorterDuffXfermode(PorterDuff.Mode.DST_IN)
                }
            )
            // 绘制形状遮罩
            canvas.drawOval(
                RectF(0f, 0f, width.toFloat(), height.toFloat()),
                Paint().apply { isAntiAlias = true })
            canvas.restore()

            // Clears everything inside the trim line, leaving the hatching only in the bleed band.
            canvas.drawOval(
                RectF(0f, 0f, width.toFloat(), height.toFloat())
                    .apply { inset(bloodWidth.toAdjust(), bloodWidth.toAdjust()) },
                Paint().apply {
                    isAntiAlias = true
                    xfermode = PorterDuffXfermode(PorterDuff.Mode.CLEAR)
                }
            )
            // Composites the guide layer over the clipped image.
            canvas.restore()

        }


    }

    /**
     * Shrinks one side to match the badge aspect ratio: measured 400×600 with a square badge
     * becomes 400×400.
     */
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        val ratio = badgeSize.width.toFloat() / badgeSize.height.toFloat()
        val widthRatio = measuredWidth.toFloat() / measuredHeight.toFloat()
        if (ratio > widthRatio) {
            setMeasuredDimension(measuredWidth, (measuredWidth.toFloat() / ratio).toInt())
        } else {
            setMeasuredDimension((measuredHeight.toFloat() * ratio).toInt(), measuredHeight)
        }
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        // A 390×390 view with a 780×780 badge gives (0.5 + 0.5)/2 = 0.5.
        scale = ((width.toFloat() / badgeSize.width.toFloat()) + (height.toFloat() / badgeSize.height.toFloat())) / 2
    }

    /**
     * Takes badge pixels; the scale is unchanged, so a redraw is enough.
     */
    fun setBloodWidth(width: Int) {
        bloodWidth = width
        invalidate()
    }

    /**
     * BitmapFactory returns null for a file it cannot decode, which leaves the view without a
     * background.
     */
    fun setMaterialImageFile(file: File) {
        materialBitmap = BitmapFactory.decodeFile(file.absolutePath)
        invalidate()
    }
}
