/*
 * Previews an acrylic piece on screen and renders its print bitmaps: a user image cut to a mask
 * shape, a tinted outline called white ink, an optional plug base below the shape and an optional
 * hanging hole at its top or bottom. setMask and setContour store the shape sources.
 * refreshLayout, reached from onSizeChanged or updateOrRequestLayout, fits those sources to the
 * view and produces scaledMaskBitmap, whiteInkBitmap, contourRect and the view-space plug and hole
 * anchors. onDraw composes background, image and ink from those fields through stacked saveLayer
 * calls and PorterDuff modes, while the render methods redo the same fitting at acrylicSize.
 * displayScale links acrylic pixels to view pixels through scalePx. A mask and a contour must both
 * be laid out before anything is drawn, and setContour(points) needs setMask(bitmap) to have run
 * first.
 */
package com.netease.huajia.physical_editor.ui.acrylic

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.PaintFlagsDrawFilter
import android.graphics.Path
import android.graphics.PointF
import android.graphics.PorterDuff
import android.graphics.PorterDuffColorFilter
import android.graphics.PorterDuffXfermode
import android.graphics.Rect
import android.graphics.RectF
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.util.Range
import android.util.Size
import android.view.MotionEvent
import app.ext2.awaitMain
import com.netease.huajia.utils.dpToPx
import ui.util.screenWidth
import app.image2.ImageUtil
import com.netease.huajia.physical_editor.mode.HoleCenterPosition
import com.netease.huajia.physical_editor.ui.BaseEditorView
import com.netease.huajia.physical_editor.ui.BitmapCopyHelper
import res.ColorRes
import java.io.File
import java.io.FileInputStream
import kotlin.math.abs
import kotlin.math.max
import kotlin.math.min

/**
 * Three coordinate spaces meet in this class: the mask and contour source pixels that setContour's
 * points use, the view pixels that refreshLayout fits everything into, and the acrylic output
 * pixels of acrylicSize used by the render methods. borderPx, plugSize and holeRadiusDp are kept
 * in acrylic pixels and reach view pixels through scalePx. The render methods carry view-space
 * geometry back to output pixels by the ratio newWidth over width.
 */
class AcrylicEditorView(context: Context, attributeSet: AttributeSet) :
    BaseEditorView(context, attributeSet) {

    companion object

    /**
     * Pixel size of every bitmap the render methods return, and the reference that displayScale
     * divides the view size by. Only setAcrylicSize changes it.
     */
    var acrylicSize = Size(354, 354)
        private set
    /**
     * Plug head size in acrylic pixels; buildPlugPath scales it to view pixels, while
     * renderWhiteInkMask uses it unscaled because its canvas is already in output pixels.
     */
    private var plugSize = Size(59, 49)
    /**
     * Kept in step by setPlugSize: 1.2 times the head width and half the head height, truncated,
     * so 59x49 gives 70x24. Every use takes only half of this height as the base depth.
     */
    private var plugBaseSize = Size((plugSize.width * 1.2).toInt(), (plugSize.height * 0.5).toInt())
    /**
     * The setter only redraws. setContour reads this flag to decide whether the contour bottom
     * becomes a plug opening or a straight edge, so contourPath and contourBitmap change only on
     * the next setContour call.
     */
    var hasPlug = false
        set(value) {
            field = value
            invalidate()
        }
    /**
     * Average of the view-to-acrylic ratios in width and height, set by onSizeChanged and
     * setAcrylicSize. A 1062x1062 view for a 354x354 piece gives 3.0, and scalePx multiplies by
     * it.
     */
    private var displayScale = 1f
    /**
     * Every branch tests hasTopHole before hasBottomHole, so when both are set the top hole is the
     * one drawn and rendered.
     */
    var hasTopHole = false
        set(value) {
            field = value
            invalidate()
        }
    var hasBottomHole = false
        set(value) {
            field = value
            invalidate()
        }
    var backgroundDrawable: Drawable? = null
        private set

    /**
     * The setter only redraws; the bottom straightening this flag enables runs inside
     * setContour(points) and refreshLayout, so it takes effect on the next call of either.
     */
    var hasSmoothBottom = false
        set(value) {
            field = value
            invalidate()
        }
    /**
     * When true, onDraw keeps the background image only inside the shape; captureClippedView
     * forces it on for its snapshot and puts the old value back afterwards.
     */
    private var clipBackground = true
    /**
     * Set to false only while captureClippedView draws, which makes onDraw skip the dark fill and
     * its first clip pass.
     */
    private var drawBackground = true
    /**
     * Chooses the shape source for rendering and clipping: true uses sourceMaskBitmap with the
     * outline built by setContour(points), false decodes maskResId and cuts the image with the
     * rounded mask. When true, onTouchEvent also reports touches as unhandled.
     */
    var useDefaultContour = true
    /**
     * Resource id of the mask, -1 when none; setMask(bitmap) and clearMask reset it so
     * refreshLayout takes its bitmap branch instead.
     */
    private var maskResId = -1

    /**
     * View-sized mask produced by refreshLayout. While it is null, onDraw draws nothing and the
     * render methods throw at their !! reads.
     */
    private var scaledMaskBitmap: Bitmap? = null
    /**
     * Screen-width mask passed through roundCorners, built only by updateMaskPreview and drawn
     * with DST_IN to cut the image in onDraw. Every setMask clears it, so updateMaskPreview must
     * follow setMask before a non-default contour can draw.
     */
    private var roundedMaskBitmap: Bitmap? = null
    /**
     * Contour resource id, -1 when none; setContour(points) and clearContour reset it so
     * refreshLayout falls through to contourBitmap.
     */
    private var contourResId = -1

    //有底座轮廓 去掉底座的轮廓图片的边界rect
    private val contourRect = Rect()

    /**
     * View-sized outline bitmap from refreshLayout, tinted in onDraw. Its null state is one of the
     * gates that keeps onDraw from drawing.
     */
    private var whiteInkBitmap: Bitmap? = null

    /**
     * Caller-supplied mask in its own pixel space. setContour(points), the default-contour renders
     * and getContourRect read it directly, so it must be set before any of them runs.
     */
    private var sourceMaskBitmap: Bitmap? = null

    /**
     * Outline stroked by setContour(points) in mask pixels, widened when base points fall outside
     * the mask's sides; refreshLayout scales it into whiteInkBitmap and maps its anchors with the
     * same matrix.
     */
    private var contourBitmap: Bitmap? = null
    /**
     * Closed fill outline in contourBitmap coordinates, shifted together with that bitmap when it
     * is widened. drawClipLayer and renderWhiteInkMask scale it into their own spaces and fill it
     * white.
     */
    private var contourPath: Path? = null
    /**
     * View-space point where the plug attaches. refreshLayout maps it from contourCenterPoint or
     * finds it on the decoded resource mask. It anchors buildPlugPath and sets the shrink factor
     * the renders use when hasPlug is set.
     */
    private var plugCenterPoint = PointF()
    /**
     * The contour-prefixed points live in contourBitmap space. refreshLayout maps them into the
     * matching view-space fields (plugLeftPoint, plugRightPoint, plugCenterPoint, topHolePoint,
     * bottomHolePoint) with the same scale-and-centre matrix it applies to the outline.
     */
    private var contourCenterPoint: PointF? = null
    private var contourLeftPoint: PointF? = null
    private var contourRightPoint: PointF? = null
    private var plugLeftPoint: PointF? = null
    private var plugRightPoint: PointF? = null
    /**
     * One dp in pixels times 0.6. It is the width of every outline stroke and the margin
     * clampPointInBounds keeps from the bitmap edges.
     */
    private val strokeWidth = dpToPx(1, context) * 0.6f
    private var topHolePoint: PointF? = null
    private var contourTopPoint: PointF? = null
    private var bottomHolePoint: PointF? = null
    private var contourBottomPoint: PointF? = null
    /**
     * Hole radius in acrylic pixels. It passes through scalePx together with borderPx for view
     * drawing and is used unscaled on renderHoleMask's acrylic bitmap; border plus this value is
     * the outer radius of the ring.
     */
    private val holeRadiusDp = 18

    // ===== 重设尺寸 =====
    fun setAcrylicSize(widthPx: Int, heightPx: Int) {
        acrylicSize = Size(widthPx, heightPx)
        if (isLaidOut) {
            // Uses the same averaging as onSizeChanged, so scalePx agrees whichever path set the
            // size.
            displayScale = (width.toFloat() / acrylicSize.width + height.toFloat() / acrylicSize.height) / 2f
            refreshLayout()
            invalidate()
        }
        requestLayout()
    }

    fun setPlugSize(widthPx: Int, heightPx: Int) {
        // Only redraws. findContourCenter and setContour read plugBaseSize, so stored anchor
        // points reflect a new size only after the next refreshLayout or setContour.
        plugSize = Size(widthPx, heightPx)
        plugBaseSize = Size((plugSize.width * 1.2).toInt(), (plugSize.height * 0.5).toInt())
        invalidate()
    }

    fun setBackgroundImageDrawable(drawable: Drawable) {
        backgroundDrawable = drawable
        invalidate()
    }

    /**
     * Decodes in two passes: bounds only, then a subsampled decode with the factor ImageUtil picks
     * from those bounds and the given limits. Returns with no change if decoding yields null. A
     * positive EXIF rotation read from the file is applied before wrapping the bitmap.
     */
    fun setBackgroundImageFile(file: File) {
        val options = BitmapFactory.Options().apply {
            inJustDecodeBounds = true
        }
        BitmapFactory.decodeFile(file.absolutePath, options)
        val sampleSize = ImageUtil.calculateSampleSize(options.outWidth, options.outHeight, 4194304, 15000L)
        val decodeOptions = BitmapFactory.Options().apply {
            inSampleSize = sampleSize
        }
        var bitmap = BitmapFactory.decodeFile(file.absolutePath, decodeOptions) ?: return
        if (bitmap != null) {
            val degree = FileInputStream(file).use { ImageUtil.readExifRotation(it) }
            if (degree > 0) {
                bitmap = ImageUtil.rotateBitmap(bitmap, degree)
            }
        }
        backgroundDrawable = BitmapDrawable(bitmap)
        invalidate()
    }

    fun setClipBackground(clip: Boolean) {
        clipBackground = clip
        invalidate()
    }

    fun clearBackground() {
        backgroundDrawable = null
        invalidate()
    }

    /**
     * Dropping whiteInkBitmap makes onDraw return early until a new contour is set; mask state is
     * left as is.
     */
    fun clearContour() {
        whiteInkBitmap = null
        contourBitmap = null
        plugLeftPoint = null
        plugRightPoint = null
        contourResId = -1
        invalidate()
    }

    /**
     * Dropping every mask form stops onDraw, and setContour(points) needs a new setMask(bitmap)
     * before it can run again.
     */
    fun clearMask() {
        sourceMaskBitmap = null
        maskResId = -1
        roundedMaskBitmap = null
        contourPath = null
        scaledMaskBitmap = null
        invalidate()
    }

    /**
     * Builds roundedMaskBitmap as a square of screen width: the resource mask is decoded to fit
     * it, or the bitmap mask is scaled by the smaller ratio, then the result is letterboxed. One
     * of maskResId or sourceMaskBitmap must be set, or the !! throws. Call it again after
     * setAcrylicBorder, since the radius is read here.
     */
    fun updateMaskPreview() {
        var bitmap = if (maskResId != -1) {
            decodeScaledResource(maskResId, screenWidth(context), screenWidth(context))
        } else {
            // Fit-inside factor: a 2000x1000 mask on a 1080-wide screen gets min(0.54, 1.08) =
            // 0.54 and becomes 1080x540.
            val scale = min(
                screenWidth(context) / sourceMaskBitmap!!.width.toDouble(),
                screenWidth(context) / sourceMaskBitmap!!.height.toDouble()
            )
            Bitmap.createScaledBitmap(sourceMaskBitmap!!, (sourceMaskBitmap!!.width * scale).toInt(), (sourceMaskBitmap!!.height * scale).toInt(), true)
        }
        bitmap = letterboxBitmap(bitmap, screenWidth(context), screenWidth(context))
        // The corner radius converts borderPx from acrylic to screen pixels: 30 * 1080 / 354 gives
        // 91.
        roundedMaskBitmap = BitmapCopyHelper.roundCorners(bitmap, (borderPx.toFloat() * screenWidth(context) / acrylicSize.width).toInt())
        // postInvalidate schedules the redraw rather than drawing within this call.
        postInvalidate()
    }

    /**
     * Two-pass decode of a resource close to the fit-inside size of the target box. baseScale is
     * the smaller ratio; 2000x1000 into 1080x1080 gives 0.54. BitmapFactory scales by
     * inTargetDensity over inDensity, both derived from baseScale through ImageUtil, so the result
     * is near the target rather than exact. refreshLayout therefore centres it by its actual width
     * and height.
     */
    private fun decodeScaledResource(res: Int, targetWidth: Int, targetHeight: Int): Bitmap {
        // First decode with inJustDecodeBounds=true to check dimensions
        val options = BitmapFactory.Options().apply {
            inJustDecodeBounds = true
        }
        BitmapFactory.decodeResource(context.resources, res, options)
        val baseScale = min(
            targetWidth / options.outWidth.toDouble(),
            targetHeight / options.outHeight.toDouble()
        )
        options.apply {
            inJustDecodeBounds = false
        }
        options.inDensity = ImageUtil.toDensity(baseScale)
        options.inTargetDensity = ImageUtil.roundScale(baseScale)
        val bitmap = BitmapFactory.decodeResource(context.resources, res, options)
        // Stamps the display density on the result so later density-aware drawing treats it at its
        // decoded pixel size.
        bitmap.density = context.resources.displayMetrics.densityDpi
        return bitmap
    }

    /**
     * Renders the image as it would print, at acrylicSize. The content shrinks to newWidth x
     * newHeight to leave room for a hole ring or plug, an optional background is cover-scaled
     * behind it, and the user image is drawn through the base transform carried from view to
     * output pixels and clipped to the fitted mask. Returns null without an image, or when a hole
     * flag is set but its point was never found. A laid-out mask is required.
     */
    fun renderPreviewBitmap(drawBackground: Boolean = true): Bitmap? {
        if (imageBitmap == null) return null
        val viewWidth = acrylicSize.width
        val viewHeight = acrylicSize.height
        val bitmap = Bitmap.createBitmap(viewWidth, viewHeight, Bitmap.Config.ARGB_8888)
        // Room kept under the shape for the plug: half the base height plus 4, so a 24-pixel base
        // gives 16.
        val plugPadding = if (hasPlug) plugBaseSize.height / 2 + 4 else 0
        var centerPoint: PointF = PointF()
        val newWidth: Float
        val newHeight: Float
        val extraHight: Float
        if (hasTopHole) {
            val centerPointF = topHolePoint ?: return null
            // Distance in view pixels from the contour top down to the hole centre. When it is
            // smaller than the scaled ring radius, the shortfall becomes extra height the piece
            // must gain.
            val holeHeight = centerPointF.y - contourRect.top
            // With displayScale 3, border 30 and radius 18, scalePx(48) is 144; a hole 100 below
            // the top needs 44 more.
            val extraHeight = Math.max(scalePx(borderPx + holeRadiusDp) - holeHeight, 0f)
            // 新的图片高度
            val newContourHeight = scaledMaskBitmap!!.height + extraHeight
            // 拉伸倍数
            val scale = 1f - extraHeight / newContourHeight
            // scale works out to maskHeight / (maskHeight + extra), so content shrinks by exactly
            // the share the ring needs. For a mask height of 1080 and 44 extra, scale is about
            // 0.961, and a 354 piece reserves about 13.8 pixels with about 340 for content.
            extraHight = acrylicSize.height * (1f - scale)
            newWidth = acrylicSize.width * scale
            newHeight = acrylicSize.height * scale
        } else if (hasBottomHole) {
            // Mirrors the top case, measuring from the hole centre down to the contour bottom. The
            // reserved space stays below the content because imageStartY is 0 when there is no top
            // hole.
            val centerPointF = bottomHolePoint ?: return null
            val holeHeight = contourRect.bottom - centerPointF.y
            val extraHeight = Math.max(scalePx(borderPx + holeRadiusDp) - holeHeight, 0f)
            val newContourHeight = scaledMaskBitmap!!.height + extraHeight
            val scale = 1f - extraHeight / newContourHeight
            extraHight = acrylicSize.height * (1f - scale)
            newWidth = acrylicSize.width * scale
            newHeight = acrylicSize.height * scale
        } else {
            centerPoint = plugCenterPoint
            // With a plug, scale is the plug centre's y over the mask height. Dividing the free
            // height by it and capping at full size shrinks content only when the centre sits near
            // the bottom: 1050 of 1080 gives 0.972 and (354-16)/0.972 ≈ 347.7, while 972 of 1080
            // gives 375.6, capped to 354.
            val scale = if (hasPlug) centerPoint.y / scaledMaskBitmap!!.height else 1f
            newWidth = min((acrylicSize.width - plugPadding) / scale, acrylicSize.width.toFloat())
            newHeight =
                min((acrylicSize.height - plugPadding) / scale, acrylicSize.height.toFloat())
            extraHight = 0f

        }
        // This local shadows the field; it is the mask fitted into newWidth x newHeight, used for
        // its size and, in non-default mode, for the rounded cut.
        val contourBitmap = if (useDefaultContour) {
            val scale = min(
                newWidth / sourceMaskBitmap!!.width.toDouble(),
                newHeight / sourceMaskBitmap!!.height.toDouble()
            )
            Bitmap.createScaledBitmap(
                sourceMaskBitmap!!,
                (sourceMaskBitmap!!.width * scale).toInt(),
                (sourceMaskBitmap!!.height * scale).toInt(),
                true
            )
        } else {
            decodeScaledResource(maskResId, newWidth.toInt(), newHeight.toInt())
        }
        // View-to-output factors: what the view spreads across width spans newWidth here.
        val imageScaleX = newWidth / width
        val imageScaleY = newHeight / height
        val canvas = Canvas(bitmap)
        canvas.drawFilter = PaintFlagsDrawFilter(
            0, Paint.ANTI_ALIAS_FLAG or Paint.FILTER_BITMAP_FLAG
        )
        if (drawBackground) {
            // The background width is the contourRect width in output pixels. Its height ends at
            // the plug base line, below the reserved hole space, or at the fitted mask's bottom.
            val targetWidth = (contourRect.width().toFloat() * imageScaleX).toInt()
            val backgroundContourBottom = when {
                hasPlug -> plugPadding + (centerPoint.y - contourRect.top) * imageScaleY
                hasTopHole || hasBottomHole -> contourBitmap.height + extraHight
                else -> contourBitmap.height.toFloat()
            }
            if (backgroundDrawable == null) {
                // 不绘制背景
            } else if (backgroundDrawable is BitmapDrawable) {
                canvas.save()
                canvas.clipRect(
                    RectF(
                        (canvas.width - targetWidth) / 2f,
                        0f,
                        (canvas.width - targetWidth) / 2f + targetWidth,
                        backgroundContourBottom,
                    )
                )
                val bitmapDrawable = backgroundDrawable as BitmapDrawable
                val width = bitmapDrawable.bitmap.width
                val height = bitmapDrawable.bitmap.height
                backgroundDrawable!!.setBounds(
                    0,
                    0,
                    width,
                    height
                )
                // 计算比例
                val scale = if (width.toFloat() / height < targetWidth.toFloat() / backgroundContourBottom) {
                    targetWidth.toFloat() / width
                } else {
                    backgroundContourBottom / height
                }

                // 绘制起点 和 canvas 起点保持一致
                canvas.translate(
                    (canvas.width - targetWidth) / 2f + (targetWidth - scale * width) / 2f,
                    (backgroundContourBottom - scale * height) / 2f
                )
                canvas.scale(scale, scale, 0f, 0f)
                bitmapDrawable.draw(canvas)
                canvas.restore()
            } else {
                // Drawables that are not bitmaps are stretched to the target rectangle instead of
                // cover-scaled.
                backgroundDrawable!!.setBounds(0, 0, targetWidth, backgroundContourBottom.toInt())
                canvas.save()
                canvas.translate((canvas.width - targetWidth) / 2f, 0f)
                backgroundDrawable!!.draw(canvas)
                canvas.restore()
            }
        }
        // This layer separates the image and its DST_IN cut from the background already on the
        // canvas, so the cut removes image pixels only.
        canvas.saveLayer(0f, 0f, canvas.width.toFloat(), canvas.height.toFloat(), null,
            Canvas.ALL_SAVE_FLAG)
        canvas.save()
        // The content rectangle is centred horizontally, rounded up, and moved down by the
        // reserved space only for a top hole.
        val imageStartX = Math.ceil(((canvas.width - contourBitmap.width) / 2f).toDouble()).toInt()
        val imageStartY = if (hasTopHole) Math.ceil(extraHight.toDouble()).toInt() else 0
        val imageEndX = imageStartX + contourBitmap.width
        val imageEndY = imageStartY + contourBitmap.height
        val imageRect = Rect(imageStartX, imageStartY, imageEndX, imageEndY)
        canvas.clipRect(imageRect)
        // Copying keeps the base transform intact. The view-space image transform is followed by
        // the view-to-output scale and a translation that centres newWidth, takes off half the
        // vertical slack between newHeight and the fitted mask height, and adds the reserved top
        // space.
        val matrix = Matrix(imageTransformMatrix)
        val imageBitmapMatrix = Matrix().apply {
            postScale(imageScaleX, imageScaleY)
            postTranslate(
                (canvas.width - newWidth) / 2f,
                if (hasTopHole) (-(newHeight - contourBitmap.height) / 2f + extraHight) else -(newHeight - contourBitmap.height) / 2f
            )
        }
        matrix.postConcat(imageBitmapMatrix)
        canvas.concat(matrix)
        canvas.drawBitmap(imageBitmap!!, null, imageOriginRect, null)
        canvas.restore()
        // With the default contour only the rectangular clip bounds the image; otherwise DST_IN
        // with the rounded mask keeps image pixels only where the mask is opaque.
        if (!useDefaultContour) {
            val roundedBitmap: Bitmap = BitmapCopyHelper.roundCorners(contourBitmap, borderPx)
            val paint = Paint()
            paint.isAntiAlias = true
            paint.xfermode = PorterDuffXfermode(PorterDuff.Mode.DST_IN)
            canvas.drawBitmap(roundedBitmap, null, imageRect, paint)
        }
        // Composites the layer opened before the clip; the inner save was already restored.
        canvas.restore()
        return bitmap
    }

    /**
     * Switches the contour source to a resource. Clearing the stroke-built state makes
     * refreshLayout take its resource branch and makes drawClipLayer clip with the mask bitmap,
     * since contourPath is null.
     */
    fun setContour(contourRes: Int) {
        contourResId = contourRes
        whiteInkBitmap = null
        contourBitmap = null
        plugLeftPoint = null
        plugRightPoint = null
        contourPath = null
        updateOrRequestLayout()
    }

    /**
     * Resets derived mask state; refreshLayout rebuilds scaledMaskBitmap and finds plugCenterPoint
     * and the hole points on the decoded mask. roundedMaskBitmap stays null until
     * updateMaskPreview runs.
     */
    fun setMask(maskRes: Int) {
        maskResId = maskRes
        roundedMaskBitmap = null
        sourceMaskBitmap = null
        contourPath = null
        scaledMaskBitmap = null
        updateOrRequestLayout()
    }

    /**
     * Stores the bitmap as given. Unlike the resource form, refreshLayout derives no plug or hole
     * points from it; those come from setContour(points) through the contour anchors.
     */
    fun setMask(bitmap: Bitmap) {
        sourceMaskBitmap = bitmap
        maskResId = -1
        roundedMaskBitmap = null
        contourPath = null
        scaledMaskBitmap = null
        updateOrRequestLayout()
    }

    /** 外边框粗细 */
    private var borderPx = 30
    /**
     * Only redraws; roundedMaskBitmap keeps its old corner radius until updateMaskPreview runs
     * again.
     */
    fun setAcrylicBorder(borderPx: Int) {
        this.borderPx = borderPx
        invalidate()
    }

    /**
     * Value in acrylic pixels, as stored by setAcrylicBorder.
     */
    fun getBorder(): Int = borderPx

    /**
     * Builds the outline from points given in sourceMaskBitmap pixels. It finds centre and hole
     * anchors on the mask, then picks two base points between which the contour bottom is replaced
     * by a straight edge or a plug opening. The walk is stroked into contourBitmap and kept as a
     * closed fill path, and base points beyond the mask's sides widen the bitmap. An empty list
     * throws at contourPoints[0].
     */
    fun setContour(contourPoints: List<PointF>) {
        // Mask pixels per acrylic pixel, taking the larger axis, turns the plug base size into
        // mask space: a 1062x1062 mask for a 354 piece gives 3, so a 70x24 base has half width 105
        // and half height 36.
        val maxScale = Math.max(sourceMaskBitmap!!.width * 1f / acrylicSize.width, sourceMaskBitmap!!.height * 1f / acrylicSize.height)
        val plugWidth = if (hasPlug) plugBaseSize.width * maxScale / 2 else 0f
        val plugHeight = if (hasPlug) plugBaseSize.height * maxScale / 2 else 0f
        // findContourCenter receives the full base height in mask pixels and compares against half
        // of it.
        contourCenterPoint = findContourCenter(sourceMaskBitmap!!, (plugBaseSize.height * maxScale).toInt())
        contourTopPoint = findTopHolePoint(sourceMaskBitmap!!)
        contourBottomPoint = findBottomHolePoint(sourceMaskBitmap!!)
        var plugBaseLeftPoint = PointF(
            contourCenterPoint!!.x - plugWidth,
            contourCenterPoint!!.y - plugHeight
        )
        var plugBaseRightPoint = PointF(
            contourCenterPoint!!.x + plugWidth,
            contourCenterPoint!!.y - plugHeight
        )
        // Without a plug, the base points sit on the mask's bottom row at the ends of its opaque
        // span when that span is already wide enough.
        if (!hasPlug) {
            val bottomY = sourceMaskBitmap!!.height - 1
            val bottomLine = findHorizontalSpan(sourceMaskBitmap!!, bottomY)
            val bottomLineWidth = bottomLine.upper - bottomLine.lower
            // Despite its name this is a width: two thirds of the mask width is the shortest
            // straight bottom allowed.
            val suitableBaseHeight = sourceMaskBitmap!!.width * (2f / 3f)
            if (bottomLineWidth >= suitableBaseHeight) {
                plugBaseLeftPoint[bottomLine.lower.toFloat()] = bottomY.toFloat()
                plugBaseRightPoint[bottomLine.upper.toFloat()] = bottomY.toFloat()
            } else {
                // A short bottom is widened to two thirds of the width, with the extra split by
                // the left margin's share of both margins. Width 900 with span 400..500 needs 500
                // more; margins 400 and 399 give a ratio of about 0.5006, putting the points near
                // 149.7 and 749.7. An empty row reads as span 0..0.
                val widthRatio =
                    (bottomLine.lower) / (bottomLine.lower + sourceMaskBitmap!!.width - 1f - bottomLine.upper)
                plugBaseLeftPoint[bottomLine.lower - (suitableBaseHeight - bottomLineWidth) * widthRatio] =
                    bottomY.toFloat()
                plugBaseRightPoint[bottomLine.upper + (suitableBaseHeight - bottomLineWidth) * (1 - widthRatio)] =
                    bottomY.toFloat()
            }
        } else {
            // With a plug and a centre off the middle column, the centre moves to the middle
            // column just above the bottom row. The base becomes wide enough to cover the bottom
            // span measured from the middle, and never narrower than plugWidth.
            val width = sourceMaskBitmap!!.width
            val middleWidth = width / 2
            if (contourCenterPoint!!.x.toInt() != middleWidth) {
                val bottomY = sourceMaskBitmap!!.height - 1
                val bottomLine = findHorizontalSpan(sourceMaskBitmap!!, bottomY)
                val leftLen = abs(bottomLine.lower - middleWidth)
                val rightLen = abs(bottomLine.upper - middleWidth)
                val baseHalfWidth = max(plugWidth, max(leftLen, rightLen).toFloat())
                contourCenterPoint!![middleWidth.toFloat()] =
                    sourceMaskBitmap!!.height - 1f - plugHeight
                plugBaseLeftPoint!!.x = contourCenterPoint!!.x - baseHalfWidth
                plugBaseLeftPoint!!.y = contourCenterPoint!!.y - plugHeight
                plugBaseRightPoint!!.x = contourCenterPoint!!.x + baseHalfWidth
                plugBaseRightPoint!!.y = contourCenterPoint!!.y - plugHeight
            }
        }
        // Each base point inside the mask's columns is moved up to the lowest opaque pixel of its
        // column so the base starts on the shape. Points outside the columns, or over an empty
        // column, keep their y.
        if (plugBaseLeftPoint.x < sourceMaskBitmap!!.width &&
            plugBaseLeftPoint.x >= 0
        ) {
            for (i in 0..<sourceMaskBitmap!!.height) {
                val pointX = plugBaseLeftPoint.x.toInt()
                val pointY = sourceMaskBitmap!!.height - 1 - i
                if (sourceMaskBitmap!!.getPixel(pointX, pointY) != Color.TRANSPARENT) {
                    plugBaseLeftPoint!![pointX.toFloat()] = pointY.toFloat()
                    break
                }
            }
        }
        if (plugBaseRightPoint.x < sourceMaskBitmap!!.width &&
            plugBaseRightPoint.x >= 0
        ) {
            for (i in 0..<sourceMaskBitmap!!.height) {
                val pointX = plugBaseRightPoint.x.toInt()
                val pointY = sourceMaskBitmap!!.height - 1 - i
                if (sourceMaskBitmap!!.getPixel(pointX, pointY) != Color.TRANSPARENT) {
                    plugBaseRightPoint!![pointX.toFloat()] = pointY.toFloat()
                    break
                }
            }
        }
        contourBitmap =
            Bitmap.createBitmap(sourceMaskBitmap!!.width, sourceMaskBitmap!!.height, Bitmap.Config.ARGB_8888)
        // Two outlines are built in step: path is stroked into contourBitmap with points clamped
        // half a stroke inside the bitmap, and contourPath keeps the raw points for filling.
        val path = Path()
        val contourPath = Path()
        var prePointF = PointF()
        // True between crossing the left and the right base point; contour points on that stretch
        // are dropped. The right point counts only while this is true, so the points must pass the
        // left base before the right one.
        var isInBottom = false
        for ((curIndex, currentPointF) in contourPoints.withIndex()) {
            if (hasSmoothBottom || hasPlug) {
                // The segment's bounding box is tested for holding a base point, a coarse hit
                // test. The first segment runs from (0,0), because prePointF starts there.
                val rect = rectFromPoints(prePointF, currentPointF)
                if (!isInBottom &&
                    rect.left <= plugBaseLeftPoint.x &&
                    plugBaseLeftPoint.x <= rect.right &&
                    rect.top <= plugBaseLeftPoint.y &&
                    plugBaseLeftPoint.y <= rect.bottom
                ) {
                    isInBottom = true
                    // 左侧底座点，
                    val inBitmapPoint =
                        clampPointInBounds(
                            plugBaseLeftPoint,
                            strokeWidth,
                            contourBitmap!!.width,
                            contourBitmap!!.height
                        )
                    path.lineTo(inBitmapPoint.x, inBitmapPoint.y)
                    contourPath.lineTo(plugBaseLeftPoint.x, plugBaseLeftPoint.y)
                    // Without a plug the outline drops straight down to the bottom row, giving the
                    // straight bottom square corners.
                    if (!hasPlug) {
                        path.lineTo(inBitmapPoint.x, (sourceMaskBitmap!!.height - 1).toFloat())
                        contourPath.lineTo(
                            plugBaseLeftPoint.x,
                            (sourceMaskBitmap!!.height - 1).toFloat()
                        )
                    }
                }
                if (isInBottom &&
                    rect.left <= plugBaseRightPoint.x &&
                    plugBaseRightPoint.x <= rect.right &&
                    rect.top <= plugBaseRightPoint.y &&
                    plugBaseRightPoint.y <= rect.bottom
                ) {
                    isInBottom = false
                    val inBitmapPoint =
                        clampPointInBounds(
                            plugBaseRightPoint,
                            strokeWidth,
                            contourBitmap!!.width,
                            contourBitmap!!.height
                        )
                    // Without a plug the outline runs along the bottom row to the right base x and
                    // then up to the base point. With a plug the stroke jumps there with moveTo,
                    // leaving a gap for the plug that onDraw draws, while the fill path stays
                    // connected.
                    if (!hasPlug) {
                        path.lineTo(inBitmapPoint.x, (sourceMaskBitmap!!.height - 1).toFloat())
                        contourPath.lineTo(
                            plugBaseRightPoint.x,
                            (sourceMaskBitmap!!.height - 1).toFloat()
                        )
                        path.lineTo(inBitmapPoint.x, inBitmapPoint.y)
                        contourPath.lineTo(plugBaseRightPoint.x, plugBaseRightPoint.y)
                    } else {
                        path.moveTo(inBitmapPoint.x, inBitmapPoint.y)
                        contourPath.lineTo(plugBaseRightPoint.x, plugBaseRightPoint.y)
                    }
                }
                // Points on the bottom stretch are skipped, but prePointF still advances so the
                // next segment's box starts at the right place.
                if (isInBottom) {
                    prePointF = currentPointF
                    continue
                }
                prePointF = currentPointF
            }
            val inBitmapPoint =
                clampPointInBounds(
                    currentPointF,
                    strokeWidth,
                    contourBitmap!!.width,
                    contourBitmap!!.height
                )
            if (curIndex == 0) {
                path.moveTo(inBitmapPoint.x, inBitmapPoint.y)
                contourPath.moveTo(currentPointF.x, currentPointF.y)
            } else {
                path.lineTo(inBitmapPoint.x, inBitmapPoint.y)
                contourPath.lineTo(currentPointF.x, currentPointF.y)
            }
        }
        val localStart = contourPoints[0]
        val startPoint = clampPointInBounds(
            localStart,
            strokeWidth, contourBitmap!!.width, contourBitmap!!.height
        )
        // The stroke is closed by a line back to the first clamped point rather than close(), so a
        // plug gap opened by moveTo stays open; the fill path is closed.
        path.lineTo(startPoint.x, startPoint.y)
        contourPath.close()
        val paint = Paint()
        paint.isAntiAlias = true
        paint.color = context.getColor(ColorRes.contourLine)
        paint.style = Paint.Style.STROKE
        paint.strokeWidth = strokeWidth
        val contourCanvas = Canvas(contourBitmap!!)
        contourCanvas.drawPath(path, paint)
        // When a base point lies beyond the mask's sides, the stroke under the base line is
        // cleared and the bitmap is moved into a wider one, centred. Width 900 with base x from
        // -50 to 960 gives 1010 wide, shifted 55.
        if (plugBaseLeftPoint.x < 0 || plugBaseRightPoint.x > contourBitmap!!.width) {
            val clipTopRect = RectF(
                plugBaseLeftPoint.x,
                plugBaseLeftPoint.y,
                plugBaseRightPoint.x,
                contourBitmap!!.height.toFloat()
            )
            val clipTopPaint = Paint()
            clipTopPaint.isAntiAlias = true
            clipTopPaint.xfermode = PorterDuffXfermode(PorterDuff.Mode.CLEAR)
            contourCanvas.drawRect(clipTopRect, clipTopPaint)
            val extendedWidth =
                (max(plugBaseRightPoint.x, contourBitmap!!.width.toFloat()) -
                    min(plugBaseLeftPoint.x, 0f)
                ).toInt()
            val enlargeBitmap =
                Bitmap.createBitmap(
                    extendedWidth,
                    contourBitmap!!.height,
                    Bitmap.Config.ARGB_8888
                )
            val translateMatrix = Matrix()
            translateMatrix.postTranslate(
                (enlargeBitmap.width - contourBitmap!!.width) / 2f,
                0f
            )
            contourPath.transform(translateMatrix, contourPath)
            val enlargeBitmapCanvas = Canvas(enlargeBitmap)
            enlargeBitmapCanvas.drawBitmap(
                contourBitmap!!,
                (enlargeBitmapCanvas.width - contourBitmap!!.width) / 2f,
                0f,
                null
            )
            // In a separate layer a line across the full width at base level is drawn, then
            // cleared wherever it falls inside the fill path, so only the parts outside the
            // contour join the stroke when the layer is restored.
            enlargeBitmapCanvas.saveLayer(
                0f,
                0f,
                enlargeBitmapCanvas.width.toFloat(),
                enlargeBitmapCanvas.height.toFloat(),
                null,
                Canvas.ALL_SAVE_FLAG
            )
            enlargeBitmapCanvas.drawLine(
                0f,
                plugBaseLeftPoint.y,
                enlargeBitmapCanvas.width.toFloat(),
                plugBaseRightPoint.y,
                paint
            )
            val temPaint = Paint()
            temPaint.isAntiAlias = true
            temPaint.xfermode = PorterDuffXfermode(PorterDuff.Mode.CLEAR)
            enlargeBitmapCanvas.drawPath(contourPath, temPaint)
            enlargeBitmapCanvas.restore()
            contourBitmap = enlargeBitmap
            // Anchors follow the widened bitmap: the centre moves to its middle and the base
            // points to its outer columns.
            contourCenterPoint!![enlargeBitmap.width / 2f] = contourCenterPoint!!.y
            plugBaseLeftPoint.set(0f, plugBaseLeftPoint.y)
            plugBaseRightPoint.set(
                enlargeBitmap.width - 1f,
                plugBaseRightPoint.y
            )
        }
        // Resetting the view-space plug points, the ink and contourResId makes refreshLayout
        // rebuild the ink and remap every anchor from the new contourBitmap.
        this.contourPath = contourPath
        this.contourLeftPoint = plugBaseLeftPoint
        this.contourRightPoint = plugBaseRightPoint
        this.whiteInkBitmap = null
        this.plugLeftPoint = null
        this.plugRightPoint = null
        this.contourResId = -1
        updateOrRequestLayout()
    }

    /**
     * Renders the print shape as white on transparent at acrylicSize, sized by the same rules as
     * renderPreviewBitmap. The default contour fills contourPath scaled and joined with the plug
     * outline; otherwise the fitted resource mask is drawn plus a filled plug. A white disc marks
     * the hole when drawHole is set. Returns null when a hole flag is set but its point was not
     * found.
     */
    fun renderWhiteInkMask(drawHole: Boolean = true): Bitmap? {
        val viewWidth = acrylicSize.width
        val viewHeight = acrylicSize.height
        val bitmap = Bitmap.createBitmap(viewWidth, viewHeight, Bitmap.Config.ARGB_8888)
        val plugPadding = if (hasPlug) plugBaseSize.height / 2 + 4 else 0
        val centerPoint: PointF = plugCenterPoint
        val newWidth: Float
        val newHeight: Float
        var extraHight: Float = 0f
        if (hasTopHole) {
            val centerPointF = topHolePoint ?: return null
            val holeHeight = centerPointF.y - contourRect.top
            val extraHeight = Math.max(scalePx(borderPx + holeRadiusDp) - holeHeight, 0f)
            // 新的图片高度
            val newContourHeight = scaledMaskBitmap!!.height + extraHeight
            // 拉伸倍数
            val scale = 1f - extraHeight / newContourHeight
            extraHight = viewHeight * (1f - scale)
            newWidth = viewWidth * scale
            newHeight = viewHeight * scale
        } else if (hasBottomHole) {
            val centerPointF = bottomHolePoint ?: return null
            val holeHeight = contourRect.bottom - centerPointF.y
            val extraHeight = Math.max(scalePx(borderPx + holeRadiusDp) - holeHeight, 0f)
            // 新的图片高度
            val newContourHeight = scaledMaskBitmap!!.height + extraHeight
            // 拉伸倍数
            val scale = 1f - extraHeight / newContourHeight
            extraHight = viewHeight * (1f - scale)
            newWidth = viewWidth * scale
            newHeight = viewHeight * scale
        } else {
            val scale = if (hasPlug) centerPoint.y / scaledMaskBitmap!!.height else 1f
            newWidth = min((viewWidth - plugPadding) / scale, viewWidth.toFloat())
            newHeight = min((viewHeight - plugPadding) / scale, viewHeight.toFloat())
        }
        var newCenterPoint = PointF()
        var left: PointF? = null
        var right: PointF? = null
        // One matrix scales both the contour bitmap and its anchors, so the base points stay on
        // the scaled outline.
        val scaledContourBitmap = if (useDefaultContour) {
            val scale = Math.min(
                newWidth / contourBitmap!!.width.toDouble(),
                newHeight / contourBitmap!!.height.toDouble()
            ).toFloat()
            val matrix = Matrix()
            matrix.postScale(scale, scale)
            left = contourLeftPoint?.let { mapPoint(it, matrix) }
            right = contourRightPoint?.let { mapPoint(it, matrix) }
            contourCenterPoint?.let {
                newCenterPoint = mapPoint(it, matrix)
            }
            Bitmap.createScaledBitmap(
                contourBitmap!!,
                (contourBitmap!!.width * scale).toInt(),
                (contourBitmap!!.height * scale).toInt(),
                true
            )
        } else {
            val contourBitmap1 = decodeScaledResource(maskResId, newWidth.toInt(), newHeight.toInt())
            // The plug centre is carried over by its relative position inside contourRect, applied
            // to the decoded bitmap's size.
            newCenterPoint = PointF(
                (centerPoint.x - contourRect.left) / contourRect.width() * contourBitmap1.width,
                (centerPoint.y - contourRect.top) / contourRect.height() * contourBitmap1.height
            )
            contourBitmap1
        }
        var targetBitmap = scaledContourBitmap
        // Plug outline in output pixels: from the left base point down to the base edge half a
        // base height below the centre, inward to the head, 4 pixels deep and narrowing to 0.9 of
        // its width, then back up to the right base point. With centre (170, 320), base 24 and
        // head 59, the base edge is at y 332, the head bottom at 336, and the head corners at x
        // 140.5/199.5 above and 143.45/196.55 below.
        val newPath = if (hasPlug) {
            val newMiddleX = newCenterPoint.x
            val newContourBottomY = newCenterPoint.y
            val newPlugBaseHeight = plugBaseSize.height / 2f
            // The base width comes from the mapped base points when both exist, else from the
            // configured base width.
            val newPlugBaseWidth = left?.let { right?.x?.minus(it.x) } ?: plugBaseSize.width.toFloat()
            val newPlugBaseRadius = newPlugBaseWidth / 2f
            val newPlugHeadHeight = 4f
            val newPlugHeadWidth = plugSize.width.toFloat()
            val newPlugHeadHalfWidth = newPlugHeadWidth / 2
            val newStartRadius = newPlugBaseRadius
            val newStartPointY = newContourBottomY + newPlugBaseHeight

            val leftPoint = left ?: findPlugBaseEdge(
                targetBitmap,
                PointF(
                    newMiddleX - newPlugBaseRadius,
                    newContourBottomY - newPlugBaseHeight
                )
            )
            val rightPoint = right ?: findPlugBaseEdge(
                targetBitmap,
                PointF(
                    newMiddleX + newPlugBaseRadius,
                    newContourBottomY - newPlugBaseHeight
                )
            )
            Path().apply {
                moveTo(leftPoint.x, leftPoint.y)
                lineTo(newMiddleX - newStartRadius, newStartPointY)
                lineTo(newMiddleX - newPlugHeadHalfWidth, newStartPointY)
                lineTo(
                    newMiddleX - (newPlugHeadHalfWidth * 0.9f),
                    newStartPointY + newPlugHeadHeight
                )
                lineTo(
                    newMiddleX + (newPlugHeadHalfWidth * 0.9f),
                    newStartPointY + newPlugHeadHeight
                )
                lineTo(newMiddleX + newPlugHeadHalfWidth, newStartPointY)
                lineTo(newMiddleX + newStartRadius, newStartPointY)
                lineTo(rightPoint.x, rightPoint.y)
                lineTo(leftPoint.x, leftPoint.y)
            }
        } else null
        val canvas = Canvas(bitmap)
        // Without a plug in non-default mode, the drawn shape becomes the view's mask resized to
        // newWidth x newHeight and centre-cropped to the fitted resource's size, so its letterbox
        // margins fall away.
        if (!hasPlug && !useDefaultContour) {
            val scaledBitmap = Bitmap.createScaledBitmap(scaledMaskBitmap!!, newWidth.toInt(), newHeight.toInt(), true)
            val newBitmap = Bitmap.createBitmap(targetBitmap.width, targetBitmap.height, Bitmap.Config.ARGB_8888)
            val newCanvas = Canvas(newBitmap)
            newCanvas.drawBitmap(
                scaledBitmap,
                -(scaledBitmap.width - targetBitmap.width) / 2f,
                -(scaledBitmap.height - targetBitmap.height) / 2f,
                null
            )
            targetBitmap = newBitmap
        }
        canvas.save()
        // Centred horizontally; a top hole pushes the shape down by the reserved space, matching
        // renderPreviewBitmap.
        canvas.translate(
            (canvas.width - targetBitmap.width) / 2f,
            if (hasTopHole) extraHight else 0f
        )
        if (!useDefaultContour) {
            canvas.drawBitmap(targetBitmap, 0f, 0f, null)
            if (newPath != null) {
                val paint = Paint().apply {
                    isAntiAlias = true
                    color = Color.WHITE
                }
                canvas.drawPath(newPath, paint)
            }
        } else {
            val newContourPath = Path()
            val targetScale =
                min(
                    newWidth / contourBitmap!!.width,
                    newHeight / contourBitmap!!.height
                )
            val matrix = Matrix()
            matrix.postScale(targetScale, targetScale)
            contourPath!!.transform(matrix, newContourPath)
            if (newPath != null) {
                newContourPath.op(newPath, Path.Op.UNION)
            }
            val paint = Paint()
            paint.isAntiAlias = true
            paint.color = Color.WHITE
            canvas.drawPath(newContourPath, paint)
        }
        canvas.restore()
        // The hole point is found on the rendered shape as the topmost or bottommost opaque pixel
        // of its middle column. The disc radius is the ring radius capped at that y: border 30
        // plus 18 gives 48, so a point at y 14 gets radius 14.
        if (drawHole) {
            val holePoint = when {
                hasTopHole -> {
                    findTopHolePoint(bitmap)
                }

                hasBottomHole -> {
                    findBottomHolePoint(bitmap)
                }

                else -> {
                    null
                }
            }
            if (holePoint != null) {
                val holeCanvas = Canvas(bitmap)
                val centerX = holePoint.x
                val centerY = holePoint.y
                val radius = min(
                    (holeRadiusDp + borderPx).toFloat(), holePoint.y
                )
                val paint = Paint()
                paint.isAntiAlias = true
                paint.color = Color.WHITE
                holeCanvas.drawCircle(centerX, centerY, radius, paint)
            }
        }

        return bitmap
    }

    /**
     * Renders only the hole. The shape is rendered without its disc, the hole point is found the
     * same way, and a disc of the bare hole radius, without border, is drawn alone. The position
     * is normalised to the output, so (177, 14) on 354x354 gives (0.5, about 0.0395). Returns null
     * without a hole flag or when the shape cannot be rendered.
     */
    fun renderHoleMask(): Pair<Bitmap, HoleCenterPosition>? {
        if (!hasTopHole && !hasBottomHole) return null
        val whiteInkMask = renderWhiteInkMask(false) ?: return null
        val holePoint = when {
            hasTopHole -> findTopHolePoint(whiteInkMask)
            hasBottomHole -> findBottomHolePoint(whiteInkMask)
            else -> return null
        }
        val bitmap = Bitmap.createBitmap(acrylicSize.width, acrylicSize.height, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bitmap)
        val paint = Paint().apply {
            isAntiAlias = true
            color = Color.WHITE
        }
        canvas.drawCircle(holePoint.x, holePoint.y, holeRadiusDp.toFloat(), paint)
        return Pair(bitmap, HoleCenterPosition(holePoint.x / bitmap.width, holePoint.y / bitmap.height))
    }

    /**
     * Snapshot of the part of the view that covers the shape: contourRect extended down by the
     * plug height and past the top or bottom by any hole ring. It is drawn through draw() with the
     * dark fill off and background clipping forced on, then both flags are put back. The
     * translation moves the region's corner to the origin, including negative tops. Returns null
     * without an image.
     */
    fun captureClippedView(): Bitmap? {
        if (imageBitmap == null) return null
        val centerPoint: PointF = if (hasPlug) {
            plugCenterPoint
        } else {
            PointF(
                scaledMaskBitmap!!.width / 2f,
                contourRect.bottom.toFloat()
            )
        }

        val clipRect = Rect(
            contourRect.left,
            contourRect.top,
            contourRect.right,
            (centerPoint.y.toInt() + getPlugTotalHeight())
        )
        if (hasTopHole) {
            val holePoint = topHolePoint
            if (holePoint != null && holePoint.y - scalePx(borderPx + holeRadiusDp) < clipRect.top) {
                clipRect.set(
                    clipRect.left,
                    (holePoint.y - scalePx(borderPx + holeRadiusDp)).toInt(),
                    clipRect.right,
                    clipRect.bottom
                )
            }
        } else if (hasBottomHole) {
            val holePoint = bottomHolePoint
            if (holePoint != null && holePoint.y + scalePx(borderPx + holeRadiusDp) > clipRect.bottom) {
                clipRect.set(
                    clipRect.left,
                    clipRect.top,
                    clipRect.right,
                    (holePoint.y + scalePx(borderPx + holeRadiusDp)).toInt()
                )
            }
        }
        val bitmap = Bitmap.createBitmap(clipRect.width(), clipRect.height(), Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bitmap)
        canvas.save()
        canvas.translate(-clipRect.left.toFloat(), -clipRect.top.toFloat())
        val originClipBackground = clipBackground
        drawBackground = false
        clipBackground = true
        draw(canvas)
        drawBackground = true
        clipBackground = originClipBackground
        canvas.restore()
        return bitmap
    }

    /**
     * Lowest opaque pixel of the middle column, scanning up from the bottom row; an empty column
     * yields y 0. Works in the pixel space of whatever bitmap it is given.
     */
    private fun findBottomHolePoint(contourBitmap: Bitmap): PointF {
        val holeX = contourBitmap.width / 2
        var holeY = 0
        for (i in contourBitmap.height - 1 downTo 0) {
            if (contourBitmap.getPixel(holeX, i) != Color.TRANSPARENT) {
                holeY = i
                break
            }
        }
        return PointF(holeX.toFloat(), holeY.toFloat())
    }

    /**
     * Finds where the plug attaches. minY holds the lowest row with any opaque pixel, the largest
     * such y. The middle column's lowest opaque pixel is accepted if it lies within half a base
     * height of that row. Otherwise columns are searched outward from the middle, bottom-up,
     * checking the right column before the left at each row, and the first opaque pixel inside
     * that band wins. If none qualifies, the middle-column point is returned.
     */
    private fun findContourCenter(contourBitmap: Bitmap, plugBaseHeight: Int): PointF {
        var minY = contourBitmap.height - 1
        labelMaxLoop@ for (y in 0..<contourBitmap.height) {
            val curY = contourBitmap.height - 1 - y
            for (x in 0..<contourBitmap.width) {
                if (contourBitmap.getPixel(x, curY) != Color.TRANSPARENT) {
                    minY = curY
                    break@labelMaxLoop
                }
            }
        }
        val baseX = contourBitmap.width / 2
        // If the middle column is empty, the loop ends at row 0.
        var bottomPointY = 0
        for (y in 0..<contourBitmap.height) {
            bottomPointY = contourBitmap.height - 1 - y
            if (contourBitmap.getPixel(baseX, bottomPointY) != Color.TRANSPARENT) {
                break
            }
        }
        val baseY = bottomPointY
        val maxRadius = baseX
        val centerPoint = PointF(baseX.toFloat(), baseY.toFloat())

        // 底座高度/2≥底边到中心点距离≥轮廓高-底座高度
        val semiBaseHeight = plugBaseHeight / 2f
        // With height 1000, lowest row 990 and half base 12, a middle bottom at 950 fails because
        // 962 < 990, while a column whose bottom pixel sits at 985 passes because 997 ≥ 990.
        if (baseY + semiBaseHeight >= minY) {
            return centerPoint
        }
        if (maxRadius < 0) return centerPoint
        for (bottomOffset in 0..maxRadius) {
            for (y in 0..<contourBitmap.height) {
                val x = baseX + bottomOffset
                val curY = contourBitmap.height - 1 - y
                if (x >= 0 &&
                    x < contourBitmap.width &&
                    contourBitmap.getPixel(x, curY) != Color.TRANSPARENT
                ) {
                    // 底座高度/2≥底边到中心点距离≥轮廓高-底座高度
                    if (curY + semiBaseHeight >= minY) {
                        return PointF(x.toFloat(), curY.toFloat())
                    }
                }
                val mirrorX = baseX - bottomOffset
                if (mirrorX >= 0 &&
                    mirrorX < contourBitmap.width &&
                    contourBitmap.getPixel(mirrorX, curY) != Color.TRANSPARENT
                ) {
                    // 底座高度/2≥底边到中心点距离≥轮廓高-底座高度
                    if (curY + semiBaseHeight >= minY) {
                        return PointF(mirrorX.toFloat(), curY.toFloat())
                    }
                }
            }
        }
        return centerPoint
    }

    /**
     * Composes in stacked layers: an optional outer layer for holes, a background layer with dark
     * fill and image both clipped to the shape, an image layer cut by the rounded mask, then,
     * outside editing mode, a tinted ink layer with plug and hole cut-outs and finally the ring.
     * Draws nothing until whiteInkBitmap and scaledMaskBitmap exist, plus roundedMaskBitmap for a
     * non-default contour. Each saveLayer is matched by a restore, including on the early
     * editing-mode return.
     */
    @SuppressLint("DrawAllocation")
    override fun onDraw(canvas: Canvas) {
        if (whiteInkBitmap == null || scaledMaskBitmap == null || (!useDefaultContour && roundedMaskBitmap == null)) return
        // The outer layer grows by the ring radius on every side so the later CLEAR circles act on
        // this layer's pixels; the last restore in this method closes it.
        if (hasTopHole || hasBottomHole) {
            val saveBounds = RectF(0f, 0f, width.toFloat(), height.toFloat())
            saveBounds.inset(
                -scalePx(borderPx + holeRadiusDp).toFloat(),
                -scalePx(borderPx + holeRadiusDp).toFloat()
            )
            canvas.saveLayer(saveBounds, null)
        }
        // 底座中心点
        val centerPoint: PointF = if (hasPlug) {
            plugCenterPoint
        } else {
            // Without a plug the centre is the mask's middle at the contour bottom, used by the
            // clip layer's bounds only.
            PointF(
                scaledMaskBitmap!!.width / 2f,
                contourRect.bottom.toFloat()
            )
        }
        // Layer bounds reach below the view by the plug height and past the top or bottom by the
        // ring when the hole sticks out; without this the plug and ring pixels would be cut off.
        val saveBounds = RectF(
            0f, 0f,
            width.toFloat(), height.toFloat() + getPlugTotalHeight()
        )
        if (hasTopHole) {
            val holePoint = topHolePoint
            if (holePoint != null && holePoint.y - scalePx(borderPx + holeRadiusDp) < saveBounds.top) {
                saveBounds.set(
                    saveBounds.left,
                    holePoint.y - scalePx(borderPx + holeRadiusDp),
                    saveBounds.right,
                    saveBounds.bottom
                )
            }
        } else if (hasBottomHole) {
            val holePoint = bottomHolePoint
            if (holePoint != null && holePoint.y + scalePx(borderPx + holeRadiusDp) > saveBounds.bottom) {
                saveBounds.set(
                    saveBounds.left,
                    saveBounds.top,
                    saveBounds.right,
                    holePoint.y + scalePx(borderPx + holeRadiusDp)
                )
            }
        }
        // 开启图层
        canvas.saveLayer(saveBounds, null, Canvas.ALL_SAVE_FLAG)
        // The same extensions are applied to the rectangle that the fill and the background are
        // drawn into.
        val plugBottomY = centerPoint.y.toInt() + getPlugTotalHeight()
        val clipRect = Rect(
            contourRect.left,
            contourRect.top,
            contourRect.right,
            plugBottomY
        )
        if (hasTopHole) {
            val holePoint = topHolePoint
            if (holePoint != null && holePoint.y - scalePx(borderPx + holeRadiusDp) < clipRect.top) {
                clipRect.set(
                    clipRect.left,
                    (holePoint.y - scalePx(borderPx + holeRadiusDp)).toInt(),
                    clipRect.right,
                    clipRect.bottom
                )
            }
        } else if (hasBottomHole) {
            val holePoint = bottomHolePoint
            if (holePoint != null && holePoint.y + scalePx(borderPx + holeRadiusDp) > clipRect.bottom) {
                clipRect.set(
                    clipRect.left,
                    clipRect.top,
                    clipRect.right,
                    (holePoint.y + scalePx(borderPx + holeRadiusDp)).toInt()
                )
            }
        }
        // The dark fill followed by the DST_IN clip layer keeps the fill only inside the shape;
        // captureClippedView turns this off.
        if (drawBackground) {
            val bgPaint = Paint().apply {
                isAntiAlias = true
                color = 0xFF282828.toInt()
            }
            canvas.drawRect(clipRect, bgPaint)
            drawClipLayer(canvas, width, height, centerPoint)
        }
        // 黑色图片绘制图片 背景（根据黑色图片大小截图）
        if (backgroundDrawable == null) {
            // 不绘制背景
        } else if (backgroundDrawable is BitmapDrawable) {
            canvas.save()
            canvas.clipRect(clipRect)
            val bitmapDrawable = backgroundDrawable as BitmapDrawable
            val width = bitmapDrawable.bitmap.width
            val height = bitmapDrawable.bitmap.height
            backgroundDrawable!!.setBounds(
                0,
                0,
                width,
                height
            )

            // 计算比例
            val scaleW = clipRect.width().toFloat() / clipRect.height()
            val scaleH = width.toFloat() / height

            // Cover scale relative to clipRect: fit the width when the image is proportionally
            // narrower, otherwise the height, then centre inside the clip.
            val scale = if (scaleH < scaleW) clipRect.width() / width.toFloat() else clipRect.height() / height.toFloat()

            // 绘制起点 和 canvas 起点保持一致
            canvas.translate(
                clipRect.left + (clipRect.width() - scale * width) / 2f,
                clipRect.top + (clipRect.height() - scale * height) / 2f
            )
            canvas.scale(scale, scale, 0f, 0f)
            bitmapDrawable.draw(canvas)
            canvas.restore()
        } else {
            backgroundDrawable!!.setBounds(clipRect.left, clipRect.top, clipRect.right, clipRect.bottom)
            backgroundDrawable!!.draw(canvas)
        }
        // The second clip trims the background image to the shape; with clipBackground false the
        // image covers the whole clipRect.
        if (clipBackground) {
            drawClipLayer(canvas, width, height, centerPoint)
        }
        canvas.restore()
        // 图片
        canvas.saveLayer(0f, 0f, width.toFloat(), height.toFloat(), null, Canvas.ALL_SAVE_FLAG)
        // The image gets its own layer so the DST_IN mask below removes only image pixels.
        if (this.imageBitmap != null) {
            canvas.save()
            canvas.concat(this.imageTransformMatrix)
            // 绘制 图片
            canvas.drawBitmap(imageBitmap!!, null, imageOriginRect, null)
            canvas.restore()
        }
        // The mask is stretched over the whole view; when roundedMaskBitmap is null the image
        // stays uncut.
        if (roundedMaskBitmap != null) {
            val imageRect = Rect(0, 0, width, height)
            val maskPaint = Paint()
            maskPaint.isAntiAlias = true
            maskPaint.xfermode = PorterDuffXfermode(PorterDuff.Mode.DST_IN)
            canvas.drawBitmap(roundedMaskBitmap!!, null, imageRect, maskPaint)
        }
        canvas.restore()
        // Editing mode stops after the image, with no ink, plug or hole decoration, but still
        // closes the outer hole layer.
        if (isEditingMode) {
            if (hasTopHole || hasBottomHole) {
                canvas.restore()
            }
            return
        }
        ///对图片染色
        canvas.saveLayer(
            0f, 0f, width.toFloat(), height.toFloat() + getPlugTotalHeight(), null,
            Canvas.ALL_SAVE_FLAG
        )
        // 白墨
        val imageRect = Rect(0, 0, width, height)
        // The SRC_IN colour filter keeps the ink bitmap's alpha and paints every covered pixel in
        // the contourLine colour.
        val inkTintPaint = Paint().apply {
            colorFilter = PorterDuffColorFilter(
                context.getColor(ColorRes.contourLine), PorterDuff.Mode.SRC_IN
            )
        }
        canvas.drawBitmap(whiteInkBitmap!!, null, imageRect, inkTintPaint)

        // ====== 在蓝色区域内剔除底座和挂孔区域 ======
        if (hasPlug) {
            // Non-default contour: the plug area is cleared from the ink, the closed plug outline
            // is stroked in a sublayer, and the mask drawn with DST_OUT erases the stroke inside
            // the shape, leaving the plug outline only where it sticks out.
            if (!useDefaultContour) {
                val bg = buildPlugPath(centerPoint)
                val paint = Paint().apply {
                    isAntiAlias = true
                    xfermode = PorterDuffXfermode(PorterDuff.Mode.CLEAR)
                }
                canvas.drawPath(bg, paint)

                // ====== 线条 ======
                canvas.saveLayer(
                    0f,
                    0f,
                    width.toFloat(),
                    height.toFloat() + getPlugTotalHeight(),
                    null,
                    Canvas.ALL_SAVE_FLAG
                )
                // ====== 白墨外扩绘制，超出底板底边线 ======
                // 描边画笔，宽度取 strokeWidth
                val line = buildPlugPath(centerPoint, true, strokeWidth)
                // Passing strokeWidth raises the head's bottom edge by half a stroke, so the
                // stroke's outer edge lands on the nominal head bottom.
                val linePaint = Paint().apply {
                    isAntiAlias = true
                    color = context.getColor(ColorRes.contourLine)
                    strokeWidth = this@AcrylicEditorView.strokeWidth
                    style = Paint.Style.STROKE
                }
                canvas.drawPath(line, linePaint)

                // ====== 去掉蒙版内部的描边线 ======
                val extraPaint =
                    Paint().apply {
                        isAntiAlias = true
                        xfermode = PorterDuffXfermode(PorterDuff.Mode.DST_OUT)
                    }

                canvas.drawBitmap(scaledMaskBitmap!!, null, imageRect, extraPaint)
                canvas.restore()
            } else {
                // 默认轮廓时只描出底座的开放路径
                val line = buildPlugPath(centerPoint, false, strokeWidth)
                // The default contour's stroke left a gap between the base points, so the open
                // plug path, without its closing edge, fills that gap.
                val linePaint = Paint().apply {
                    isAntiAlias = true
                    color = context.getColor(ColorRes.contourLine)
                    strokeWidth = this@AcrylicEditorView.strokeWidth
                    style = Paint.Style.STROKE
                }
                canvas.drawPath(line, linePaint)
            }

        }

        // View-space hole point; topHolePoint is preferred when both flags are set.
        val holePoint = when {
            hasTopHole -> {
                topHolePoint
            }

            hasBottomHole -> {
                bottomHolePoint
            }

            else -> {
                null
            }
        }
        if (holePoint != null) {
            // 圆环的中心点
            val centerX = holePoint.x
            val centerY = holePoint.y
            // 圆环的外半径
            val radius = scalePx(holeRadiusDp + borderPx).toFloat()

            val paint = Paint().apply {
                isAntiAlias = true
                xfermode = PorterDuffXfermode(PorterDuff.Mode.CLEAR)
            }
            // Clears the full ring radius from the ink so the outline does not run across the
            // ring.
            canvas.drawCircle(centerX, centerY, radius, paint)
        }
        canvas.restore()
        // ====== 在镂空区域绘制圆环 ：背景白色镂空，图片对应区域镂空======
        if (holePoint != null) {
            // The ring is drawn in its own layer: stroked at the ring radius minus half a stroke
            // so its outer edge meets the cleared disc, then the mask drawn with DST_OUT removes
            // the part inside the shape, leaving the ring visible only outside it.
            val saveBounds = RectF(0f, 0f, width.toFloat(), height.toFloat())
            saveBounds.inset(
                -scalePx(holeRadiusDp + borderPx).toFloat(),
                -scalePx(holeRadiusDp + borderPx).toFloat()
            )
            canvas.saveLayer(saveBounds, null)
            //白墨图层
            // 圆环的中心点
            val centerX = holePoint.x
            val centerY = holePoint.y
            // 圆环的外半径
            val radius = scalePx(holeRadiusDp + borderPx) - strokeWidth / 2

            val borderPaint =
                Paint().apply {
                    isAntiAlias = true
                    strokeWidth = this@AcrylicEditorView.strokeWidth
                    style = Paint.Style.STROKE
                    color = context.getColor(ColorRes.contourLine)
                }
            canvas.drawCircle(centerX, centerY, radius, borderPaint)
            val extraPaint =
                Paint().apply {
                    isAntiAlias = true
                    xfermode = PorterDuffXfermode(PorterDuff.Mode.DST_OUT)
                }
            // The mask is drawn unscaled at the origin here, whereas the ink pass above stretches
            // to imageRect.
            canvas.drawBitmap(scaledMaskBitmap!!, 0f, 0f, extraPaint)
            canvas.restore()
            // 结束白墨
            val drawPaint = Paint().apply {
                isAntiAlias = true
                xfermode = PorterDuffXfermode(PorterDuff.Mode.CLEAR)
            }
            // This CLEAR lands on the outer layer and removes background and image inside the
            // actual hole; the inner outline is stroked afterwards.
            canvas.drawCircle(centerX, centerY, scalePx(holeRadiusDp).toFloat(), drawPaint)
            // 内圈的描边线条
            canvas.drawCircle(
                centerX,
                centerY,
                scalePx(holeRadiusDp).toFloat(),
                Paint().apply {
                    isAntiAlias = true
                    strokeWidth = this@AcrylicEditorView.strokeWidth
                    style = Paint.Style.STROKE
                    color = context.getColor(ColorRes.contourLine)
                }
            )
        }

        if (hasTopHole || hasBottomHole) {
            canvas.restore()
        }
    }

    /**
     * Renders the preview without background on the calling coroutine's context, then passes it,
     * null included, to createWhiteInkBitmap inside awaitMain.
     */
    suspend fun saveWhiteInk(): Bitmap? {
        val output = renderPreviewBitmap(false)
        return awaitMain { BitmapCopyHelper.createWhiteInkBitmap(output) }
    }

    /**
     * Draws the background at its current bounds size from the origin. The bounds come from the
     * last onDraw or renderPreviewBitmap, which for bitmap drawables is the bitmap's own size.
     * Returns null with no drawable or before bounds have a positive size.
     */
    fun getBackgroundBitmap(): Bitmap? {
        val drawable = backgroundDrawable
        if (drawable != null) {
            val bounds = drawable.bounds
            if (bounds.width() > 0 && bounds.height() > 0) {
                return Bitmap.createBitmap(bounds.width(), bounds.height(), Bitmap.Config.ARGB_8888).apply {
                    drawable.draw(Canvas(this))
                }
            }
        }
        return null
    }

    /**
     * Returns renderPreviewBitmap's background rectangle in acrylic pixels for the no-hole case: a
     * centred width taken from contourRect and a height down to the plug base line or the fitted
     * mask's bottom. Returns null when a plug is set without a laid-out mask, or for the default
     * contour without a bitmap mask. A non-default contour decodes a resource only to learn its
     * height.
     */
    fun getContourRect(): Rect? {
        val plugPadding = if (hasPlug) plugBaseSize.height / 2 + 4 else 0
        val centerPoint: PointF = plugCenterPoint
        val scale = if (hasPlug) {
            val maskBitmap = scaledMaskBitmap ?: return null
            centerPoint.y / maskBitmap.height
        } else {
            1f
        }
        val newWidth = min((acrylicSize.width - plugPadding) / scale, acrylicSize.width.toFloat())
        val newHeight =
            min((acrylicSize.height - plugPadding) / scale, acrylicSize.height.toFloat())
        val contourBitmap = if (useDefaultContour) {
            if (sourceMaskBitmap == null) return null
            val targetScale = Math.min(
                newWidth.toDouble() / sourceMaskBitmap!!.width,
                newHeight.toDouble() / sourceMaskBitmap!!.height
            )
            Bitmap.createScaledBitmap(
                sourceMaskBitmap!!,
                (sourceMaskBitmap!!.width * targetScale).toInt(),
                (sourceMaskBitmap!!.height * targetScale).toInt(),
                true
            )
        } else {
            decodeScaledResource(maskResId, newWidth.toInt(), newHeight.toInt())
        }
        val imageScaleX = newWidth / width
        val imageScaleY = newHeight / height
        val imageWidth = (contourRect.width().toFloat() * imageScaleX).toInt()
        val imageHeight = if (hasPlug) plugPadding + (centerPoint.y - contourRect.top) * imageScaleY else contourBitmap.height.toFloat()
        val startX = (acrylicSize.width - imageWidth) / 2
        return Rect(startX, 0, startX + imageWidth, imageHeight.toInt())
    }

    /**
     * Draws the white shape into a layer opened with a DST_IN paint: the contour fill, or the mask
     * bitmap when there is no contourPath, plus the plug outline and the hole ring disc. On
     * restore the layer acts as a mask, keeping earlier pixels only where it is opaque. Bounds are
     * extended the same way as in onDraw.
     */
    private fun drawClipLayer(canvas: Canvas, viewWidth: Int, viewHeight: Int, centerPoint: PointF) {
        val saveBounds = RectF(
            0f, 0f,
            viewWidth.toFloat(), viewHeight.toFloat() + getPlugTotalHeight()
        )
        if (hasTopHole) {
            val holePoint = topHolePoint
            if (holePoint != null && holePoint.y - scalePx(borderPx + holeRadiusDp) < saveBounds.top) {
                saveBounds.set(
                    saveBounds.left,
                    holePoint.y - scalePx(borderPx + holeRadiusDp),
                    saveBounds.right,
                    saveBounds.bottom
                )
            }
        } else if (hasBottomHole) {
            val holePoint = bottomHolePoint
            if (holePoint != null && holePoint.y + scalePx(borderPx + holeRadiusDp) > saveBounds.bottom) {
                saveBounds.set(
                    saveBounds.left,
                    saveBounds.top,
                    saveBounds.right,
                    holePoint.y + scalePx(borderPx + holeRadiusDp)
                )
            }
        }
        val clipPaint = Paint().apply {
            isAntiAlias = true
            xfermode = PorterDuffXfermode(PorterDuff.Mode.DST_IN)
        }
        canvas.saveLayer(saveBounds, clipPaint, Canvas.ALL_SAVE_FLAG)
        val contourMask = if (hasPlug) buildPlugPath(centerPoint) else null
        var holePoint: PointF? = null
        if (contourPath == null) {
            canvas.drawBitmap(scaledMaskBitmap!!, null, Rect(0, 0, viewWidth, viewHeight), null)
            if (contourMask != null) {
                val fillPaint = Paint().apply {
                    isAntiAlias = true
                    color = Color.WHITE
                }
                canvas.drawPath(contourMask, fillPaint)
            }
        } else {
            // The same fit-and-centre that refreshLayout applied to contourBitmap, so the fill
            // path lines up with the ink and the mapped anchors.
            val contourScale =
                min(viewWidth.toFloat() / contourBitmap!!.width, viewHeight.toFloat() / contourBitmap!!.height)
            val startX = (width - (contourBitmap!!.width * contourScale).toInt()) / 2f
            val startY = (height - (contourBitmap!!.height * contourScale).toInt()) / 2f
            val matrix = Matrix().apply {
                postScale(contourScale, contourScale)
                postTranslate(startX, startY)
            }
            val newContourPath = Path()
            contourPath!!.transform(matrix, newContourPath)
            if (contourMask != null) {
                newContourPath.op(contourMask, Path.Op.UNION)
            }
            val contourFillPaint = Paint().apply {
                isAntiAlias = true
                color = Color.WHITE
            }
            canvas.drawPath(newContourPath, contourFillPaint)
        }

        if (hasTopHole) {
            holePoint = topHolePoint
        } else if (hasBottomHole) {
            holePoint = bottomHolePoint
        }
        if (holePoint != null) {
            val centerX = holePoint.x
            val centerY = holePoint.y
            val radius = scalePx(borderPx + holeRadiusDp).toFloat()
            val paint = Paint().apply {
                isAntiAlias = true
                color = Color.WHITE
            }
            canvas.drawCircle(centerX, centerY, radius, paint)
        }
        canvas.restore()
    }


    /**
     * Topmost opaque pixel of the middle column; an empty column yields y 0.
     */
    private fun findTopHolePoint(contourBitmap: Bitmap): PointF {
        val holeX = contourBitmap.width / 2
        var holeY = 0
        for (i in 0..<contourBitmap.height) {
            if (contourBitmap.getPixel(holeX, i) != Color.TRANSPARENT) {
                holeY = i
                break
            }
        }
        return PointF(holeX.toFloat(), holeY.toFloat())
    }

    /**
     * Plug outline in view pixels around centerPoint: from the left base point down to a base line
     * half a scaled base height below the centre, inward to the head, down the full scaled head
     * height, across, back up, out to the right base point, and optionally back to the start. With
     * displayScale 3, centre (540, 960), base 70x24 and head 59x49, the base line is at 996, the
     * base corners at x 435 and 645, and the head spans 451.5 to 628.5 down to 1143.
     */
    private fun buildPlugPath(
        centerPoint: PointF,
        close: Boolean = true,
        strokeWidth: Float = 0f
    ): Path {
        val path = Path()
        // 当前视图坐标系中的中轴线 X 坐标
        val middleX = centerPoint.x
// 当前视图中轮廓中心点 Y 坐标
        val contourBottomY = centerPoint.y
// 底座高度在当前坐标系中的大小
        val plugBaseHeight = scalePx(plugBaseSize.height) / 2f
        // Uses the base points remapped by refreshLayout when both exist, otherwise the scaled
        // configured width.
        val plugBaseWidth = if (plugLeftPoint != null && plugRightPoint != null) {
            plugRightPoint!!.x - plugLeftPoint!!.x
        } else {
            scalePx(plugBaseSize.width).toFloat()
        }
        val plugBaseRadius = plugBaseWidth / 2f
// 头部尺寸（也需要按比例缩放到当前坐标系）
        val plugHeaderHeight = scalePx(plugSize.height).toFloat()
        val plugHeaderWidth = scalePx(plugSize.width).toFloat()
        val plugHeaderHalfWidth = plugHeaderWidth / 2f
        val headerStartRadius = plugBaseRadius
        val middleTopY = contourBottomY + plugBaseHeight

        // Without remapped points, each base point is found on the mask at base-radius offsets
        // from the middle, starting half a base height above the centre.
        val leftPoint = plugLeftPoint ?: findPlugBaseEdge(
            scaledMaskBitmap!!,
            PointF(
                middleX - plugBaseRadius,
                contourBottomY - plugBaseHeight
            )
        )
        val rightPoint = plugRightPoint ?: findPlugBaseEdge(
            scaledMaskBitmap!!,
            PointF(
                middleX + plugBaseRadius,
                contourBottomY - plugBaseHeight
            )
        )
        path.moveTo(leftPoint.x, leftPoint.y)
        path.lineTo(middleX - plugBaseRadius, middleTopY)
        path.lineTo(middleX - plugHeaderHalfWidth, middleTopY)
        path.lineTo(
            middleX - plugHeaderHalfWidth,
            middleTopY + plugHeaderHeight - strokeWidth / 2
        )
        path.lineTo(
            middleX + plugHeaderHalfWidth,
            middleTopY + plugHeaderHeight - strokeWidth / 2
        )
        path.lineTo(middleX + plugHeaderHalfWidth, middleTopY)
        path.lineTo(middleX + headerStartRadius, middleTopY)
        path.lineTo(rightPoint.x, rightPoint.y)
        if (close) {
            // 回到左侧起点，闭合底板
            path.lineTo(leftPoint.x, leftPoint.y)
        }
        return path
    }

    // 自底向上找到该列第一个不透明像素；若它在给定点下方则返回给定点，否则返回该像素位置
    private fun findPlugBaseEdge(bitmap: Bitmap, plugBaseTopPoint: PointF): PointF {
        // Only the column x is read from the bitmap, and it must lie within its width or getPixel
        // throws. A fully transparent column returns the given point unchanged.
        for (i in 0..<bitmap.height) {
            val pointY = bitmap.height - 1 - i
            if (bitmap.getPixel(plugBaseTopPoint.x.toInt(), pointY) != Color.TRANSPARENT) {
                if (pointY > plugBaseTopPoint.y) {
                    return plugBaseTopPoint
                }
                return PointF(plugBaseTopPoint.x, pointY.toFloat())
            }
        }
        return plugBaseTopPoint
    }

    /**
     * Leftmost and rightmost opaque columns of one row, ignoring gaps between them. An empty row
     * returns 0..0, the same as a single pixel at column 0. The row must lie inside the bitmap.
     */
    private fun findHorizontalSpan(mask: Bitmap, targetLine: Int): Range<Int> {
        var minX = 0
        var maxX = 0
        var found = false
        for (x in 0..<mask.width) {
            if (mask.getPixel(x, targetLine) != Color.TRANSPARENT) {
                if (!found) {
                    minX = x
                    found = true
                }
                maxX = x
            }
        }
        return Range(minX, maxX)
    }

    /**
     * Keeps a point at least half a stroke inside the bitmap so the stroke is not cut by its
     * edges: with stroke 1.6 in a 900-wide bitmap, (-3, 500) becomes (0.8, 500).
     */
    private fun clampPointInBounds(point: PointF, strokeWidth: Float, width: Int, height: Int): PointF {
        var x = point.x
        var y = point.y
        val halfStroke = strokeWidth / 2f
        if (x - halfStroke < 0f) {
            x = halfStroke
        }
        if (x + halfStroke > width) {
            x = width - halfStroke
        }
        if (y - halfStroke < 0f) {
            y = halfStroke
        }
        if (y + halfStroke > height) {
            y = height - halfStroke
        }
        return PointF(x, y)
    }

    /**
     * Applies the matrix to one point through mapPoints and returns it as a new PointF.
     */
    private fun mapPoint(point: PointF, matrix: Matrix): PointF {
        val values = FloatArray(2)
        matrix.mapPoints(values, floatArrayOf(point.x, point.y))
        return PointF(values[0], values[1])
    }

    /**
     * Height the plug adds below the shape in view pixels: at displayScale 3 a 24-pixel base and a
     * 49-pixel head give 72/2 + 147 = 183, and 0 without a plug.
     */
    private fun getPlugTotalHeight(): Int {
        return if (hasPlug) scalePx(plugBaseSize.height) / 2 + scalePx(plugSize.height) else 0
    }

    /**
     * Axis-aligned box of a segment. A point on the segment always lies in this box, but not every
     * point in the box lies on the segment.
     */
    private fun rectFromPoints(p1: PointF, p2: PointF): RectF {
        val left = if (p1.x < p2.x) p1.x else p2.x
        val top = if (p1.y < p2.y) p1.y else p2.y
        val right = if (p1.x > p2.x) p1.x else p2.x
        val bottom = if (p1.y > p2.y) p1.y else p2.y
        return RectF(left, top, left + (right - left), top + (bottom - top))
    }

    /**
     * Acrylic to view pixels, truncated toward zero: 48 at displayScale 2.9 gives 139.
     */
    private fun scalePx(value: Int): Int = (value * displayScale).toInt()

    /**
     * 已完成布局时立即刷新并重绘，否则请求布局。
     */
    private fun updateOrRequestLayout() {
        // The requestLayout branch depends on onSizeChanged running refreshLayout, which happens
        // on the first layout and whenever the size changes.
        if (isLaidOut) {
            refreshLayout()
            invalidate()
        } else {
            requestLayout()
        }
    }

    /**
     * Fits the current contour and mask sources into the view size, setting contourRect,
     * whiteInkBitmap, scaledMaskBitmap and the view-space anchors. The contour is handled first
     * and the mask second, so a resource mask's plug centre and hole points override those mapped
     * from the contour. Sources are decoded or scaled again on every call, so the in-place bottom
     * edits below always start from fresh bitmaps.
     */
    private fun refreshLayout() {
        var sourceWidth = 0
        if (contourResId != -1) {
            val decodeBitmap = decodeScaledResource(contourResId, width, height)
            val startX = (width - decodeBitmap.width) / 2
            val startY = (height - decodeBitmap.height) / 2
            contourRect.set(startX, startY, startX + decodeBitmap.width, startY + decodeBitmap.height)
            whiteInkBitmap = letterboxBitmap(decodeBitmap, width, height)
        } else if (contourBitmap != null) {
            // A 1010x900 contourBitmap in a 1080x1080 view scales by about 1.069 to 1080x962 and
            // sits 59 pixels from the top.
            val scale = min(
                width.toFloat() / contourBitmap!!.width,
                height.toFloat() / contourBitmap!!.height
            )
            val decodeBitmap = Bitmap.createScaledBitmap(
                contourBitmap!!,
                (contourBitmap!!.width * scale).toInt(),
                (contourBitmap!!.height * scale).toInt(),
                true
            )
            val startX = (width - decodeBitmap.width) / 2f
            val startY = (height - decodeBitmap.height) / 2f
            contourRect.set(
                startX.toInt(),
                startY.toInt(), (decodeBitmap.width + startX).toInt(), (decodeBitmap.height + startY).toInt()
            )
            whiteInkBitmap = letterboxBitmap(decodeBitmap, width, height)
            val matrix = Matrix().apply {
                postScale(scale, scale)
                postTranslate(startX, startY)
            }
            // Each anchor goes through the outline's own matrix so it lands on the scaled outline.
            contourLeftPoint?.let { plugLeftPoint = mapPoint(it, matrix) }
            contourRightPoint?.let { plugRightPoint = mapPoint(it, matrix) }
            contourCenterPoint?.let { plugCenterPoint = mapPoint(it, matrix) }
            contourTopPoint?.let { topHolePoint = mapPoint(it, matrix) }
            contourBottomPoint?.let { bottomHolePoint = mapPoint(it, matrix) }
        }
        if (maskResId != -1) {
            val maskBmp = decodeScaledResource(maskResId, width, height)
            // Width of the fitted mask before letterboxing; the two-thirds rule below measures
            // against it.
            sourceWidth = maskBmp.width
            scaledMaskBitmap = letterboxBitmap(maskBmp, width, height)
            plugCenterPoint = findContourCenter(scaledMaskBitmap!!, scalePx(plugBaseSize.height))
            topHolePoint = findTopHolePoint(scaledMaskBitmap!!)
            bottomHolePoint = findBottomHolePoint(scaledMaskBitmap!!)
        } else if (sourceMaskBitmap != null) {
            val scale = min(
                width.toDouble() / sourceMaskBitmap!!.width,
                height.toDouble() / sourceMaskBitmap!!.height
            )
            val samllBitmap =
                Bitmap.createScaledBitmap(
                    sourceMaskBitmap!!,
                    (sourceMaskBitmap!!.width * scale).toInt(),
                    (sourceMaskBitmap!!.height * scale).toInt(),
                    true
                )
            sourceWidth = samllBitmap.width
            scaledMaskBitmap = letterboxBitmap(
                samllBitmap, width, height
            )
        }
        // Smooth bottom runs only with both a contour resource and a mask resource in non-default
        // mode. The bottom span on the plug centre's row is widened to two thirds of the fitted
        // mask width, split by margins as in setContour. The quad between the found edges and the
        // new base points is cleared from the ink and filled into the mask, and the new edge is
        // stroked open.
        if (!useDefaultContour && contourResId != -1 && maskResId != -1 && hasSmoothBottom) {
            val bottomY = plugCenterPoint.y
            val bottomLine = findHorizontalSpan(scaledMaskBitmap!!, bottomY.toInt())
            val bottomLineWidth = bottomLine.upper - bottomLine.lower
            val suitableBaseWidth = sourceWidth * (2f / 3f)
            if (bottomLineWidth >= suitableBaseWidth) {
                // 不优化底边
            } else {
                val widthRatio =
                    bottomLine.lower.toFloat() / (bottomLine.lower + scaledMaskBitmap!!.width - 1 - bottomLine.upper)
                val extendWidth = suitableBaseWidth - bottomLineWidth
                val baseLeftPoint = PointF(bottomLine.lower - extendWidth * widthRatio, bottomY)
                val baseRightPoint = PointF(bottomLine.upper + extendWidth * (1 - widthRatio), bottomY)
                val leftEdge = findPlugBaseEdge(scaledMaskBitmap!!, baseLeftPoint)
                val rightEdge = findPlugBaseEdge(scaledMaskBitmap!!, baseRightPoint)
                val bottomPath = Path()
                bottomPath.moveTo(leftEdge.x, leftEdge.y)
                bottomPath.lineTo(baseLeftPoint.x, baseLeftPoint.y)
                bottomPath.lineTo(baseRightPoint.x, baseRightPoint.y)
                bottomPath.lineTo(rightEdge.x, rightEdge.y)
                bottomPath.lineTo(leftEdge.x, leftEdge.y)
                // 白墨上清除补齐的底边区域
                val clearPaint = Paint().apply {
                    isAntiAlias = true
                    xfermode = PorterDuffXfermode(PorterDuff.Mode.CLEAR)
                }
                Canvas(whiteInkBitmap!!).drawPath(bottomPath, clearPaint)
                // 蒙版上填充补齐的底边区域
                val fillPaint = Paint().apply {
                    isAntiAlias = true
                    color = Color.WHITE
                }
                Canvas(scaledMaskBitmap!!).drawPath(bottomPath, fillPaint)
                // 白墨上描出新的底边
                bottomPath.reset()
                bottomPath.moveTo(leftEdge.x, leftEdge.y)
                bottomPath.lineTo(baseLeftPoint.x, baseLeftPoint.y)
                bottomPath.lineTo(baseRightPoint.x, baseRightPoint.y)
                bottomPath.lineTo(rightEdge.x, rightEdge.y)
                val strokePaint = Paint().apply {
                    isAntiAlias = true
                    color = context.getColor(ColorRes.contourLine)
                    strokeWidth = this@AcrylicEditorView.strokeWidth
                    style = Paint.Style.STROKE
                }
                Canvas(whiteInkBitmap!!).drawPath(bottomPath, strokePaint)
            }
        }
    }

    /**
     * displayScale must be updated before refreshLayout, because findContourCenter's base height
     * passes through scalePx.
     */
    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        val widthScale = width.toFloat() / acrylicSize.width
        val heightScale = height.toFloat() / acrylicSize.height
        displayScale = (widthScale + heightScale) / 2f
        refreshLayout()
    }

    /**
     * With the default contour, touches are reported unhandled and the base class handling never
     * runs.
     */
    override fun onTouchEvent(event: MotionEvent): Boolean {
        if (useDefaultContour) return false
        return super.onTouchEvent(event)
    }
}
