/*
 * A bottom-bar tab item that takes its title from the title XML attribute and bolds it when
 * selected. It shows the indicator dot only when the tab is selected and the badge count is zero.
 * Every change to the count or the selection runs refreshBadge again.
 */
package com.netease.huajia.home.ui.view

import android.content.Context
import android.graphics.Typeface
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import com.netease.huajia.home.R
import databinding.TabItemBinding

class BottomTabItemLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet,
) : FrameLayout(context, attrs) {

    private val binding = TabItemBinding.inflate(
        LayoutInflater.from(context),
        this,
        true,
    )

    init {
        context.obtainStyledAttributes(attrs, R.styleable.BottomTabItemLayout).apply {
            binding.title.text = getString(R.styleable.BottomTabItemLayout_title)
            recycle()
        }
    }

    private fun refreshBadge() {
        // Hidden whenever a count is set or the tab is not selected, so the dot and a non-zero
        // badge never show together.
        if (binding.badge.count != 0 || !binding.indicator.isSelected) {
            binding.indicator.visibility = View.GONE
        } else {
            binding.indicator.visibility = View.VISIBLE
        }
    }

    fun clearCount() {
        binding.badge.count = 0
        refreshBadge()
    }

    fun setCount(count: Int) {
        binding.badge.count = count
        refreshBadge()
    }

    override fun setSelected(selected: Boolean) {
        // Must run first: it passes the selected state down to the child views, and refreshBadge
        // then reads it from the indicator.
        super.setSelected(selected)
        binding.title.isSelected = selected
        binding.title.setTypeface(null, if (selected) Typeface.BOLD else Typeface.NORMAL)
        refreshBadge()
    }
}
