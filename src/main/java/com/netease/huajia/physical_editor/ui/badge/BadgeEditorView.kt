/*
 * Draws a dark fill and the transformed picture, then, outside editing mode, the blood image
 * tinted to one color, with the view sized to the blood image's aspect ratio. badgeSize sets the
 * default size of the exported front and mask bitmaps. It is also the size requested for the
 * optional background image. setBackgroundImageUrl issues a load of that image when it is set.
 * savePreview later fetches the image on a background dispatcher and stacks background or mask,
 * picture and mask clipping at view size. If a URL is set but the image cannot be obtained, no
 * preview is produced.
 */
package com.netease.huajia.physical_editor.ui.badge

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.PaintFlagsDrawFilter
import android.graphics.PorterDuff
import android.graphics.PorterDuffColorFilter
import android.graphics.PorterDuffXfermode
import android.graphics.Rect
import android.graphics.RectF
import android.util.AttributeSet
import android.util.Size
import app.ext2.awaitDefault
import app.ext2.awaitMain
import app.image2.FitMode
import app.image2.ImageUrlBuilder
import app.image2.LoadingScene
import app.imageloader.ImageLoader
import com.netease.huajia.physical_editor.ui.BaseEditorView
import com.netease.huajia.physical_editor.ui.BitmapCopyHelper
import java.io.File
import res.ColorRes

class BadgeEditorView(
    context: Context, attributeSet: AttributeSet
) : BaseEditorView(context, attributeSet) {
    /**
     * While null, onDraw draws nothing and onMeasure keeps the default measured size.
     */
    private var bloodImage: Bitmap? = null
    private var maskFile: File? = null
    /**
     * A null or empty value means savePreview uses the mask itself as its base layer instead of a
     * background.
     */
    private var backgroundImageUrl: String? = null
    /**
     * SRC_IN keeps the blood image's alpha but replaces every color with the tint.
     */
    private var tintPaint: Paint? = null

    /**
     * Defaults to 590x590. Call setBadgeSize before setBackgroundImageUrl so the early load and
     * the later fetch build requests with the same width and height.
     */
    var badgeSize: Size = Size(590, 590)
        private set

    init {
        val color = context.getColor(ColorRes.bloodTint)
        tintPaint = Paint().apply {
            this.colorFilter = PorterDuffColorFilter(color, PorterDuff.Mode.SRC_IN)
        }
    }

    fun setBadgeSize(widthPx: Int, heightPx: Int) {
        badgeSize = Size(widthPx, heightPx)
    }

    fun setBloodImageFile(file: File) {
        bloodImage = BitmapFactory.decodeFile(file.absolutePath)
        // A relayout is needed because onMeasure derives the view's size from this image's aspect
        // ratio.
        requestLayout()
    }

    fun setMaskImageFile(file: File) {
        maskFile = file
    }

    @SuppressLint("DrawAllocation")
    override fun onDraw(canvas: Canvas) {
        if (bloodImage == null) {
            return
        }
        canvas.setDrawFilter(
            PaintFlagsDrawFilter(
                0, Paint.ANTI_ALIAS_FLAG or Paint.FILTER_BITMAP_FLAG
            ))
        canvas.drawColor(0xFF282828.toInt())

        if (imageBitmap != null) {
            canvas.save()
            canvas.concat(imageTransformMatrix)
            canvas.drawBitmap(imageBitmap!!, null, imageOriginRect, null)
            canvas.restore()
        }

        if (!isEditingMode) {
            canvas.drawBitmap(bloodImage!!, null, Rect(0, 0, width, height), tintPaint)
        }
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        if (bloodImage != null) {
            // Shrink the measured size to the blood image's aspect ratio
            val scale = (measuredWidth.toFloat() / bloodImage!!.width)
                .coerceAtMost(measuredHeight.toFloat() / bloodImage!!.height)
            setMeasuredDimension((bloodImage!!.width * scale).toInt(), (bloodImage!!.height * scale).toInt())
        }
    }

    fun setBackgroundImageUrl(url: String?) {
        backgroundImageUrl = url

        if (!url.isNullOrEmpty()) {
            // The result is ignored here. loadBackgroundImageBitmap rebuilds the same URL, size,
            // scene and fit mode when the preview is saved.
            ImageLoader.loadFile(
                context = this@BadgeEditorView.context,
                data = ImageUrlBuilder.buildUrl(
                    url = url,
                    width = badgeSize.width,
                    height = badgeSize.height,
                    scene = LoadingScene.PHYSICAL_EDITOR,
                    fitMode = FitMode.FIT,
                ),
            )
        }
    }

    private suspend fun loadBackgroundImageBitmap(): Bitmap? {
        // Only null is rejected here, because savePreview screens out an empty URL before calling.
        val url = backgroundImageUrl ?: return null
        return awaitDefault {
            // A null file ends only the awaitDefault block with null, not the enclosing function.
            val file = ImageLoader.fetchFile(
                context = this@BadgeEditorView.context,
                data = ImageUrlBuilder.buildUrl(
                    url = url,
                    width = badgeSize.width,
                    height = badgeSize.height,
                    scene = LoadingScene.PHYSICAL_EDITOR,
                    fitMode = FitMode.FIT,
                ),
            ) ?: return@awaitDefault null
            BitmapFactory.decodeFile(file.absolutePath)
        }
    }

    fun renderFrontBitmap(
        frontWidth: Int? = null,
        frontHeight: Int? = null
    ): Bitmap? {
        if (imageBitmap == null) {
            return null
        }
        // The output defaults to badgeSize. The scale factors map view coordinates to output
        // coordinates, so a 295-wide view exported at 590 gives scaleW = 2 and keeps the picture's
        // relative placement.
        val frontWidth = frontWidth ?: badgeSize.width
        val frontHeight = frontHeight ?: badgeSize.height
        val result = Bitmap.createBitmap(frontWidth, frontHeight, Bitmap.Config.ARGB_8888)
        val scaleW = frontWidth.toFloat() / width
        val scaleH = frontHeight.toFloat() / height
        val canvas = Canvas(result)
        canvas.save()
        val matrix = Matrix(imageTransformMatrix).apply {
            val matrixScale = Matrix()
            matrixScale.postScale(scaleW, scaleH)
            postConcat(matrixScale)
        }
        canvas.concat(matrix)
        canvas.drawBitmap(imageBitmap!!, null, imageOriginRect, null)
        canvas.restore()
        return result
    }

    fun composeMaskBitmap(
        maskWidth: Int? = null, maskHeight: Int? = null
    ): Bitmap? {
        // The target is allocated before the mask file is checked. A missing file or an
        // undecodable image still makes the function return null.
        val maskBitmap = Bitmap.createBitmap(
            maskWidth ?: badgeSize.width,
            maskHeight ?: badgeSize.height,
            Bitmap.Config.ARGB_8888,
        )
        kotlin.run {
            maskFile?.let {
                val bitmap = kotlin.run {
                    BitmapFactory.decodeFile(it.absolutePath) ?: return@run null
                } ?: return null
                val canvas = Canvas(maskBitmap)
                val sw = maskBitmap.width.toFloat()
                val sh = maskBitmap.height.toFloat()
                // The mask is stretched over the full output rect, so its aspect ratio is not
                // preserved.
                canvas.drawBitmap(bitmap, null, RectF(0f, 0f, sw, sh), null)
            } ?: return null
        }
        return maskBitmap
    }

    suspend fun savePreview(): Bitmap? {
        if (imageBitmap == null) {
            return null
        }
        if (maskFile == null) {
            return null
        }
        // A missing URL just means no background. A set URL whose image cannot be fetched or
        // decoded aborts the whole preview.
        val background = if (backgroundImageUrl.isNullOrEmpty()) {
            null
        } else {
            loadBackgroundImageBitmap() ?: return null
        }
        val result = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)

        val maskBitmap = BitmapFactory.decodeFile(maskFile!!.absolutePath)
        val maskBitmapLetterbox = letterboxBitmap(maskBitmap, width, height)


        val canvas = Canvas(result)

        background?.let { bitmap ->
            // Center-crop the background so it covers the whole canvas
            val canvasRatio = canvas.width.toFloat() / canvas.height
            val bitmapRatio = bitmap.width.toFloat() / bitmap.height
            // Picks the larger scale so the background covers the canvas. For example, a 400x400
            // canvas and a 200x100 bitmap give bitmapRatio 2 > 1, so ratio = 400/100 = 4. That
            // yields an 800x400 image offset by -200 horizontally.
            val ratio = if (bitmapRatio < canvasRatio) canvas.width * 1.0F / bitmap.width else canvas.height * 1.0F / bitmap.height
            val newBounds = RectF(
                (canvas.width  - bitmap.width * ratio) / 2,
                (canvas.height - bitmap.height * ratio) / 2,
                (canvas.width  - bitmap.width * ratio) / 2 + bitmap.width * ratio,
                (canvas.height - bitmap.height * ratio) / 2 + bitmap.height * ratio
            )

            canvas.drawBitmap(bitmap, null, newBounds, null)
            // DST_IN cuts the background to the mask's shape before the picture is drawn on top.
            canvas.drawBitmap(maskBitmapLetterbox, 0f, 0f, Paint().apply {
                isAntiAlias = true
                xfermode = PorterDuffXfermode(PorterDuff.Mode.DST_IN)
            })
        } ?: kotlin.run {
            // Without a background, the letterboxed mask is drawn at full alpha as the base layer.
            canvas.drawBitmap(maskBitmapLetterbox, 0f, 0f, Paint().apply {
                isAntiAlias = true
            })
        }
        canvas.save()
        canvas.concat(imageTransformMatrix)
        canvas.drawBitmap(imageBitmap!!, null, imageOriginRect, null)
        canvas.restore()
        // This second DST_IN clips the picture and everything beneath it to the mask, so nothing
        // outside the mask's shape is kept.
        canvas.drawBitmap(maskBitmapLetterbox, 0f, 0f, Paint().apply {
            isAntiAlias = true
            xfermode = PorterDuffXfermode(PorterDuff.Mode.DST_IN)
        })
        return result
    }

    suspend fun saveWhiteInk(): Bitmap? {
        // The white-ink bitmap comes from the front render at badgeSize, not from the view-size
        // preview, and the conversion runs inside awaitMain.
        val bitmap = renderFrontBitmap()
        return awaitMain {
            BitmapCopyHelper.createWhiteInkBitmap(bitmap)
        }
    }
}
