/*
 * Sets both brush panels to 244 dp high when the top bar's height minus the alpha panel's bottom
 * is under 80 dp.
 */
package com.netease.huajia.draw.ui

import android.view.View
import device.dpToPx

/** 布局高度自适应 Runnable */
internal class LayoutHeightAdjuster(
  private val view: View,
  private val activity: DrawActivity,
) : Runnable {
  override fun run() {
    val topBarHeight = activity.binding.topBar.height
    val contentTop = activity.binding.brushAlphaPanel.bottom
    if (topBarHeight - contentTop < dpToPx(80, activity)) {
      // Reassigning layoutParams after editing them requests a new layout with the new height.
      activity.binding.brushSizePanel.layoutParams.let { params ->
        params.height = dpToPx(244, activity)
        activity.binding.brushSizePanel.layoutParams = params
      }
      activity.binding.brushAlphaPanel.layoutParams.let { params ->
        params.height = dpToPx(244, activity)
        activity.binding.brushAlphaPanel.layoutParams = params
      }
    }
  }
}
