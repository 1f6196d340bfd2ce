package listener

import android.view.MotionEvent
import com.netease.huajia.watermark.ui.StickerView

/** A touch on a handle of the watermark picture's current sticker (IconSticker), phase by phase. */
interface StickerListener {
    fun onTouchDown(view: StickerView, event: MotionEvent)
    fun onTouchUp(view: StickerView, event: MotionEvent)
    fun onTouchMove(view: StickerView, event: MotionEvent)
}
