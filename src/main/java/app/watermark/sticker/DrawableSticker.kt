/*
 * Draws a Drawable at its intrinsic size, placed by the sticker's matrices and faded by its
 * opacity; width and height come straight from the drawable.
 */
package app.watermark.sticker

import android.graphics.Canvas
import android.graphics.Matrix
import android.graphics.Rect
import android.graphics.drawable.Drawable

open class DrawableSticker(private val stickerId: String, drawable: Drawable, stickerType: StickerType) : Sticker(stickerType) {
    private var drawable: Drawable = drawable
    
    init {
        // 设置绘制区域
        drawable.setBounds(Rect(0, 0,
            this.drawable.intrinsicWidth,
            this.drawable.intrinsicHeight))
    }

    fun getStickerId(): String {
        return stickerId
    }

    override fun draw(canvas: Canvas) {
        canvas.save()
        // postConcat applies moveMatrix first and the extra matrix after it; swapping the two
        // calls would change where the sticker lands.
        val canvasMatrix = Matrix()
        canvasMatrix.postConcat(moveMatrix())
        canvasMatrix.postConcat(getExtraMatrix())
        canvas.concat(canvasMatrix)

        // 设置透明度并绘制
        this.drawable.alpha = (getOpacity() * 255).toInt()
        // Opacity becomes alpha by multiplying by 255 and truncating, so 0.5 gives 127.
        this.drawable.draw(canvas)
        canvas.restore()
    }

    override fun getDrawable(): Drawable? {
        return this.drawable
    }

    override fun getHeight(): Int {
        return this.drawable.intrinsicHeight
    }

    override fun getWidth(): Int {
        return this.drawable.intrinsicWidth
    }
}
