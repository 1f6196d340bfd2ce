/*
 * Draws an instant-camera style card in layers: a background bitmap, the user image from the base
 * editor clipped to the area inside the bleed, a foreground bitmap, and striped guides over the
 * bleed margin. onMeasure keeps the view at the card's aspect ratio, and onSizeChanged or
 * setCardSize derive scale from it. scale converts bloodWidth from card pixels to view pixels for
 * drawing and cropping. saveFront re-renders the layers at full card size. savePreview renders the
 * view itself with guides off, crops the bleed and adds a shadow and a thin grey frame.
 */
package com.netease.huajia.physical_editor.ui.instant_camera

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
import app.ext2.awaitDefault
import app.image2.FitMode
import app.image2.ImageUrlBuilder
import app.image2.LoadingScene
import app.imageloader.ImageLoader
import res.ColorRes
import com.netease.huajia.physical_editor.ui.BaseEditorView
import kotlin.math.pow
import kotlin.math.sqrt

class InstantCameraEditorView constructor(
    context: Context,
    attributeSet: AttributeSet
) : BaseEditorView(context, attributeSet) {

    /**
     * Read only by savePreview, which fetches and decodes it again on every call.
     */
    private var shadowImageUrl: String? = null

    /**
     * 保存前景图url
     */
    private var frontUrl: String? = null

    /**
     * 保存前景图资源bitmap
     */
    private var frontBitmap: Bitmap? = null

    /**
     * 保存背景图url
     */
    private var backUrl: String? = null

    /**
     * 保存背景图资源bitmap
     */
    private var backBitmap: Bitmap? = null

    /**
     * 卡片尺寸
     */
    var cardSize = Size(1080, 1080)
        private set

    /**
     * 整体缩放到View的大小
     */
    private var scale = 1f

    /**
     * 出血线像素数
     */
    private var bloodWidth = 35

    /**
     * 画笔描边宽度
     */
    private val borderWidth = dpToPx(2, context).toFloat()

    /**
     * Cleared only for the length of the draw(canvas) call in savePreview, so the exported preview
     * has no guide marks.
     */
    private var drawGuides = true

    /**
     * Asks for a copy sized to cardSize with FIT, fetches it as a file and decodes it inside
     * awaitDefault; a null url or failed fetch gives null.
     */
    private suspend fun loadImageBitmap(url: String?): Bitmap? {
        if (url == null) return null
        return awaitDefault {
            val imageUrl = ImageUrlBuilder.buildUrl(
                url,
                width = cardSize.width,
                height = cardSize.height,
                scene = LoadingScene.PHYSICAL_EDITOR,
                fitMode = FitMode.FIT
            )
            val file = ImageLoader.fetchFile(this@InstantCameraEditorView.context, imageUrl) ?: return@awaitDefault null
            BitmapFactory.decodeFile(file.absolutePath)
        }
    }

    /**
     * Maps a card-pixel length to view pixels, for example 35 × 0.5 = 17.5 when a 1080-wide card
     * is shown 540 wide.
     */
    private fun scaleDimension(value: Int): Float = value * scale

    /**
     * 清空前景图
     */
    fun clearFront() {
        frontUrl = null
        frontBitmap = null
        invalidate()
    }

    /**
     * 清空背景图
     */
    fun clearBack() {
        backUrl = null
        backBitmap = null
        invalidate()
    }

    /**
     * 生成图片
     */
    suspend fun saveFront(): Bitmap? {
        // Loads any url that has not yet produced a bitmap; a failed load aborts the whole export
        // with null.
        if (imageBitmap == null && backUrl.isNullOrEmpty()) return null
        // 存在Url但是没有Bitmap则进行图片加载
        if (frontUrl?.isNotEmpty() == true && frontBitmap == null) {
            frontBitmap = loadImageBitmap(frontUrl) ?: return null
        }
        if (backUrl?.isNotEmpty() == true && backBitmap == null) {
            backBitmap = loadImageBitmap(backUrl) ?: return null
        }

        val saveBitmap = Bitmap.createBitmap(cardSize.width, cardSize.height, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(saveBitmap)
        // Ratio from view pixels to card pixels, for example 1080 / 540 = 2, used to carry the
        // on-screen image transform over to the larger bitmap.
        val scaleX = saveBitmap.width.toFloat() / width
        val scaleY = saveBitmap.height.toFloat() / height

        // 绘制底图
        backBitmap?.let {
            canvas.drawBitmap(
                it,
                null,
                RectF(0f, 0f, canvas.width.toFloat(), canvas.height.toFloat()),
                null
            )
        }
        // 绘制用户图片
        imageBitmap?.let {
            canvas.save()
            // The view-space transform is applied first and the card scale after it, so a position
            // of 100px on screen lands at 200px in the export.
            val matrix = Matrix(imageTransformMatrix).apply {
                postConcat(Matrix().apply { postScale(scaleX, scaleY) })
            }
            canvas.concat(matrix)
            canvas.drawBitmap(it, null, imageOriginRect, null)
            canvas.restore()
        }
        // 绘制前图
        frontBitmap?.let {
            canvas.drawBitmap(
                it,
                null,
                RectF(0f, 0f, canvas.width.toFloat(), canvas.height.toFloat()),
                null
            )
        }
        return saveBitmap
    }

    /**
     * 生成预览图片，裁切出血线，增加白色外边距
     */
    suspend fun savePreview(): Bitmap? {
        // Unlike saveFront, this reuses onDraw through draw(canvas), so output size follows the
        // current view size and not cardSize.
        if (imageBitmap == null && backUrl.isNullOrEmpty()) return null
        // 存在Url但是没有Bitmap则进行图片加载
        val shadow = loadImageBitmap(shadowImageUrl)
        if (shadowImageUrl?.isNotEmpty() == true && shadow == null) {
            return null
        }
        if (frontUrl?.isNotEmpty() == true && frontBitmap == null) {
            frontBitmap = loadImageBitmap(frontUrl) ?: return null
        }
        if (backUrl?.isNotEmpty() == true && backBitmap == null) {
            backBitmap = loadImageBitmap(backUrl) ?: return null
        }

        // Keeps the view minus the bleed on both sides plus one border width; with a 540px view,
        // 17.5px bleed and 4px border this is 540 − 35 + 4 = 509px.
        val saveBitmap = Bitmap.createBitmap(
            (width - 2 * scaleDimension(bloodWidth) + borderWidth).toInt(),
            (height - 2 * scaleDimension(bloodWidth) + borderWidth).toInt(),
            Bitmap.Config.ARGB_8888
        )
        val canvas = Canvas(saveBitmap)
        canvas.save()
        canvas.drawColor(Color.WHITE)
        // Shifts the view so the inner edge of the bleed, less half a border, lands at the
        // bitmap's origin, which crops the bleed margin away.
        canvas.translate(-scaleDimension(bloodWidth) + borderWidth / 2, -scaleDimension(bloodWidth) + borderWidth / 2)

        drawGuides = false
        this.draw(canvas)
        drawGuides = true

        canvas.restore()

        // The shadow is drawn over the rendered card, stretched across the whole output.
        shadow?.let { drawBitmapInRegion(RectF(0f, 0f, canvas.width.toFloat(), canvas.height.toFloat()), canvas, it) }

        val borderRect = RectF(0f, 0f, canvas.width.toFloat(), canvas.height.toFloat())
        // Half a stroke inset keeps the whole 1dp frame inside the bitmap instead of half of it
        // being cut off at the edges.
        borderRect.inset(
            dpToPx(1, context) / 2F,
            dpToPx(1, context) / 2F
        )

        val borderPaint = Paint()
        borderPaint.strokeWidth = dpToPx(1, context).toFloat()
        borderPaint.style = Paint.Style.STROKE
        borderPaint.color = 0xFFF0F0F0.toInt()

        canvas.drawRect(borderRect, borderPaint)

        return saveBitmap
    }

    /**
     * The url is stored even when empty, so saveFront and savePreview see no front image.
     * Otherwise the decoded file replaces frontBitmap and the view redraws before onLoadReady
     * runs.
     */
    fun loadFrontImage(url: String?, onLoadReady: () -> Unit, onLoadFail: () -> Unit) {
        frontUrl = url
        if (url.isNullOrEmpty()) return
        loadImage(
            url,
            cardSize.width,
            cardSize.height,
            onLoadReady = { file ->
                frontBitmap = BitmapFactory.decodeFile(file.absolutePath)
                invalidate()
                onLoadReady.invoke()
            },
            onLoadFail = onLoadFail
        )
    }

    fun setCardSize(widthPx: Int, heightPx: Int) {
        cardSize = Size(widthPx, heightPx)
        // An unchanged view size brings no onSizeChanged, so the scale is redone here.
        if (width > 0 && height > 0) {
            // Averages the two axis ratios; with a 1080×1620 card in a 666×1000 view this is
            // (0.6167 + 0.6173) / 2 ≈ 0.617, smoothing the truncation from onMeasure.
            scale = (width.toFloat() / cardSize.width + height.toFloat() / cardSize.height) / 2f
            invalidate()
        }
        requestLayout()
    }

    /**
     * Works like loadFrontImage, but fills backBitmap.
     */
    fun loadBackImage(url: String?, onLoadReady: () -> Unit, onLoadFail: () -> Unit) {
        backUrl = url
        if (url.isNullOrEmpty()) return
        loadImage(
            url,
            cardSize.width,
            cardSize.height,
            onLoadReady = { file ->
                backBitmap = BitmapFactory.decodeFile(file.absolutePath)
                invalidate()
                onLoadReady.invoke()
            },
            onLoadFail = onLoadFail
        )
    }

    @SuppressLint("DrawAllocation")
    override fun onDraw(canvas: Canvas) {
        backBitmap?.let {
            canvas.drawBitmap(
                it,
                null,
                RectF(0f, 0f, width.toFloat(), height.toFloat()),
                null
            )
        }
        // Outer layer that holds only the user image, so the mask below affects nothing else.
        canvas.saveLayer(0f, 0f, width.toFloat(), height.toFloat(), null, Canvas.ALL_SAVE_FLAG)
        imageBitmap?.let {
            canvas.save()
            canvas.concat(imageTransformMatrix)
            canvas.drawBitmap(it, null, imageOriginRect, null)
            canvas.restore()
        }

        val maskPaint = Paint().apply {
            this.isAntiAlias = true
            this.xfermode = PorterDuffXfermode(PorterDuff.Mode.DST_IN)
        }
        // Whatever is drawn in this layer is composited with DST_IN on restore, keeping user image
        // pixels only where the mask is opaque.
        canvas.saveLayer(0f, 0f, width.toFloat(), height.toFloat(), maskPaint, Canvas.ALL_SAVE_FLAG)

        val contentRect = RectF(0f, 0f, width.toFloat(), height.toFloat())
        // Mask edge sits half a border outside the bleed line, so the image fills under that
        // line's stroke.
        contentRect.inset(scaleDimension(bloodWidth) - borderWidth / 2F, scaleDimension(bloodWidth) - borderWidth / 2F)

        val contentPaint = Paint()
        contentPaint.isAntiAlias = true
        canvas.drawRect(contentRect, contentPaint)

        // The first restore applies the DST_IN mask and the second merges the clipped image onto
        // the background.
        canvas.restore()
        canvas.restore()

        frontBitmap?.let {
            canvas.drawBitmap(
                it,
                null,
                RectF(0f, 0f, width.toFloat(), height.toFloat()),
                null
            )
        }

        // region 标线
        if (!drawGuides) return
        // Guides are skipped while the base editor reports editing mode, as well as during preview
        // export.
        if (isEditingMode) return
        canvas.saveLayer(0f, 0f, width.toFloat(), height.toFloat(), null, Canvas.ALL_SAVE_FLAG)

        // Half the diagonal is far enough for the stripes shifted both ways to cover the view; a
        // 300×400 view has diagonal 500, so each side steps up to 250px.
        val diagonal = sqrt(width.toDouble().pow(2.0) + height.toDouble().pow(2.0)).toFloat()
        var step = dpToPx(7, context).toFloat()
        var index = 0f
        // Each pass draws the bottom-left-to-top-right diagonal twice, shifted by index along the
        // unit vector (width, height)/diagonal in both directions, giving parallel stripes 7dp
        // apart.
        while (index < diagonal / 2) {
            canvas.save()
            canvas.translate(width / diagonal * index, height / diagonal * index)
            canvas.drawLine(
                    0F,
                    height.toFloat(),
                    width.toFloat(),
                    0F,
                    Paint().apply {
                        isAntiAlias = true
                        strokeWidth = dpToPx(1, context) * 0.5F
                        style = Paint.Style.STROKE
                        color = context.getColor(ColorRes.guide)
                    },
            )
            canvas.restore()

            canvas.save()
            canvas.translate(-width / diagonal * index, -height / diagonal * index)
            canvas.drawLine(
                    0F,
                    height.toFloat(),
                    width.toFloat(),
                    0F,
                    Paint().apply {
                        isAntiAlias = true
                        strokeWidth = dpToPx(1, context) * 0.5F
                        style = Paint.Style.STROKE
                        color = context.getColor(ColorRes.guide)
                    },
            )
            canvas.restore()

            index += step
        }

        var guideRect = RectF(0f, 0f, width.toFloat(), height.toFloat())

        // A translucent wash (alpha 76 of 255) over the whole guide layer, under the stripes.
        canvas.drawRect(
                guideRect,
                Paint().apply {
                    isAntiAlias = true
                    color = context.getColor(ColorRes.guide)
                    alpha = 76
                },
        )

        // 描出边框
        guideRect = RectF(0f, 0f, width.toFloat(), height.toFloat())
        guideRect.inset(borderWidth / 2F, borderWidth / 2F)
        canvas.drawRect(
                guideRect,
                Paint().apply {
                    isAntiAlias = true
                    strokeWidth = borderWidth
                    style = Paint.Style.STROKE
                    color = context.getColor(ColorRes.guide)
                },
        )

        // 擦除中心区域的标线
        canvas.saveLayer(
                0f,
                0f,
                width.toFloat(),
                height.toFloat(),
                Paint().apply {
                    isAntiAlias = true
                    xfermode = PorterDuffXfermode(PorterDuff.Mode.DST_IN)
                },
                Canvas.ALL_SAVE_FLAG,
        )
        guideRect = RectF(0f, 0f, width.toFloat(), height.toFloat())
        guideRect.inset(borderWidth / 2F, borderWidth / 2F)
        // FILL_AND_STROKE with a stroke of borderWidth on a rect inset by half that width reaches
        // back to the view edges.
        canvas.drawRect(
                guideRect,
                Paint().apply {
                    isAntiAlias = true
                    style = Paint.Style.FILL_AND_STROKE
                    strokeWidth = borderWidth
                },
        )

        canvas.restore()

        guideRect = RectF(0f, 0f, width.toFloat(), height.toFloat())
        guideRect.inset(scaleDimension(bloodWidth), scaleDimension(bloodWidth))
        // Clears the guide layer inside the bleed line, plus half a border outward, so stripes and
        // wash stay only in the margin.
        canvas.drawRect(
                guideRect,
                Paint().apply {
                    isAntiAlias = true
                    strokeWidth = borderWidth
                    style = Paint.Style.FILL_AND_STROKE
                    xfermode = PorterDuffXfermode(PorterDuff.Mode.CLEAR)
                },
        )

        // 出血线
        guideRect = RectF(0f, 0f, width.toFloat(), height.toFloat())
        guideRect.inset(
                scaleDimension(bloodWidth) - borderWidth / 2F,
                scaleDimension(bloodWidth) - borderWidth / 2F
        )

        // Drawn after the clear, so the bleed line survives; its centre sits half a border outside
        // the cleared edge.
        canvas.drawRect(
                guideRect,
                Paint().apply {
                    isAntiAlias = true
                    strokeWidth = borderWidth
                    style = Paint.Style.STROKE
                    color = context.getColor(ColorRes.guide)
                },
        )
        canvas.restore()
        // endregion
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)

        val targetRatio = cardSize.width.toFloat() / cardSize.height
        val ratio = measuredWidth.toFloat() / measuredHeight
        // Shrinks the dimension that is too long for the card's ratio; a 1080×1620 card (ratio
        // 0.667) in a 1000×1000 measure becomes 666×1000.
        if (targetRatio > ratio) {
            val realHeight = measuredWidth / targetRatio
            setMeasuredDimension(measuredWidth, realHeight.toInt())
        } else {
            val realWidth = measuredHeight * targetRatio
            setMeasuredDimension(realWidth.toInt(), measuredHeight)
        }
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)

        // Same averaged ratio as setCardSize, recomputed whenever the laid-out size changes.
        scale = (width.toFloat() / cardSize.width + height.toFloat() / cardSize.height) / 2f
    }

    /**
     * Width in card pixels; it is multiplied by scale wherever it is drawn or cropped.
     */
    fun setBloodWidth(width: Int) {
        this.bloodWidth = width
        invalidate()
    }

    fun setShadowImageUrl(url: String?) {
        shadowImageUrl = url
        if (url.isNullOrEmpty()) return
        // Passes no callbacks, so this call alone sets no bitmap here; savePreview fetches the
        // shadow itself from shadowImageUrl.
        this.loadImage(
            url,
            cardSize.width,
            cardSize.height
        )
    }
}
