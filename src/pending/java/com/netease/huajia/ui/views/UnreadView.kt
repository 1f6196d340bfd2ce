package com.netease.huajia.ui.views

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView
import com.netease.huajia.R

class UnreadView(context: Context?, attr: AttributeSet?) : RelativeLayout(context, attr) {
    private val viewCache = mutableMapOf<Int, View>()

    // Shows a count badge (capped at "99+") or just a small dot.
    fun updateBadge(isNumericBadgeStyle: Boolean, unread: Int) {
        visibility = VISIBLE
        (getCachedView(R.id.unreadSmall) as TextView).visibility = GONE
        (getCachedView(R.id.unreadNormal) as TextView).visibility = GONE
        (getCachedView(R.id.unread99) as TextView).visibility = GONE
        if (unread <= 0) {
            return
        }
        if (isNumericBadgeStyle) {
            if (unread > 99) {
                (getCachedView(R.id.unread99) as TextView).visibility = VISIBLE
                (getCachedView(R.id.unread99) as TextView).text = context.getString(R.string.plus99)
            } else {
                (getCachedView(R.id.unreadNormal) as TextView).visibility = VISIBLE
                (getCachedView(R.id.unreadNormal) as TextView).text = unread.toString()
            }
        } else {
            (getCachedView(R.id.unreadSmall) as TextView).visibility = VISIBLE
        }
    }

    private fun getCachedView(id: Int): View? {
        return viewCache[id] ?: findViewById<View?>(id)?.also {
            viewCache[id] = it
        }
    }

    fun hide() {
        visibility = GONE
    }

    init {
        inflate(context, R.layout.view_unread, this)
        hide()
    }
}
