/*
 * A Runnable that only asks the activity to refresh its view positions.
 */
package com.netease.huajia.draw.ui

/** 延迟刷新位置 Runnable */
internal class DelayedRefreshRunnable(
  private val activity: DrawActivity,
) : Runnable {
  override fun run() {
    activity.refreshPositions()
  }
}
