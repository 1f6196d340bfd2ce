package com.netease.huajia.ui.views

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import com.netease.huajia.R
import com.qmuiteam.qmui.widget.roundwidget.QMUIRoundLinearLayout
import extensions.setTintColor

class UserTagView(context: Context, attr: AttributeSet?) : FrameLayout(context, attr) {
    private val viewCache = mutableMapOf<Int, View>()
    init {
        inflate(context, R.layout.item_user_tag, this)
    }
    fun bind(tintColor: Int, typeIcon: Int, text: CharSequence){
        (getCachedView(R.id.tagParent) as QMUIRoundLinearLayout).setTintColor(tintColor)
        (getCachedView(R.id.icon) as ImageView).setImageResource(typeIcon)
        (getCachedView(R.id.title) as TextView).text = text
    }
    private fun getCachedView(id: Int): View? {
        return viewCache[id] ?: findViewById<View?>(id)?.also {
            viewCache[id] = it
        }
    }
}
