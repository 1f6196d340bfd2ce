/*
 * Footer for a list that shows either a spinning loading icon or a "no more" text, switched by
 * changeStatus. The rotation animation is loaded once in the constructor and reused for every
 * switch.
 */
package com.netease.huajia.ui.views

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import com.netease.huajia.R

class ListFooter: RelativeLayout {

    private var loadingAnim: Animation

    companion object {
        const val STATUS_LOADING = 0
        const val STATUS_NO_MORE = 1
    }

    /**
     * The rotation is set to repeat forever at two seconds per turn, overriding whatever the
     * animation resource defines.
     */
    constructor(context: Context?, attrs: AttributeSet?): super(context, attrs) {
        inflate(context, R.layout.view_list_footer, this)
        loadingAnim = AnimationUtils.loadAnimation(context, R.anim.rotate_msg_loading)
        loadingAnim.repeatCount = Animation.INFINITE
        loadingAnim.duration = 2000
    }

    /**
     * Any status other than STATUS_LOADING or STATUS_NO_MORE matches no branch and leaves the
     * footer unchanged. In each branch, one view is shown and the other is hidden, and the icon's
     * animation is started or cleared to match.
     */
    fun changeStatus(status: Int) {
        when (status) {
            STATUS_LOADING -> {
                findViewById<ImageView>(R.id.footerLoading)
                    .visibility = View.VISIBLE
                findViewById<TextView>(R.id.footerNoMore)
                    .visibility = View.GONE
                findViewById<ImageView>(R.id.footerLoading)
                    .startAnimation(loadingAnim)
            }
            STATUS_NO_MORE -> {
                findViewById<ImageView>(R.id.footerLoading)
                    .visibility = View.GONE
                findViewById<TextView>(R.id.footerNoMore)
                    .visibility = View.VISIBLE
                findViewById<ImageView>(R.id.footerLoading)
                    .clearAnimation()
            }
        }
    }
}
