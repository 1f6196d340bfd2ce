/*
 * Draws one bottom-bar tab by inflating a name, an icon and a badge into itself and filling the
 * name and icon from the BTIL_ XML attributes. The view's own selected state is copied to the name
 * and icon so their resources can change with it. Badge calls are passed straight to the badge
 * view.
 */
package com.netease.huajia.ui.main

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import com.netease.huajia.R
import fe.BottomTabItemBinding

class BottomTabItemLayout(context: Context, attrs: AttributeSet?) : FrameLayout(context, attrs) {
    /**
     * Declared before the init block, so the binding already exists when init reads attributes
     * into it.
     */
    private val binding = BottomTabItemBinding.inflate(LayoutInflater.from(context), this, true)
    override fun setSelected(selected: Boolean) {
        super.setSelected(selected)
        binding.tabName.isSelected = selected
        binding.tabIcon.isSelected = selected
    }

    init {
        // The typed array is recycled once read; a missing attribute leaves the text or background
        // null.
        val ta = context.obtainStyledAttributes(attrs, R.styleable.BottomTabItemLayout)
        binding.tabName.text = ta.getString(R.styleable.BottomTabItemLayout_BTIL_tabName)
        binding.tabIcon.background =
            ta.getDrawable(R.styleable.BottomTabItemLayout_BTIL_tabIcon)
        ta.recycle()
    }

    fun clearBadge() {
        binding.badge.clear()
    }

    fun setBadge(visible: Boolean, count: Int) {
        binding.badge.setBadge(visible, count)
    }
}
