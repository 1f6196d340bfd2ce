/*
 * Sets the avatar's left margin to the view's left edge within the tool panel, minus half the
 * amount by which the avatar is wider than the thumbnail.
 */
package com.netease.huajia.draw.ui

import android.view.View
import android.view.ViewGroup

/** 边距定位 Runnable */
internal class MarginPositioner(
  private val activity: DrawActivity,
  private val view: View,
) : Runnable {
  override fun run() {
    val params = activity.binding.avatarImage.layoutParams as ViewGroup.MarginLayoutParams
    // For example, panel left 100, view left 20, and widths 60 and 40 give a margin of 100 + 20 -
    // 10 = 110.
    params.leftMargin = activity.binding.toolPanel.left + view.left - (activity.binding.avatarImage.width - activity.binding.thumbnailImage.width) / 2
    activity.binding.avatarImage.layoutParams = params
  }
}
