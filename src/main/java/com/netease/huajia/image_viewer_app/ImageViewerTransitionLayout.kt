/*
 * Animates an image viewer into view and back out. One shared ValueAnimator runs from 0 to 1, and
 * each frame interpolates translation, scale, alpha and, when both rects are known, a rounded-rect
 * clip between a stored start state and an end state. Each show entry point records the start
 * state through applyInitialState, and the end state is always the view at rest. startAnimation
 * then plays it. The point and thumbnail variants wait for layout first, because they need the
 * view's size. dispatchDraw clips the children to clipPath whenever the path is not empty. hide
 * swaps the start and end values and plays the same interpolation back. The animating flag drops
 * any show or hide requested while another one runs.
 */
package com.netease.huajia.image_viewer_app

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Canvas
import android.graphics.Path
import android.graphics.PointF
import android.graphics.RectF
import android.util.AttributeSet
import android.view.animation.AccelerateDecelerateInterpolator

import anim.ShowInterpolator

import kotlin.math.min

/**
 * 图片查看器的转场布局：支持从某个点、缩略图区域或中心展开显示，以及反向的隐藏动画
 */

class ImageViewerTransitionLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : DragDismissLayout(context, attrs, defStyleAttr) {

    /**
     * An empty path means no clipping. The path is reset when a show ends. After a hide it keeps
     * its last frame.
     */
    private val clipPath = Path()
    private var showDurationMillis = 300L
    private var hideDurationMillis = 300L
    /**
     * While this is true, every show and hide call returns at once, and its callback never runs.
     */
    private var animating = false

    private var fromTranslationX = 0F // 初始 X 偏移
    private var fromTranslationY = 0F // 初始 Y 偏移
    private var endTranslationX = 0F // 终点 X 偏移
    private var endTranslationY = 0F // 终点 Y 偏移

    private var startCornerRadius = 0F // 动画过程待裁剪的圆角
    private var endCornerRadius = 0F // 动画过程待裁剪的圆角

    private var startScaleX = 1F // 初始缩放比例
    private var startScaleY = 1F
    private var endScaleX = 1F // 缩放比例
    private var endScaleY = 1F

    private var startAlpha = 1F // 初始透明度
    private var endAlpha = 1F // 结束透明度

    /**
     * Null on both sides means the animation has no clip change. This is the case for the point
     * and center shows. The two rects are swapped by hide.
     */
    private var clipRectFrom: RectF? = RectF() // 动画过程待裁剪的区域
    private var clipRectTo: RectF? = RectF() // 动画过程待裁剪的区域

    private var animationFraction = 0f
    /**
     * Show and hide share this one instance, so each run clears the listeners of the previous one.
     */
    private val animator = ValueAnimator()

    init {
        // The view starts invisible, so nothing shows before a show animation sets its first
        // frame.
        alpha = 0F
    }

    /**
     * 应用初始状态
     */
    private fun applyInitialState(
        initialTranslationX: Float,
        initialTranslationY: Float,
        initialScaleX: Float,
        initialScaleY: Float,
        initialAlpha: Float,
        animationDurationMillisToShow: Long,
        animationDurationMillisToHide: Long,
        initialClipRectToDraw: RectF?,
        targetClipRectToDraw: RectF?,
        initialCornerRadius: Float,
        targetCornerRadius: Float,
    ) {
        // The end values are fixed to the identity transform: no offset, scale 1, full alpha. A
        // show always lands on the laid-out position.
        this.fromTranslationX = initialTranslationX // 初始时水平偏移量
        this.fromTranslationY = initialTranslationY // 初始时垂直偏移量
        this.startScaleX = initialScaleX
        this.startScaleY = initialScaleY
        this.startAlpha = initialAlpha
        this.endTranslationX = 0F
        this.endTranslationY = 0F
        this.endScaleX = 1F
        this.endScaleY = 1F
        this.endAlpha = 1F

        this.clipRectFrom = initialClipRectToDraw
        this.clipRectTo = targetClipRectToDraw
        this.startCornerRadius = initialCornerRadius
        this.endCornerRadius = targetCornerRadius

        this.showDurationMillis = animationDurationMillisToShow
        this.hideDurationMillis = animationDurationMillisToHide

        // 设置初始状态的属性值
        this.translationX = initialTranslationX
        this.translationY = initialTranslationY
        scaleX = initialScaleX
        scaleY = initialScaleY
        alpha = initialAlpha
        // 设置裁剪区域（即剪切框）的形状
        if (initialClipRectToDraw != null) {
            // clipPath 路径
            clipPath.reset()
            // 剪切路径为圆角矩形
            clipPath.addRoundRect(
                initialClipRectToDraw,
                initialCornerRadius,  // 圆角半径
                initialCornerRadius,
                Path.Direction.CW
            )
        }
        // A redraw is needed so dispatchDraw picks up the new clipPath.
        invalidate()
    }

    /**
     * 线性插值：progress 从 0 到 1 时，结果从 initialValue 变化到 targetValue
     */
    private fun lerp(initialValue: Float, targetValue: Float, progress: Float): Float {
        // For example, lerp(0.3, 1, 0.5) = 0.65. Progress 0 returns initialValue exactly.
        return initialValue + (targetValue - initialValue) * progress
    }

    /**
     * 启动动画
     */
    private fun startShowFromPoint(
        startCenterPos: PointF,
        animationDurationMillisToShow: Long,
        animationDurationMillisToHide: Long,
        onAnimationEnd: () -> Unit
    ) {
        val width = this.width
        val height = this.height
        // this.x includes the current translationX, so the offset is measured from where the view
        // is drawn now.
        val centerX = this.x + width / 2F
        val centerY = this.y + height / 2F
        // The offset puts the view's center on the start point. For example, with view x 0 and
        // width 1000, centerX is 500, so a point at x 200 gives -300.
        val initialTranslationX = startCenterPos.x - centerX  // 初始时水平偏移量
        val initialTranslationY = startCenterPos.y - centerY  // 初始时垂直偏移量
        // With scale 0, around the default center pivot, the view grows out of that point while it
        // fades in.
        applyInitialState(
            initialTranslationX,
            initialTranslationY,
            initialScaleX = 0F,
            initialScaleY = 0F,
            initialAlpha = 0F, // 初始透明度
            animationDurationMillisToShow,
            animationDurationMillisToHide,
            initialClipRectToDraw = null,
            targetClipRectToDraw = null,
            initialCornerRadius = 0F,
            targetCornerRadius = 0F,
        )
        startAnimation(onAnimationEnd)

    }

    /**
     * 按等比适配计算原图在布局中的区域，从缩略图的裁剪区域开始展开到该区域
     */
    private fun startShowFromRect(
        originalImageWidthPx: Int,
        originalImageHeightPx: Int,
        thumbnailCropRect: RectF,  //  原始缩略图的裁剪区域
        thumbnailLayoutCenterPos: PointF,
        thumbnailScaleXAfterCrop: Float,
        thumbnailScaleYAfterCrop: Float,
        animationDurationMillisToShow: Long,
        animationDurationMillisToHide: Long,
        thumbnailCornerRadius: Float,
        onAnimationEnd: () -> Unit
    ) {

        val drawableWidth = originalImageWidthPx
        val drawableHeight = originalImageHeightPx

        // 取宽高缩放比的较小值，计算原图在布局中居中显示的真实区域
        val imageView = RectF(0F, 0F, width.toFloat(), height.toFloat())
        // This is a fit-center scale. For example, a 1000x2000 layout and a 4000x3000 image give
        // min(0.25, 0.667) = 0.25, so the drawn image is 1000x750.
        val scale = min(imageView.width() / drawableWidth, imageView.height() / drawableHeight)
        // Continuing the example: dx = 0 and dy = (2000 - 750) / 2 = 625, so drawableRect is (0,
        // 625, 1000, 1375).
        val dx = (imageView.width() - drawableWidth * scale) / 2
        val dy = (imageView.height() - drawableHeight * scale) / 2
        val drawableRect = RectF( // 图片缩放后在 view 中的真实区域
            dx,
            dy,
            (imageView.width() + drawableWidth * scale) / 2,
            (imageView.height() + drawableHeight * scale) / 2
        )

        // 裁剪区域按图片缩放比例缩放 => 偏移到 drawableRect 区域
        val startClipRect = RectF(
            thumbnailCropRect.left * scale + drawableRect.left,
            thumbnailCropRect.top * scale + drawableRect.top,
            thumbnailCropRect.right * scale + drawableRect.left,
            thumbnailCropRect.bottom * scale + drawableRect.top
        )

        // The view scales about its center, so a point c is drawn at center + (c - center) ×
        // initialScale. This translation moves the crop's drawn center onto the thumbnail's
        // on-screen center.
        val startTranslationX = thumbnailLayoutCenterPos.x - (this.x + width / 2F + (startClipRect.centerX() - width / 2F) * (thumbnailScaleXAfterCrop / scale))
        val startTranslationY = thumbnailLayoutCenterPos.y - (this.y + height / 2F + (startClipRect.centerY() - height / 2F) * (thumbnailScaleYAfterCrop / scale))

        applyInitialState(
            startTranslationX,
            startTranslationY,
            initialScaleX = thumbnailScaleXAfterCrop / scale, // 缩略图的缩放比例需除以原图在布局中的缩放比例
            initialScaleY = thumbnailScaleYAfterCrop / scale,
            initialAlpha = 1F,
            animationDurationMillisToShow,
            animationDurationMillisToHide,
            initialClipRectToDraw = startClipRect,
            targetClipRectToDraw = drawableRect,
            initialCornerRadius = thumbnailCornerRadius,
            targetCornerRadius = 0F
        )
        startAnimation(onAnimationEnd)
    }

    /**
     * Only the point, thumbnail and center shows call this, after applyInitialState has set start,
     * end and duration.
     */
    private fun startAnimation(onAnimationEnd: () -> Unit) {
        if (animating) return
        animating = true
        animator.cancel()
        animator.setFloatValues(0F, 1F)
        animator.duration = showDurationMillis
        animator.interpolator = ShowInterpolator()
        // Listeners from an earlier show or hide are removed before the new ones are added to
        // the shared animator.
        animator.removeAllUpdateListeners()
        animator.removeAllListeners()
        animator.addUpdateListener {
            onShowUpdate(it)
        }
        animator.addListener(object : AnimatorListenerAdapter() {
            override fun onAnimationEnd(animation: Animator) {
                animating = false
                // With the path empty, dispatchDraw draws without clipping once the image is fully
                // shown.
                clipPath.reset()
                // 保持最终状态
                translationX = endTranslationX
                translationY = endTranslationY
                scaleX = endScaleX
                scaleY = endScaleY
                alpha = endAlpha
                // The caller's callback runs only when a show ends. ValueAnimator.cancel also runs
                // end listeners, so a cancelled show calls it too.
                onAnimationEnd.invoke()
                invalidate()
            }
        })
        animator.start()
    }

    private fun onShowUpdate(animation: ValueAnimator) {
        // The value is a Float because the animator was set up with setFloatValues.
        animationFraction = animation.animatedValue as Float
        applyAnimationFrame()
        invalidate() // 刷新界面
    }

    private fun onHideUpdate(animation: ValueAnimator) {
        animationFraction = animation.animatedValue as Float
        applyAnimationFrame()
        invalidate() // 刷新界面
    }

    private fun applyAnimationFrame() {
        val progress = animationFraction
        translationX = lerp(fromTranslationX, endTranslationX, progress)
        translationY = lerp(fromTranslationY, endTranslationY, progress)
        scaleX = lerp(startScaleX, endScaleX, progress)
        scaleY = lerp(startScaleY, endScaleY, progress)
        alpha = lerp(startAlpha, endAlpha, progress) // 设置透明度
        val fromCliRect = clipRectFrom
        val toClipRect = clipRectTo
        // The clip path is rebuilt each frame only when both rects exist. Otherwise clipPath is
        // left as it was.
        if (fromCliRect != null && toClipRect != null) {
            val clipRectDrawing = RectF(
                lerp(fromCliRect.left, toClipRect.left, progress), // 计算裁剪区域
                lerp(fromCliRect.top, toClipRect.top, progress),
                lerp(fromCliRect.right, toClipRect.right, progress),
                lerp(fromCliRect.bottom, toClipRect.bottom, progress)
            )
            val clipCornerDrawing = lerp(startCornerRadius, endCornerRadius, progress) // 计算裁剪区域的圆角半径
            // clipPath 路径
            clipPath.reset()
            // 剪切路径为圆角矩形
            clipPath.addRoundRect(
                clipRectDrawing,
                clipCornerDrawing,  // 圆角半径
                clipCornerDrawing,
                Path.Direction.CW
            )
        }
    }

    /**
     * 实现裁剪动画
     */
    override fun dispatchDraw(canvas: Canvas) {
        if (clipPath.isEmpty) {
            super.dispatchDraw(canvas)
            return
        }
        // The canvas is restored in finally, so the clip never leaks into drawing outside this
        // view, even if a child's draw throws.
        val count = canvas.save()
        // 在裁剪区域内绘制内容
        canvas.clipPath(clipPath)
        try {
            super.dispatchDraw(canvas)
        } finally {
            canvas.restoreToCount(count)
        }
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // Cancelling runs the current end listener, which clears animating and snaps or hides the
        // view.
        animator.cancel() // 取消动画
    }

    fun showFromPoint(
        startCenterPos: PointF,
        animationDurationMillisToShow: Long,
        animationDurationMillisToHide: Long,
        onAnimationEnd: () -> Unit
    ) {
        // 需要在 onLayout 完成布局后，才能获取到 width、height
        post {
            startShowFromPoint(
                startCenterPos, animationDurationMillisToShow, animationDurationMillisToHide, onAnimationEnd
            )
        }
    }

    fun showFromThumbnail(
        thumbnailLayoutCenterPos: PointF,
        thumbnailCropRect: RectF, // 原始缩略图的裁剪区域
        thumbnailScaleXAfterCrop: Float,   // 裁剪后的缩放比例
        thumbnailScaleYAfterCrop: Float,   // 裁剪后的缩放比例
        thumbnailCornerRadius: Float, // 圆角半径
        originalImageWidthPx: Int,
        originalImageHeightPx: Int,
        animationDurationMillisToShow: Long,
        animationDurationMillisToHide: Long,
        onAnimationEnd: () -> Unit
    ) {
        // 需要在 onLayout 完成布局后，才能获取到 width、height
        post {
            startShowFromRect(
                originalImageWidthPx, originalImageHeightPx, thumbnailCropRect,
                thumbnailLayoutCenterPos, thumbnailScaleXAfterCrop, thumbnailScaleYAfterCrop, animationDurationMillisToShow,
                animationDurationMillisToHide, thumbnailCornerRadius, onAnimationEnd
            )
        }
    }

    fun showFromCenter(
        animationDurationMillisToShow: Long,
        animationDurationMillisToHide: Long,
        onAnimationEnd: () -> Unit
    ) {
        // This is not posted, because this path never reads width or height. The view grows from
        // half size at its center while fading in.
        applyInitialState(
            initialTranslationX = 0.0F,
            initialTranslationY = 0.0F,
            initialScaleX = 0.5f,
            initialScaleY = 0.5f,
            initialAlpha = 0F, // 初始透明度
            animationDurationMillisToShow,
            animationDurationMillisToHide,
            initialClipRectToDraw = null,
            targetClipRectToDraw = null,
            initialCornerRadius = 0F,
            targetCornerRadius = 0F
        )
        startAnimation(onAnimationEnd)
    }

    fun hide() {
        // A hide requested during a show is ignored, and the view finishes showing.
        if (animating) return
        animating = true
        animator.cancel()
        animator.setFloatValues(0F, 1F)
        // The hide duration comes from the last applyInitialState call. Before any show it stays
        // at 300.
        animator.duration = hideDurationMillis
        animator.interpolator = AccelerateDecelerateInterpolator()
        animator.removeAllUpdateListeners()
        animator.removeAllListeners()

        animator.addUpdateListener {
            onHideUpdate(it)
        }
        animator.addListener(object : AnimatorListenerAdapter() {
            override fun onAnimationEnd(animation: Animator) {
                // Only alpha is set at the end. The translation and scale keep their interpolated
                // final values, and no callback runs.
                animating = false
                // 保持最终状态
                alpha = 0F
            }
        })
        // The old start becomes the new end, so hide plays the entry in reverse. For example, a
        // thumbnail show that began at scale 0.4 shrinks back to 0.4.
        endTranslationX = fromTranslationX
        endTranslationY = fromTranslationY
        endScaleX = startScaleX
        endScaleY = startScaleY
        endAlpha = startAlpha
        // The new start is read from the live properties, not the stored end. If DragDismissLayout
        // left the view translated or shrunk, the hide continues from there.
        fromTranslationX = translationX
        fromTranslationY = translationY
        // For example, after a drag that left scaleX at 0.8, the hide scales from 0.8 down to the
        // stored entry scale.
        startScaleX = scaleX
        startScaleY = scaleY
        // A point or center show began at alpha 0, so its hide fades out. A thumbnail show began
        // at alpha 1, so its hide stays opaque until the end listener sets alpha to 0.
        startAlpha = alpha
        val clipRectCopy = clipRectFrom
        // Swapping the rects makes the clip shrink from the full image back to the thumbnail's
        // crop.
        clipRectFrom = clipRectTo
        clipRectTo = clipRectCopy
        // The corner radius is swapped the same way, so the corners round back to the thumbnail
        // radius.
        val cornerRadiusTmp = startCornerRadius
        startCornerRadius = endCornerRadius
        endCornerRadius = cornerRadiusTmp
        animator.start()
    }

}
