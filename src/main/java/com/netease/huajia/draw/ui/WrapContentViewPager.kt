/*
 * A ViewPager whose height wraps its tallest visible page instead of filling the parent.
 */
package com.netease.huajia.draw.ui

import android.content.Context
import android.util.AttributeSet
import android.view.View
import androidx.viewpager.widget.ViewPager

class WrapContentViewPager(context: Context, attrs: AttributeSet) : ViewPager(context, attrs) {
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        var maxHeight = 0
        for (i in 0 until childCount) {
            val view = getChildAt(i)
            if (view.visibility == View.GONE) continue
            // Each page is measured with unconstrained height; for example, pages of 120px and
            // 300px make the pager exactly 300px tall, and with no visible pages it gets 0.
            measureChild(view, widthMeasureSpec, MeasureSpec.makeMeasureSpec(MeasureSpec.getSize(heightMeasureSpec), MeasureSpec.UNSPECIFIED))
            val h = view.measuredHeight
            if (h > maxHeight) {
                maxHeight = h
            }
        }
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(maxHeight, MeasureSpec.EXACTLY))
    }
}
