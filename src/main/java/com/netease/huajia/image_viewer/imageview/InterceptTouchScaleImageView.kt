/*
 * Passes touches on to the subsampling scale image view, except that while the one-shot
 * skipNextTouch flag is set, one event is reported as unhandled and the flag is cleared.
 */
package com.netease.huajia.image_viewer.imageview

import android.annotation.SuppressLint
import android.view.MotionEvent

import com.davemorrissey.labs.subscaleview.SubsamplingScaleImageView

class InterceptTouchScaleImageView protected constructor() : SubsamplingScaleImageView(null) {

    private var skipNextTouch = false

    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(event: MotionEvent): Boolean {
        return if (skipNextTouch) {
            skipNextTouch = false
            false
        } else {
            super.onTouchEvent(event)
        }
    }
}
