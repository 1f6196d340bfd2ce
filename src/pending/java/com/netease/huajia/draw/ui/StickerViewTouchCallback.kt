/*
 * Forwards sticker touch moves and ups to the view's applyTransform, passing true while moving and
 * false on release; down events do nothing.
 */
package com.netease.huajia.draw.ui

import android.view.MotionEvent

/** 贴纸视图触摸回调 */
internal class StickerViewTouchCallback : DrawableSticker.TouchListener {
  override fun onDown(stickerView: SelectRegionStickerView, event: MotionEvent) = Unit
  override fun onMove(stickerView: SelectRegionStickerView, event: MotionEvent) = stickerView.applyTransform(event, true)
  override fun onUp(stickerView: SelectRegionStickerView, event: MotionEvent) = stickerView.applyTransform(event, false)
}
