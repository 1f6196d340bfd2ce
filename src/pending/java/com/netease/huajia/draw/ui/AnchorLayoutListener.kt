/*
 * After the anchor view's first layout, it records the view's on-screen centre into the shared
 * point and queues a margin adjustment for the avatar.
 */
package com.netease.huajia.draw.ui

import android.graphics.PointF
import android.view.View

/** 锚点布局监听器 */
internal class AnchorLayoutListener(
  private val point: PointF,
  private val activity: DrawActivity,
) : View.OnLayoutChangeListener {
  
  override fun onLayoutChange(
    v: View,
    left: Int,
    top: Int,
    right: Int,
    bottom: Int,
    oldLeft: Int,
    oldTop: Int,
    oldRight: Int,
    oldBottom: Int,
  ) {
    v.removeOnLayoutChangeListener(this)
    
    val location = IntArray(2)
    v.getLocationOnScreen(location)
    point.set(location[0] + v.width / 2f, location[1] + v.height / 2f)
    
    // Posted so the margin change runs after this layout callback returns.
    v.post(MarginPositioner(activity, v))
  }
}
