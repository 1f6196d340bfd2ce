/*
 * An Android editor view that shows a user image under a tinted outline overlay and builds bitmaps
 * from it for export. The blood-overlay file sets the view's aspect ratio through onMeasure, and
 * specificationSize sets the pixel size of exports and of image requests. The user image is drawn
 * through imageTransformMatrix and imageOriginRect from BaseEditorView in three places: onDraw on
 * screen, exportImageBitmap at spec size, and savePreview at view size. savePreview also needs the
 * mask file and the AldaVia URL to be set first, and it loads the remote images off the calling
 * path before compositing.
 */
package com.netease.huajia.physical_editor.ui.edge_covering_acrylic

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
import app.image2.LoadingScene
import app.image2.FitMode
import app.image2.ImageUrlBuilder
import app.imageloader.ImageLoader
import com.netease.huajia.physical_editor.ui.BaseEditorView
import com.netease.huajia.physical_editor.ui.BitmapCopyHelper
import res.ColorRes
import java.io.File

class AldaViaAcrylicEditorView @JvmOverloads constructor(
    context: Context,
    attributeSet: AttributeSet
) : BaseEditorView(context, attributeSet) {

    companion object

    private var bloodBitmap: Bitmap? = null
    private var maskFile: File? = null

    private var aldaViaUrl: String? = null
    private var backgroundImageUrl: String? = null

    /**
     * Pixel size used to export bitmaps and to request images; viewScale is derived from it, so
     * image-loading calls made before a change use the old size.
     */
    var specificationSize = Size(1252, 1252)
        private set
    /**
     * Replaces the spec size and refreshes viewScale right away if the view is already laid out.
     */
    fun setSpecificationSize(widthPx: Int, heightPx: Int) {
        this.specificationSize = Size(widthPx, heightPx)
        // onSizeChanged computes viewScale only when the view's size changes, so it is redone here.
        if (width > 0 && height > 0) {
            // Same averaged ratio as in onSizeChanged, e.g. a 626x626 view with a 1252x1252 spec
            // gives (0.5 + 0.5) / 2 = 0.5.
            viewScale = (width.toFloat() / specificationSize.width + height.toFloat() / specificationSize.height) / 2
        }
    }

    /**
     * SRC_IN as a color filter replaces each pixel's color with the bloodTint color and keeps its
     * alpha, so the overlay's shape is drawn in a single tint.
     */
    private val paint = Paint().apply {
        colorFilter = PorterDuffColorFilter(context.getColor(ColorRes.bloodTint), PorterDuff.Mode.SRC_IN)
    }

    @SuppressLint("DrawAllocation")
    override fun onDraw(canvas: Canvas) {
        // Nothing is drawn, not even the background fill, until a blood bitmap has been decoded.
        if (bloodBitmap == null) {
            return
        }
        canvas.drawFilter = PaintFlagsDrawFilter(
            0,
            Paint.FILTER_BITMAP_FLAG or Paint.ANTI_ALIAS_FLAG
        )
        canvas.drawColor(0xFF282828.toInt())
        if (imageBitmap != null) {
            canvas.apply {
                save()
                concat(imageTransformMatrix)
                // The matrix is applied after save and undone by restore, so the overlay below is
                // drawn in plain view coordinates.
                drawBitmap(imageBitmap!!, null, imageOriginRect, null)
                restore()
            }
        }
        // In editing mode only the user image is shown; the overlay is stretched to the full view,
        // which keeps its proportions because onMeasure has already matched the view to its aspect
        // ratio.
        if (!isEditingMode) {
            // 绘制着色后的出血线叠层
            canvas.drawBitmap(bloodBitmap!!, null, Rect(0, 0, width, height), paint)
        }
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        bloodBitmap?.let {
            // Fits the blood bitmap inside the measured space. For example, a 1000x500 bitmap in
            // 800x800 gives min(0.8, 1.6) = 0.8, so the view becomes 800x400.
            val scale = (measuredWidth.toFloat() / it.width).coerceAtMost(measuredHeight.toFloat() / it.height)
            setMeasuredDimension((it.width * scale).toInt(), (it.height * scale).toInt())
        }
    }

    /**
     * Ratio of view pixels to spec pixels, used to turn spec-sized lengths such as the 36px border
     * into view pixels.
     */
    private var viewScale: Float = 1f

    private fun scaleByViewScale(value: Float) = value * viewScale

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)

        // 视图尺寸（px） / Spec的像素尺寸
        val scaleX = width.toFloat() / specificationSize.width
        val scaleY = height.toFloat() / specificationSize.height
        viewScale = (scaleX + scaleY) / 2
    }

    fun setBloodImageFile(file: File) {
        // BitmapFactory returns null when the file can't be decoded, which leaves the view blank.
        // requestLayout is needed because onMeasure takes its size from this bitmap.
        bloodBitmap = BitmapFactory.decodeFile(file.absolutePath)
        requestLayout()
    }

    fun setMaskImageFile(file: File) {
        // Only the file is stored; it is decoded on demand by loadMaskBitmap and savePreview.
        maskFile = file
    }

    fun setBackgroundImageUrl(url: String?) {
        backgroundImageUrl = url
        if (!url.isNullOrEmpty()) {
            // Starts a load of the spec-sized FIT variant of the URL; the bitmap itself is fetched
            // again later by loadImageBitmap with the same parameters.
            ImageLoader.loadFile(
                context,
                ImageUrlBuilder.buildUrl(
                    url = url,
                    width = specificationSize.width,
                    height = specificationSize.height,
                    scene = LoadingScene.PHYSICAL_EDITOR,
                    fitMode = FitMode.FIT
                )
            )
        }
    }

    fun setAldaViaImageUrl(url: String) {
        aldaViaUrl = url
        ImageLoader.loadFile(
            context,
            ImageUrlBuilder.buildUrl(
                url = url,
                width = specificationSize.width,
                height = specificationSize.height,
                scene = LoadingScene.PHYSICAL_EDITOR,
                fitMode = FitMode.FIT
            )
        )
    }

    /**
     * Returns null for a null URL or when fetchFile yields no file; otherwise it decodes the file
     * inside awaitDefault.
     */
    private suspend fun loadImageBitmap(url: String?): Bitmap? {
        if (url == null) {
            return null
        }
        return awaitDefault {
            val file = ImageLoader.fetchFile(
                context,
                ImageUrlBuilder.buildUrl(
                    url = url,
                    width = specificationSize.width,
                    height = specificationSize.height,
                    scene = LoadingScene.PHYSICAL_EDITOR,
                    fitMode = FitMode.FIT
                )
            ) ?: return@awaitDefault null
            BitmapFactory.decodeFile(file.absolutePath)
        }
    }

    fun exportImageBitmap(): Bitmap? {
        if (imageBitmap == null) {
            return null
        }
        val bitmap = Bitmap.createBitmap(specificationSize.width, specificationSize.height, Bitmap.Config.ARGB_8888)
        // Converts the view-space transform to spec pixels. For example, a 626px-wide view and a
        // 1252px spec give scaleX = 2, so content at view x = 100 lands at x = 200.
        val scaleX = specificationSize.width.toFloat() / width
        val scaleY = specificationSize.height.toFloat() / height
        Canvas(bitmap).apply {
            save()
            // The copy keeps imageTransformMatrix unchanged, and postConcat applies the scale
            // after the user's transform.
            concat(Matrix(imageTransformMatrix).apply { postConcat(Matrix().apply { postScale(scaleX, scaleY) }) })
            drawBitmap(imageBitmap!!, null, imageOriginRect, null)
            restore()
        }
        return bitmap
    }

    fun loadMaskBitmap(): Bitmap? {
        maskFile?.let {
            return BitmapFactory.decodeFile(it.absolutePath)
        }
        return null
    }

    /**
     * Returns null if there is no user image, no mask file, or either remote image fails to load.
     * The result has the view's size, not the spec size.
     */
    suspend fun savePreview(): Bitmap? {
        if (imageBitmap == null) {
            return null
        }
        if (maskFile == null) {
            return null
        }
        val italyJokeBitmap = loadImageBitmap(aldaViaUrl) ?: return null
        val result = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
        // The mask is fitted to the view size so it lines up pixel for pixel with the canvas when
        // drawn at 0,0.
        val maskBitmap = letterboxBitmap(BitmapFactory.decodeFile(maskFile!!.absolutePath), width, height)

        val canvas = Canvas(result)

        val canvasDisplayRatio = canvas.width.toFloat() / canvas.height

        if (backgroundImageUrl.isNullOrEmpty()) {
            // 背景为白色，透明度约10%
            canvas.drawRect(
                0f,
                0f,
                canvas.width.toFloat(),
                canvas.height.toFloat(),
                Paint().apply {
                    isAntiAlias = true
                    color = 0xFFFFFFFF.toInt()
                    alpha = 25
                }
            )
        } else {
            val backgroundBitmap = loadImageBitmap(backgroundImageUrl) ?: return null
            val bitmapDisplayRatio = backgroundBitmap.width.toFloat() / backgroundBitmap.height

            // Cover-style scaling. For example, an 800x400 canvas (ratio 2) and a 1000x1000 image
            // (ratio 1) give scale 0.8, so the image is drawn 800x800 at top -200 and cropped top
            // and bottom.
            val scale =
                if (bitmapDisplayRatio < canvasDisplayRatio) 1 * canvas.width * 1f / backgroundBitmap.width else 1 * canvas.height * 1f / backgroundBitmap.height

            canvas.drawBitmap(
                backgroundBitmap,
                null,
                RectF(
                    (canvas.width - backgroundBitmap.width * scale) / 2,
                    (canvas.height - backgroundBitmap.height * scale) / 2,
                    (canvas.width - backgroundBitmap.width * scale) / 2 + backgroundBitmap.width * scale,
                    (canvas.height - backgroundBitmap.height * scale) / 2 + backgroundBitmap.height * scale
                ),
                null
            )
        }

        // 绘制用户图像
        canvas.save()
        canvas.concat(imageTransformMatrix)
        canvas.drawBitmap(imageBitmap!!, null, imageOriginRect, null)
        canvas.restore()

        // 蒙版裁掉面外
        canvas.drawBitmap(
            maskBitmap,
            0f,
            0f,
            Paint().apply {
                isAntiAlias = true
                xfermode = PorterDuffXfermode(PorterDuff.Mode.DST_IN)
            }
        )

        // 覆膜效果
        canvas.saveLayer(
            0f,
            0f,
            canvas.width.toFloat(),
            canvas.height.toFloat(),
            null,
            Canvas.ALL_SAVE_FLAG
        )
        // The AldaVia image is drawn into a separate layer with the same cover scaling as the
        // background, so the cut below affects only this image.
        val bitmapDisplayRatio = italyJokeBitmap.width.toFloat() / italyJokeBitmap.height
        val scale =
            if (bitmapDisplayRatio < canvasDisplayRatio) 1 * canvas.width * 1f / italyJokeBitmap.width else 1 * canvas.height * 1f / italyJokeBitmap.height
        canvas.drawBitmap(
            italyJokeBitmap,
            null,
            RectF(
                (canvas.width - italyJokeBitmap.width * scale) / 2,
                (canvas.height - italyJokeBitmap.height * scale) / 2,
                (canvas.width - italyJokeBitmap.width * scale) / 2 + italyJokeBitmap.width * scale,
                (canvas.height - italyJokeBitmap.height * scale) / 2 + italyJokeBitmap.height * scale
            ),
            null
        )
        // 显示边界
        val layer = Bitmap.createBitmap(canvas.width, canvas.height, Bitmap.Config.ARGB_8888)
        // Fractions are multiplied by the canvas size, which assumes the mask was fitted to that
        // same size.
        val maskBounds = computeMaskBounds(maskBitmap)

        val rect = RectF(
            maskBounds.left * canvas.width,
            maskBounds.top * canvas.height,
            maskBounds.right * canvas.width,
            maskBounds.bottom * canvas.height
        )
        val paddedRect = RectF(rect)
        // A negative inset grows the rect by 36 spec pixels per side, e.g. 18px when viewScale is
        // 0.5.
        paddedRect.inset(-scaleByViewScale(36f), -scaleByViewScale(36f))

        val layerPaint = Canvas(layer)
        layerPaint.drawRect(
            paddedRect,
            Paint().apply {
                isAntiAlias = true
                color = 0xFFFFFFFF.toInt()
            }
        )
        // 挖空蒙版边界内的区域
        layerPaint.drawRect(
            rect,
            Paint().apply {
                isAntiAlias = true
                color = 0xFFFFFFFF.toInt()
                xfermode = PorterDuffXfermode(PorterDuff.Mode.CLEAR)
            }
        )
        // 合成图层
        canvas.drawBitmap(
            layer,
            0f,
            0f,
            Paint().apply {
                isAntiAlias = true
                xfermode = PorterDuffXfermode(PorterDuff.Mode.DST_IN)
            }
        )
        canvas.restore()

        return result
    }

    suspend fun saveWhiteInk(): Bitmap? {
        // Renders at spec size first, then builds the white-ink bitmap inside awaitMain.
        val image = exportImageBitmap() ?: return null
        return awaitMain {
            BitmapCopyHelper.createWhiteInkBitmap(image)
        }
    }

    /**
     * 计算Bitmap中的透明边界，返回一个RectF，表示Bitmap中的透明边界。
     * 以百分比（0-1）表示。
     */
    private fun computeMaskBounds(maskBitmap: Bitmap): RectF {
        // These locals shadow the view's width and height, so every ratio below is relative to the
        // mask bitmap.
        val width = maskBitmap.width
        val height = maskBitmap.height

        var left = 0
        var right = 0
        var top = 0
        var bottom = 0

        // Only the middle row and middle column are scanned, so the bounds are where those two
        // lines first and last meet a non-zero pixel, not a full bounding box.
        for (x in 0 until width) {
            val pixel = maskBitmap.getPixel(x, height / 2)
            if (pixel != 0) {
                left = x
                break
            }
        }

        for (x in width - 1 downTo 0) {
            val pixel = maskBitmap.getPixel(x, height / 2)
            if (pixel != 0) {
                // The right and bottom edges are exclusive. For example, with width 100 and
                // non-zero pixels from x = 10 to x = 89, the result is left 0.1 and right 0.9.
                right = x + 1
                break
            }
        }

        for (y in 0 until height) {
            val pixel = maskBitmap.getPixel(width / 2, y)
            if (pixel != 0) {
                top = y
                break
            }
        }

        for (y in height - 1 downTo 0) {
            val pixel = maskBitmap.getPixel(width / 2, y)
            if (pixel != 0) {
                bottom = y + 1
                break
            }
        }
        // If a scan line holds no non-zero pixel, both of its edges stay 0.
        return RectF(left.toFloat() / width, top.toFloat() / height, right.toFloat() / width, bottom.toFloat() / height)
    }
}
