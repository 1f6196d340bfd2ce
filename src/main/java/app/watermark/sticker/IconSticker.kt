/*
 * Makes an icon sticker of type ICON with an empty sticker id that passes touch-down, move and up
 * events on to an optional listener.
 */
package app.watermark.sticker

import android.graphics.drawable.Drawable
import android.view.MotionEvent
import com.netease.huajia.watermark.ui.StickerView
import listener.StickerListener

class IconSticker(
    drawable: Drawable, val gravity: Int, val touchPadding: Int
) : DrawableSticker("", drawable, StickerType.ICON), StickerListener {

    companion object

    /**
     * While this is null, the three touch callbacks do nothing; setListener(null) detaches a
     * listener.
     */
    private var stickerListener: StickerListener? = null
    var dragX = 0f
    var dragY = 0f

    fun setListener(listener: StickerListener?) {
        this.stickerListener = listener
    }

    override fun onTouchDown(view: StickerView, event: MotionEvent) {
        stickerListener?.onTouchDown(view, event)
    }

    override fun onTouchUp(view: StickerView, event: MotionEvent) {
        stickerListener?.onTouchUp(view, event)
    }

    override fun onTouchMove(view: StickerView, event: MotionEvent) {
        stickerListener?.onTouchMove(view, event)
    }
}
