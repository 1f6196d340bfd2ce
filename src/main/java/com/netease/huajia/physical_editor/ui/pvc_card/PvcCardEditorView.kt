/*
 * A custom view that composites a photo, placed by the inherited imageTransformMatrix, with an
 * optional overlay bitmap, and on screen draws bloodBitmap tinted on top while not in editing
 * mode. onMeasure fits the view to bloodBitmap's aspect ratio, and onDraw draws nothing until
 * setBloodImageFile has run. Exports go through saveFront (cardSize pixels), savePreview (view
 * pixels, clipped by the mask file) and saveWhiteInk (built from saveFront). The overlay is cached
 * in loadedBitmap; loadCardImage and reset replace or clear it, and both save methods fetch it
 * again when imageUrl is set but nothing is cached.
 */
package com.netease.huajia.physical_editor.ui.pvc_card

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
import res.ColorRes
import com.netease.huajia.physical_editor.ui.BaseEditorView
import com.netease.huajia.physical_editor.ui.BitmapCopyHelper
import java.io.File
import kotlin.math.min

class PvcCardEditorView(context: Context, attributeSet: AttributeSet) : BaseEditorView(context, attributeSet) {
    private var bloodBitmap: Bitmap? = null
    private var cardShadowImageUrl: String? = null
    private var maskFile: File? = null
    private var loadedBitmap: Bitmap? = null
    private var imageUrl: String? = null
    private val tintPaint = Paint().apply {
        // SRC_IN keeps each source pixel's alpha but replaces its colour with the tint colour.
        colorFilter = PorterDuffColorFilter(context.getColor(ColorRes.bloodTint), PorterDuff.Mode.SRC_IN)
    }

    /**
     * Pixel size of the saveFront output and the size requested when fetching images; setCardSize
     * neither redraws nor reloads anything.
     */
    var cardSize: Size = Size(590, 590)
        private set

    /**
     * Returns null for a null URL or a failed fetch; otherwise builds a URL sized to fit within
     * cardSize and decodes the fetched file inside awaitDefault.
     */
    private suspend fun loadImageBitmap(url: String?): Bitmap? {
        if (url == null) {
            return null
        }
        return awaitDefault {
            val fetchUrl = ImageUrlBuilder.buildUrl(
                url,
                cardSize.width,
                cardSize.height,
                LoadingScene.PHYSICAL_EDITOR,
                fitMode = FitMode.FIT
            )
            ImageLoader.fetchFile(
                context,
                fetchUrl
            )
                ?.let { BitmapFactory.decodeFile(it.absolutePath) }

        }
    }

    /**
     * Drops the overlay URL and bitmap so later saves skip the overlay layer.
     */
    override fun reset() {
        imageUrl = null
        loadedBitmap = null
        invalidate()
    }

    /**
     * Returns null without a photo; if an overlay URL is set but fails to load, the whole export
     * is abandoned rather than saved without it.
     */
    suspend fun saveFront(): Bitmap? {
        val photoBitmap = imageBitmap ?: return null
        if (!imageUrl.isNullOrEmpty()) {
            if (loadedBitmap == null) {
                val loadedBitmap = loadImageBitmap(imageUrl) ?: return null
                this.loadedBitmap = loadedBitmap
            }
        }

        val canvasBitmap = Bitmap.createBitmap(cardSize.width, cardSize.height, Bitmap.Config.ARGB_8888)
        // Maps view coordinates to card pixels, e.g. a 295 px wide view and a 590 px card give
        // scaleX 2.
        val scaleX = cardSize.width.toFloat() / width.toFloat()
        val scaleY = cardSize.height.toFloat() / height.toFloat()

        val canvas = Canvas(canvasBitmap)
        canvas.save()
        val matrix = Matrix(imageTransformMatrix)
        val scale = Matrix()
        scale.postScale(scaleX, scaleY)
        // The scale is concatenated after the image transform, so the photo is positioned in view
        // space first and then enlarged to card size.
        matrix.postConcat(scale)
        canvas.concat(matrix)
        canvas.drawBitmap(photoBitmap, null, imageOriginRect, null)
        canvas.restore()

        // The overlay is stretched to the full canvas regardless of its aspect ratio.
        loadedBitmap?.let { canvas.drawBitmap(it, null, RectF(0F, 0f, canvas.width.toFloat(), canvas.height.toFloat()), null) }
        return canvasBitmap
    }

    suspend fun savePreview(): Bitmap? {
        val photoBitmap = imageBitmap ?: return null
        val maskFile = this.maskFile ?: return null

        val canvasBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
        // The mask is letterboxed to the view size so it lines up with the photo drawn in view
        // coordinates.
        val maskBitmap = BitmapFactory.decodeFile(maskFile.absolutePath).let { letterboxBitmap(it, width, height) }
        // The shadow is fetched on every call; a null URL gives null without aborting.
        val cardShadowBitmap = loadImageBitmap(cardShadowImageUrl)
        if (!cardShadowImageUrl.isNullOrEmpty()) {
            if (cardShadowBitmap == null) {
                return null
            }
        }
        if (!imageUrl.isNullOrEmpty()) {
            if (loadedBitmap == null) {
                val loadedBitmap = loadImageBitmap(imageUrl) ?: return null
                this.loadedBitmap = loadedBitmap
            }
        }

        val canvas = Canvas(canvasBitmap)

        // Faint mask underneath the image
        canvas.drawBitmap(maskBitmap, 0F, 0F, Paint().apply {
            isAntiAlias = true
            // 76 of 255 is about 30% opacity.
            alpha = 76
        })
        // drawImageLayer
        canvas.save()
        canvas.concat(imageTransformMatrix)
        canvas.drawBitmap(photoBitmap, null, imageOriginRect, null)
        canvas.restore()

        loadedBitmap?.let { canvas.drawBitmap(it, null, RectF(0F, 0f, canvas.width.toFloat(), canvas.height.toFloat()), null) }

        // drawMask
        canvas.drawBitmap(maskBitmap, 0F, 0F, Paint().apply {
            isAntiAlias = true
            xfermode = PorterDuffXfermode(PorterDuff.Mode.DST_IN)
        })

        // The offscreen layer makes the second DST_IN clip only the shadow; restore then
        // composites the clipped shadow over the earlier content.
        canvas.saveLayer(0F, 0F, canvas.width.toFloat(), canvas.height.toFloat(), null, Canvas.ALL_SAVE_FLAG)

        // Card shadow, centered to cover the canvas and clipped to the mask
        cardShadowBitmap?.let { sticker ->
            var stickerWidth = 0F
            var stickerHeight = 0F
            // Cover fit: a 400x200 sticker on a 300x300 canvas scales by 1.5 to 600x300 and gets
            // left -150, so the excess is cropped evenly on both sides.
            if (sticker.width / sticker.height.toFloat() > canvas.width / canvas.height.toFloat()) {
                val scale = canvas.height / sticker.height.toFloat()
                stickerWidth = sticker.width * scale
                stickerHeight = canvas.height.toFloat()
            } else {
                val scale = canvas.width / sticker.width.toFloat()
                stickerWidth = canvas.width.toFloat()
                stickerHeight = sticker.height * scale
            }
            val stickerRect =
                RectF((canvas.width - stickerWidth) / 2F, (canvas.height - stickerHeight) / 2F, stickerWidth + (canvas.width - stickerWidth) / 2F, stickerHeight + (canvas.height - stickerHeight) / 2F)

            canvas.drawBitmap(sticker, null, stickerRect, null)
        }

        canvas.drawBitmap(maskBitmap, 0F, 0F, Paint().apply {
            isAntiAlias = true
            xfermode = PorterDuffXfermode(PorterDuff.Mode.DST_IN)
        })
        canvas.restore()
        return canvasBitmap
    }

    suspend fun saveWhiteInk(): Bitmap? {
        // Passes the saveFront result, which may be null, to createWhiteInkBitmap inside
        // awaitMain.
        return saveFront().let { awaitMain { BitmapCopyHelper.createWhiteInkBitmap(it) } }
    }

    fun loadCardImage(url: String?, onLoadReady: () -> Unit, onLoadFail: () -> Unit) {
        // The URL is stored before loading, so a save started before the callback can still fetch
        // the overlay itself.
        imageUrl = url
        if (url.isNullOrEmpty()) {
            loadedBitmap = null
            invalidate()
            return
        }
        // On success the file is decoded into loadedBitmap, the view redraws and onLoadReady runs;
        // any failure only calls onLoadFail.
        loadImage(url, width = cardSize.width, height = cardSize.height, { file ->
            loadedBitmap = BitmapFactory.decodeFile(file.absolutePath)
            invalidate()
            onLoadReady()
        }, { onLoadFail() })
    }

    fun setCardSize(widthPx: Int, heightPx: Int) {
        cardSize = Size(widthPx, heightPx)
    }

    @SuppressLint("DrawAllocation")
    override fun onDraw(canvas: Canvas) {
        if (bloodBitmap == null) return
        // Turns on antialiasing and bitmap filtering for every draw on this canvas.
        canvas.drawFilter = PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG or Paint.FILTER_BITMAP_FLAG)
        if (imageBitmap != null) {
            canvas.save()
            canvas.concat(imageTransformMatrix)
            canvas.drawBitmap(imageBitmap!!, null, imageOriginRect, null)
            canvas.restore()
        }
        loadedBitmap?.let { canvas.drawBitmap(it, null, RectF(0F, 0f, width.toFloat(), height.toFloat()), null) }
        // The tinted bitmap covers the whole view and is hidden while editing.
        if (!isEditingMode) {
            canvas.drawBitmap(bloodBitmap!!, null, Rect(0, 0, width, height), tintPaint)
        }
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        bloodBitmap ?: return
        // Shrinks to the largest size with bloodBitmap's aspect ratio that fits, e.g. a 1000x800
        // measurement and a 500x500 bitmap give ratio min(2, 1.6) = 1.6 and a size of 800x800.
        val ratio = min(measuredWidth / bloodBitmap!!.width.toFloat(), measuredHeight / bloodBitmap!!.height.toFloat())
        val width = bloodBitmap!!.width * ratio
        val height = bloodBitmap!!.height * ratio
        setMeasuredDimension(width.toInt(), height.toInt())
    }

    fun setBloodImageFile(file: File) {
        bloodBitmap = BitmapFactory.decodeFile(file.absolutePath)
        // requestLayout makes onMeasure apply the new bitmap's aspect ratio.
        requestLayout()
    }

    fun setCardShadowImageUrl(url: String?) {
        cardShadowImageUrl = url
        if (url.isNullOrEmpty()) {
            return
        }
        // Builds the same sized URL that loadImageBitmap builds, before savePreview reads
        // cardShadowImageUrl.
        val fetchUrl = ImageUrlBuilder.buildUrl(
            url,
            cardSize.width,
            cardSize.height,
            LoadingScene.PHYSICAL_EDITOR,
            fitMode = FitMode.FIT
        )
        ImageLoader.loadFile(context, fetchUrl)
    }

    fun setMaskImageFile(file: File) {
        // The file is only decoded when savePreview runs.
        this.maskFile = file
    }
}
