/*
 * Full loading view with a spinning image, shown or hidden through show. Its rotation animation is
 * loaded once in the constructor.
 */
package com.netease.huajia.ui.views

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.widget.ImageView
import android.widget.RelativeLayout
import com.netease.huajia.R

class WorksLoadingView: RelativeLayout {

    private var loadingAnim: Animation

    constructor(context: Context?, attrs: AttributeSet?): super(context, attrs) {
        inflate(context, R.layout.view_works_loading, this)
        loadingAnim = AnimationUtils.loadAnimation(context, R.anim.rotate_msg_loading)
        loadingAnim.repeatCount = Animation.INFINITE
        loadingAnim.duration = 2000
    }

    /**
     * Toggles the whole view and starts or clears the spin, so that a hidden view does not keep
     * animating.
     */
    fun show(visible: Boolean) {
        if (visible) {
            this.visibility = View.VISIBLE
            findViewById<ImageView>(R.id.loadingImage)
                .startAnimation(loadingAnim)
        } else {
            this.visibility = View.GONE
            findViewById<ImageView>(R.id.loadingImage)
                .clearAnimation()
        }
    }
}
