/*
 * Chooses the sticker frame's background and end margin from where the view's right edge sits on
 * screen compared with the activity width.
 */
package com.netease.huajia.draw.ui

import android.view.View
import android.view.ViewGroup
import device.dpToPx
import ui.util.activityWidth

/** 工具栏位置调整 Runnable */
internal class ToolbarPositionRunnable(
  private val view: View,
  private val activity: DrawActivity,
) : Runnable {
  override fun run() {
    val location = IntArray(2)
    view.getLocationOnScreen(location)
    val right = location[0] + view.width
    
    val screenWidth = activityWidth(activity)
    val margin = dpToPx(12, activity)
    
    // Within 12 dp of the right edge, the inside background and zero margin are used; for example,
    // right 1070 px on a 1080 px width with 12 dp as 36 px.
    if (right > screenWidth - margin) {
      activity.binding.stickerFrame.setBackgroundResource(R.drawable.ic_sidebar_inside)
      activity.binding.stickerFrame.layoutParams.let { params ->
        params as ViewGroup.MarginLayoutParams
        params.marginEnd = 0
        activity.binding.stickerFrame.layoutParams = params
      }
    } else {
      // Otherwise, the outside background is used with a 2 dp end margin.
      activity.binding.stickerFrame.setBackgroundResource(R.drawable.ic_sidebar_outside)
      activity.binding.stickerFrame.layoutParams.let { params ->
        params as ViewGroup.MarginLayoutParams
        params.marginEnd = dpToPx(2, activity)
        activity.binding.stickerFrame.layoutParams = params
      }
    }
  }
}
