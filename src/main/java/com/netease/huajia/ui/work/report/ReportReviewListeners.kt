package com.netease.huajia.ui.work.report

import android.view.View
import android.widget.TextView
import androidx.lifecycle.Observer
import androidx.viewpager.widget.ViewPager
import com.netease.huajia.R

/** Keeps the activity's page index on the page shown. */
class ReportPageChangeListener(
    private val activity: ReportReviewActivity,
    @Suppress("UNUSED_PARAMETER") paths: List<String>,
) : ViewPager.SimpleOnPageChangeListener() {
    override fun onPageSelected(position: Int) {
        activity.pageIndex.value = position
    }
}

/** Shows the page shown against the pictures left, as "2/3". */
class PageIndexObserver(private val activity: ReportReviewActivity) : Observer<Int> {
    override fun onChanged(value: Int) {
        activity.findViewById<TextView>(R.id.index)!!.text = "${value + 1}/${activity.reviewAdapter.count}"
    }
}

/** Back: the pictures left go to the caller. */
class BackClickListener(private val activity: ReportReviewActivity) : (View) -> Unit {
    override fun invoke(view: View) {
        activity.handleResult()
        activity.finish()
    }
}

/** Drops the picture shown; with none left the screen closes with an empty list. */
class DeleteClickListener(private val activity: ReportReviewActivity) : (View) -> Unit {
    override fun invoke(view: View) {
        val pager = activity.findViewById<ViewPager>(R.id.viewPager)!!
        val position = pager.currentItem
        activity.reviewAdapter.remove(position)
        activity.handleResult()
        if (activity.reviewAdapter.count == 0) {
            activity.finish()
            return
        }
        val shown = minOf(position, activity.reviewAdapter.count - 1)
        pager.currentItem = shown
        activity.pageIndex.value = shown
    }
}
