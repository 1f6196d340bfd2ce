/*
 * A RecyclerView decoration that puts a 16 dp gap on the left of every item except the one at
 * adapter position 0.
 */
package com.netease.huajia.physical_editor.ui

import android.content.Context
import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import app.device.dpToPx

class ItemSpacingDecoration(private val context: Context): RecyclerView.ItemDecoration() {
    override fun getItemOffsets(
        outRect: Rect,
        view: View,
        parent: RecyclerView,
        state: RecyclerView.State
    ) {
        // A view with no adapter position yields -1 and so gets no offset, just like position 0.
        if (parent.getChildAdapterPosition(view) > 0) {
            outRect.left = 16.dpToPx(context)
        }
    }
}
