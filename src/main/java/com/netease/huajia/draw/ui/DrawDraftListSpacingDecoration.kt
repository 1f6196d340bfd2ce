/*
 * Spaces the items of a grid list. The horizontal spacing is split so that every column gets an
 * equal share. Only the first row gets a top inset, larger on tablets, and every item gets a fixed
 * 24dp bottom inset.
 */
package com.netease.huajia.draw.ui

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import app.device.dpToPx
import app.util.DeviceInfo

class DrawDraftListSpacingDecoration(
    private val spanCount: Int,
    private val spacing: Int,
    private val activity: DrawDraftListActivity,
) : RecyclerView.ItemDecoration() {

    override fun getItemOffsets(
        outRect: Rect,
        view: View,
        parent: RecyclerView,
        state: RecyclerView.State,
    ) {
        val position = parent.getChildAdapterPosition(view)
        val column = position % spanCount
        val row = position / spanCount

        // With spanCount 3 and spacing 30, the columns get left/right insets of 0/20, 10/10 and
        // 20/0, so each inner gap is 30 and both outer edges are 0.
        outRect.left = column * spacing / spanCount
        outRect.right = spacing - (column + 1) * spacing / spanCount

        if (row == 0) {
            if (DeviceInfo.isTablet(activity)) {
                outRect.top = 24.dpToPx(activity)
            } else {
                outRect.top = 3.dpToPx(activity)
            }
        }

        outRect.bottom = 24.dpToPx(activity)
    }
}
