/*
 * Shows a message status tip as a spinning loading view, a static indicator, or nothing. setStatus
 * picks the case and toggles this view and both children together. The one shared animation starts
 * on the loading view only for 0 and is cleared in every other case, so it never keeps running
 * while hidden.
 */
package com.netease.huajia.ui.views

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.widget.RelativeLayout
import databinding.MessageStatusTipsBinding
import res.AnimResources

class MessageStatusTips(context: Context?, attrs: AttributeSet?) : RelativeLayout(context, attrs) {

    companion object {
        /**
         * Same value as View.GONE, used for each hide below.
         */
        const val GONE_VISIBILITY = 8
    }

    private val binding = MessageStatusTipsBinding.inflate(LayoutInflater.from(context), this, true)
    /**
     * Loaded once per view and reused; the infinite repeat keeps it spinning in 2000 ms cycles
     * until clearAnimation.
     */
    private var spinAnimation: Animation = AnimationUtils.loadAnimation(context, AnimResources.anim_loading).apply {
        repeatCount = Animation.INFINITE
        duration = 2000
    }

    // 0: spinning loading view, 1: static indicator, anything else hides the tips
    fun setStatus(status: Int) {
        // For example, setStatus(2) or setStatus(-1) takes the else branch and hides the whole
        // view.
        when (status) {
            0 -> {
                visibility = VISIBLE
                binding.loadingView.visibility = VISIBLE
                binding.failedView.visibility = GONE_VISIBILITY
                // Calling setStatus(0) again restarts the animation.
                binding.loadingView.startAnimation(spinAnimation)
            }
            1 -> {
                visibility = VISIBLE
                binding.loadingView.visibility = GONE_VISIBILITY
                binding.failedView.visibility = VISIBLE
                binding.loadingView.clearAnimation()
            }
            else -> {
                visibility = GONE_VISIBILITY
                binding.loadingView.visibility = GONE_VISIBILITY
                binding.failedView.visibility = GONE_VISIBILITY
                binding.loadingView.clearAnimation()
            }
        }
    }
}
