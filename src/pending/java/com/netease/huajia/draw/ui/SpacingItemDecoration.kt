/*
 * Adds 8 dp to the right of every item, and 4 dp to the left when parent.m0(view) returns 0.
 */
package com.netease.huajia.draw.ui

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import device.dpToPx

internal class SpacingItemDecoration : RecyclerView.ItemDecoration() {
  override fun getItemOffsets(
    outRect: Rect,
    view: View,
    parent: RecyclerView,
    state: RecyclerView.State,
  ) {
    val position = parent.m0(view)

    if (position == 0) {
      outRect.left = dpToPx(4, view.context)
    }

    // The right offset applies to every item, including the first and last.
    val space = dpToPx(8, view.context)
    outRect.right = space
  }
}
