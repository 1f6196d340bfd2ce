/*
 * Adds one item decoration whose offsets split the spacing between neighbouring columns, so cells
 * in different columns lose about the same width.
 */
package ui.util

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView

/**
 * Spaces a grid of [spanCount] columns [spacing] px apart, rows included; with [includeEdge] the
 * outer edges get the same spacing.
 */
fun RecyclerView.addSpacing(spanCount: Int, spacing: Int, includeEdge: Boolean) {
    addItemDecoration(object : RecyclerView.ItemDecoration() {
        override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
            val position = parent.getChildAdapterPosition(view)
            // The column is the adapter position modulo spanCount, which matches the grid when
            // each item takes one span.
            val column = position % spanCount
            if (includeEdge) {
                // With spanCount 3 and spacing 30, the columns get left/right offsets of 30/10,
                // 20/20 and 10/30, each 40 in all; without includeEdge they get 0/20, 10/10 and
                // 20/0.
                outRect.left = spacing - column * spacing / spanCount
                outRect.right = (column + 1) * spacing / spanCount
                if (position < spanCount) outRect.top = spacing
                outRect.bottom = spacing
            } else {
                outRect.left = column * spacing / spanCount
                outRect.right = spacing - (column + 1) * spacing / spanCount
                if (position >= spanCount) outRect.top = spacing
            }
        }
    })
}
