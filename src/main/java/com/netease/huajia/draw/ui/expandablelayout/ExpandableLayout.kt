package com.netease.huajia.draw.ui.expandablelayout

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout

/**
 * The expandable part of the layer list's row, an expandable-layout library's view that the tree's bindings name in
 * this package; no file of the tree holds it. It shows or hides its content at once (no animation here) and tells the
 * listener the fraction shown and the state, as the library's states number them.
 */
class ExpandableLayout(context: Context, attrs: AttributeSet? = null) : FrameLayout(context, attrs) {

    fun interface OnExpansionUpdateListener {
        fun onExpansionUpdate(expansionFraction: Float, state: Int)
    }

    private var listener: OnExpansionUpdateListener? = null
    private var expanded = false

    init {
        visibility = GONE
    }

    fun setOnExpansionUpdateListener(listener: OnExpansionUpdateListener?) {
        this.listener = listener
    }

    fun isExpanded(): Boolean = expanded

    fun expand(animate: Boolean = true) = setExpanded(true)

    fun collapse(animate: Boolean = true) = setExpanded(false)

    fun toggle() = setExpanded(!expanded)

    private fun setExpanded(expand: Boolean) {
        expanded = expand
        visibility = if (expand) VISIBLE else GONE
        listener?.onExpansionUpdate(if (expand) 1f else 0f, if (expand) EXPANDED else COLLAPSED)
    }

    companion object {
        const val COLLAPSED = 0
        const val COLLAPSING = 1
        const val EXPANDING = 2
        const val EXPANDED = 3
    }
}
