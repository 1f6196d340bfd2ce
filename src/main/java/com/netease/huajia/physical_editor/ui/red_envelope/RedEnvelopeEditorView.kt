/*
 * Builds a red-envelope picture from stacked layers: a fixed background resource, the user image
 * drawn through the inherited `imageTransformMatrix`, an overlay decoded from a URL, and, on
 * screen only, a tinted border bitmap. `onDraw` paints nothing until `setBloodBitmap` supplies
 * that border. `saveFront` repaints the same layers at the size given to `setImageSize`, scaling
 * the view-space transform to fit. `savePreview` cuts view-sized renders with mask resources and
 * lays the pieces out on a square canvas. `setImageSize` should come before `loadImage` and the
 * saves, because URL sizing and output bitmaps read `imageSize`, and its 0×0 default is not a
 * valid bitmap size.
 */
package com.netease.huajia.physical_editor.ui.red_envelope

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.DashPathEffect
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.PaintFlagsDrawFilter
import android.graphics.PorterDuff
import android.graphics.PorterDuffColorFilter
import android.graphics.PorterDuffXfermode
import android.graphics.RectF
import android.util.AttributeSet
import android.util.Size
import com.netease.huajia.utils.dpToPx
import app.ext2.awaitDefault
import app.image2.FitMode
import app.image2.ImageUrlBuilder
import app.image2.LoadingScene
import app.imageloader.ImageLoader
import com.netease.huajia.physical_editor.ui.BaseEditorView
import editorres.Drawables
import res.ColorRes

class RedEnvelopeEditorView(context: Context, attrs: AttributeSet) :
    BaseEditorView(context, attrs) {

    /**
     * Decoded once when the view is built, then stretched into whatever rect it is drawn in.
     */
    private val backgroundBitmap = BitmapFactory.decodeResource(resources, Drawables.redEnvelopeBackground)

    /**
     * Set by the `loadImage` callback or lazily by the save methods, and cleared by `clearImage`.
     */
    private var overlayBitmap: Bitmap? = null

    /**
     * Kept even when null or empty, so the saves can tell whether an overlay is still expected.
     */
    private var imageUrl: String? = null

    private var borderBitmap: Bitmap? = null
    /**
     * Dashes of 4dp with 4dp gaps and a 2dp stroke, light grey at alpha 178 of 255 (about 70%).
     */
    private var borderPaint = Paint().apply {
        isAntiAlias = true
        style = Paint.Style.STROKE
        pathEffect = DashPathEffect(floatArrayOf(dpToPx(4, context).toFloat(), dpToPx(4, context).toFloat()), 0f)
        strokeWidth = dpToPx(2, context).toFloat()
        color = 0xFFF0F0F0.toInt()
        alpha = 178
    }

    /**
     * SRC_IN keeps each pixel's alpha but replaces its colour with `bloodTint`, so the border
     * bitmap only gives the shape.
     */
    private var tintPaint = Paint().apply {
        colorFilter =
            PorterDuffColorFilter(context.getColor(ColorRes.bloodTint), PorterDuff.Mode.SRC_IN)
    }


    /**
     * Output pixel size for `saveFront` and for URL image requests; view size is separate.
     */
    private var imageSize = Size(0, 0)

//    ---------------------------蒙版相关-----------------------------
    /**
     * 枚举所有不透明像素，输出包络矩形
     * @return [RectF] 每一边的范围为 0-1
     */
    private fun findOpaqueBounds(maskBitmap: Bitmap): RectF {
        val w = maskBitmap.width
        val h = maskBitmap.height
        // `getPixels` with a stride of w stores pixel (x, y) at index y*w + x, which is why x and
        // y come from i % w and i / w below.
        val pixels = IntArray(w * h)
        maskBitmap.getPixels(pixels, 0, w, 0, 0, w, h)

        var minX = Int.MAX_VALUE
        var minY = Int.MAX_VALUE
        var maxX = Int.MIN_VALUE
        var maxY = Int.MIN_VALUE

        for (i in pixels.indices) {
            // Any pixel whose packed ARGB int isn't zero counts. For a 100×50 mask opaque only at
            // indices 205 and 310, x spans 5..10 and y spans 2..3.
            if (pixels[i] != 0) { // 非透明像素
                val x = i % w
                val y = i / w
                if (x < minX) minX = x
                if (x > maxX) maxX = x
                if (y < minY) minY = y
                if (y > maxY) maxY = y
            }
        }

        // 如果整个 mask 都是透明的，返回空 Rect
        if (minX == Int.MAX_VALUE) return RectF()

        // Returned edges are divided by the size, with right and bottom one past the last opaque
        // pixel; e.g. with an opaque column 99 of w = 100, right is 1.0.
        return RectF(
            minX / w.toFloat(),
            minY / h.toFloat(),
            (maxX + 1) / w.toFloat(),
            (maxY + 1) / h.toFloat()
        )
    }

    /**
     * Paints background, transformed user image and overlay at view size, keeps only where the
     * mask is opaque, and crops to the mask's bounding box. With bounds 0.25..0.75 across a
     * 400px-wide view, the result is 200px wide. `imageBitmap` must be non-null, which both
     * callers check first.
     */
    private fun renderMaskedRegion(maskResId: Int): Bitmap {
        val maskBitmap = BitmapFactory.decodeResource(context.resources, maskResId)
        val rect = findOpaqueBounds(maskBitmap)
        val res = Bitmap.createBitmap(
            ((rect.right - rect.left) * width).toInt(),
            ((rect.bottom - rect.top) * height).toInt(),
            Bitmap.Config.ARGB_8888
        )
        val canvas = Canvas(res)
        // Moves the top-left of the bounding box to the origin, so the view-space drawing below
        // lands in the cropped bitmap.
        canvas.translate(-width * rect.left, -height * rect.top)
        canvas.drawBitmap(
            backgroundBitmap,
            null,
            RectF(0f, 0f, width.toFloat(), height.toFloat()),
            null
        )
        // save/restore keep the user transform off the overlay and mask drawn after it.
        canvas.save()
        canvas.concat(imageTransformMatrix)
        canvas.drawBitmap(imageBitmap!!, null, imageOriginRect, null)
        canvas.restore()
        overlayBitmap?.let { overlay ->
            canvas.drawBitmap(overlay, null, RectF(0f, 0f, width.toFloat(), height.toFloat()), null)
        }
        // DST_IN scales what is already drawn by the mask's alpha. The mask is stretched over the
        // full view so its fractions line up with the crop.
        canvas.drawBitmap(
            maskBitmap,
            null,
            RectF(0f, 0f, width.toFloat(), height.toFloat()),
            Paint(Paint.ANTI_ALIAS_FLAG).apply {
                xfermode = PorterDuffXfermode(PorterDuff.Mode.DST_IN)
            }
        )
        return res
    }
//    ---------------------------蒙版相关-----------------------------

    suspend fun saveFront(): Bitmap? {
        if (imageBitmap == null) {
            return null
        }
        // Fetches the overlay if a URL was set but never loaded. A failed fetch makes the whole
        // save return null rather than saving without the overlay.
        if (!imageUrl.isNullOrEmpty() && overlayBitmap == null) {
            overlayBitmap = loadImageBitmap(imageUrl) ?: return null
        }
        val res = Bitmap.createBitmap(imageSize.width, imageSize.height, Bitmap.Config.ARGB_8888)
        // View-to-output ratios. An 800×1000 output from a 400×500 view gives 2 on each axis.
        val scale = imageSize.width.toFloat() / width
        val scaleY = imageSize.height.toFloat() / height
        val canvas = Canvas(res)
        canvas.drawBitmap(
            backgroundBitmap,
            null,
            RectF(0f, 0f, canvas.width.toFloat(), canvas.height.toFloat()),
            null
        )
        canvas.save()
        // Works on a copy so the on-screen matrix is unchanged. postConcat applies the output
        // scaling after the user's transform.
        val userMatrix = Matrix(imageTransformMatrix)
        val scalePostMatrix = Matrix()
        scalePostMatrix.postScale(scale, scaleY)
        userMatrix.postConcat(scalePostMatrix)
        canvas.concat(userMatrix)
        canvas.drawBitmap(imageBitmap!!, null, imageOriginRect, null)
        canvas.restore()
        overlayBitmap?.let { overlay ->
            canvas.drawBitmap(
                overlay,
                null,
                RectF(0f, 0f, canvas.width.toFloat(), canvas.height.toFloat()),
                null
            )
        }
        return res
    }

    suspend fun savePreview(): Bitmap? {
        if (imageBitmap == null) {
            return null
        }
        if (!imageUrl.isNullOrEmpty() && overlayBitmap == null) {
            overlayBitmap = loadImageBitmap(imageUrl) ?: return null
        }

        // Square canvas as wide as the view.
        val res = Bitmap.createBitmap(width, width, Bitmap.Config.ARGB_8888)

        // Each crop is a view-sized render cut by a different mask resource.
        val tlT = renderMaskedRegion(Drawables.previewTopMask)
        val trT = renderMaskedRegion(Drawables.previewLeftMask)
        val trB = renderMaskedRegion(Drawables.previewBottomMask)

        // Fractions of the canvas: each panel is 0.416 wide and 0.416 tall, so both panels are
        // square on the square canvas.
        val posRight = RectF(
            0.5226667f,
            0.292f,
            0.9386667f,
            0.708f,
        )

        val posLeft = RectF(
            0.06133333f,
            0.292f,
            0.47733334f,
            0.708f,
        )

        // Same width as the right panel, with height following tlT's aspect ratio. A 300×150 crop
        // gives a height of 0.208, the upper half of the panel.
        val realRight = RectF(
            posRight.left,
            posRight.top,
            posRight.right,
            posRight.top + posRight.width() * (tlT.height.toFloat() / tlT.width),
        )

        val canvas = Canvas(res)
        // The bottom-mask crop fills the whole right panel and is drawn first, so later layers
        // cover it.
        canvas.drawBitmap(
            trB,
            null,
            RectF(
                posRight.left * canvas.width,
                posRight.top * canvas.height,
                posRight.right * canvas.width,
                posRight.bottom * canvas.height,
            ),
            null
        )

        val flipMatrix = Matrix()
        val realRightOnCanvas = RectF(
            realRight.left * canvas.width,
            realRight.top * canvas.height,
            realRight.right * canvas.width,
            realRight.bottom * canvas.height,
        )
        // FILL maps tlT's pixel bounds exactly onto the target rect, so the flip about that rect's
        // centre keeps it inside the same area.
        flipMatrix.setRectToRect(
            RectF(0f, 0f, tlT.width.toFloat(), tlT.height.toFloat()),
            realRightOnCanvas,
            Matrix.ScaleToFit.FILL
        )
        // mirror vertically around the target area's center
        flipMatrix.postScale(1f, -1f, realRightOnCanvas.centerX(), realRightOnCanvas.centerY())
        canvas.drawBitmap(tlT, flipMatrix, null)

        // The cover resource is decoded on every call and drawn over both right-panel crops.
        canvas.drawBitmap(
            BitmapFactory.decodeResource(context.resources, Drawables.previewCover),
            null,
            RectF(
                posRight.left * canvas.width,
                posRight.top * canvas.height,
                posRight.right * canvas.width,
                posRight.bottom * canvas.height,
            ),
            null
        )

        // The left-mask crop fills the left panel. Nothing is drawn over it.
        canvas.drawBitmap(
            trT,
            null,
            RectF(
                posLeft.left * canvas.width,
                posLeft.top * canvas.height,
                posLeft.right * canvas.width,
                posLeft.bottom * canvas.height,
            ),
            null
        )
        return res
    }

    /**
     * The URL is stored before the empty check. An empty URL returns without changing
     * `overlayBitmap` and without calling either callback.
     */
    fun loadImage(url: String?, onLoadReady: () -> Unit, onLoadFail: () -> Unit) {
        imageUrl = url
        if (url.isNullOrEmpty()) {
            return
        }
        // Calls the inherited overload with the output size. On success it decodes the returned
        // file, redraws, and only then calls `onLoadReady`.
        loadImage(url, imageSize.width, imageSize.height, {
            overlayBitmap = BitmapFactory.decodeFile(it.absolutePath)
            invalidate()
            onLoadReady()
        }, {
            onLoadFail()
        })
    }

    /**
     * Drops only the overlay and its URL. The user image and its transform are left as they are.
     */
    override fun clearImage() {
        imageUrl = null
        overlayBitmap = null
        invalidate()
    }

    /**
     * No redraw here. The size only affects later loads and saves.
     */
    fun setImageSize(width: Int, height: Int) {
        imageSize = Size(width, height)
    }

    fun getRedEnvelopeImageSize(): Size {
        return imageSize
    }

    /**
     * Requests the URL sized to `imageSize` with FIT, inside `awaitDefault`. A null URL or a
     * missing file gives null.
     */
    private suspend fun loadImageBitmap(url: String?): Bitmap? {
        if (url == null) {
            return null
        }
        return awaitDefault {
            val loadPath = ImageUrlBuilder.buildUrl(
                url,
                imageSize.width,
                imageSize.height,
                LoadingScene.PHYSICAL_EDITOR,
                fitMode = FitMode.FIT
            )
            val file = ImageLoader.fetchFile(context, loadPath) ?: return@awaitDefault null
            return@awaitDefault BitmapFactory.decodeFile(file.absolutePath)
        }
    }

    /**
     * RectFs and the draw filter are created on every frame.
     */
    @SuppressLint("DrawAllocation")
    override fun onDraw(canvas: Canvas) {
        // The whole frame stays blank until a border bitmap is set.
        if (borderBitmap != null) {
            // Turns on anti-aliasing and bitmap filtering for every draw on this canvas, including
            // bitmaps drawn with a null paint.
            canvas.drawFilter = PaintFlagsDrawFilter(
                0,
                Paint.ANTI_ALIAS_FLAG or Paint.FILTER_BITMAP_FLAG
            )
            //draw background image
            canvas.drawBitmap(
                backgroundBitmap,
                null,
                RectF(0f, 0f, width.toFloat(), height.toFloat()),
                null
            )
            //draw user image
            if (imageBitmap != null) {
                canvas.save()
                canvas.concat(imageTransformMatrix)
                canvas.drawBitmap(imageBitmap!!, null, imageOriginRect, null)
                // Drawn inside the transform, so the dashed outline follows the image's scale and
                // rotation, and its stroke scales too.
                canvas.drawRect(imageOriginRect, borderPaint)
                canvas.restore()
            }
            //draw border
            overlayBitmap?.let { overlay ->
                canvas.drawBitmap(
                    overlay, null, RectF(
                        0f,
                        0f,
                        width.toFloat(),
                        height.toFloat()
                    ), null
                )
            }
            // The border is hidden while editing, which leaves the outlined image visible on top.
            if (!isEditingMode) {
                canvas.drawBitmap(
                    borderBitmap!!,
                    null,
                    RectF(0f, 0f, width.toFloat(), height.toFloat()),
                    tintPaint
                )
            }
        }
    }

    /**
     * Stores the border and redraws. The first call is what makes `onDraw` paint anything.
     */
    fun setBloodBitmap(bitmap: Bitmap) {
        borderBitmap = bitmap
        invalidate()
    }
}
