/*
 * When run, schedules DelayedRefreshRunnable on the window's decor view with a 16 ms delay, adding
 * one more wait before positions refresh.
 */
package com.netease.huajia.draw.ui

import android.view.View

/** 延迟后处理 Runnable */
internal class DelayedPostRunnable(
  private val view: View,
  private val activity: DrawActivity,
) : Runnable {
  override fun run() {
    activity.window.decorView.postDelayed(DelayedRefreshRunnable(activity), 16)
  }
}
