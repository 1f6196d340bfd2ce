/*
 * Extends the QMUI pull-to-refresh layout with a custom header and a delayed finish. The
 * overridden g() creates a RefreshView, whose doRefresh, onPull and stop callbacks drive an icon's
 * scale, alpha and rotation. The refreshing flag is set in v() before the parent call and cleared
 * in finishRefresh(), so a call to l() outside a refresh does nothing. setTopDistance needs g() to
 * have run first, because reading the lateinit mRefreshView before then throws.
 */
package com.netease.huajia.ui.views

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.widget.RelativeLayout
import com.qmuiteam.qmui.widget.pullRefreshLayout.QMUIPullRefreshLayout
import databinding.RefreshViewBinding
import res.AnimResources
import logging.Logger

class PullRefreshLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null, defStyleAttr: Int = 0
): QMUIPullRefreshLayout(context, attrs, defStyleAttr) {

    private lateinit var mRefreshView: RefreshView
    private var refreshing = false

    /**
     * Calls the parent's l() directly, which skips this class's override and its refreshing check,
     * then clears the flag.
     */
    private fun finishRefresh() {
        super.l()
        refreshing = false
    }

    override fun g(): View {
        mRefreshView = RefreshView(context)
        return mRefreshView
    }

    // Finishes the refresh 500 ms later, and only while a refresh is running
    override fun l() {
        if (!refreshing) return
        postDelayed({ finishRefresh() }, 500)
    }

    fun setRefreshCallback(callback: () -> Unit) {
        setOnPullListener(PullRefreshListener(callback))
    }

    fun setTopDistance(distance: Int) {
        mRefreshView.setPadding(0, distance, 0, 0)
    }

    override fun v() {
        refreshing = true
        super.v()
    }



    class RefreshView @JvmOverloads constructor(
        context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
    ) : RelativeLayout(context, attrs, defStyleAttr), QMUIPullRefreshLayout.IRefreshView {

        private val binding = RefreshViewBinding.inflate(LayoutInflater.from(context), this, true)

        private val loadingAnimation: Animation

        init {
            // Rotates without end at one second per cycle; doRefresh starts it and stop() clears
            // it.
            loadingAnimation = AnimationUtils.loadAnimation(context, AnimResources.loading_rotate).apply {
                repeatCount = Animation.INFINITE
                duration = 1000
            }

            binding.refreshIcon.isEnabled = true
        }

        override fun doRefresh() {
            binding.refreshIcon.isEnabled = false
            binding.refreshIcon.startAnimation(loadingAnimation)
        }

        override fun onPull(offset: Int, total: Int, overPull: Int) {
            Logger.debug("offset : $offset total : $total")
            // Ratio of the pulled offset to the full distance, used for size and opacity. For
            // example, offset 60 of total 120 gives 0.5, so the icon is drawn at half size and
            // half opacity.
            val factor = offset/total.toFloat()
            binding.refreshIcon.isEnabled = true
            binding.refreshIcon.alpha = factor
            binding.refreshIcon.scaleX = factor
            binding.refreshIcon.scaleY = factor
        }

        override fun stop() {
            binding.refreshIcon.clearAnimation()
            binding.refreshIcon.isEnabled = true
        }

    }

}
