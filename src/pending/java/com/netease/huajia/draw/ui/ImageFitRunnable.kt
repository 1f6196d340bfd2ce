/*
 * ConfirmNameDialog runs this once before the next draw; it stretches the preview image along one
 * axis by comparing aspect ratios.
 */
package com.netease.huajia.draw.ui

import android.view.View
import android.view.ViewGroup

internal class ImageFitRunnable(private val view: View, private val dialog: ConfirmNameDialog) :
    Runnable {
    override fun run() {
        val ratio1 = dialog.binding.imageContainer.width.toFloat() / dialog.binding.imageContainer.height.toFloat()
        val ratio2 = dialog.binding.image.width.toFloat() / dialog.binding.image.height.toFloat()
        // Example: a container ratio of 2.0 against an image ratio of 1.5 makes the image fill the
        // height. Otherwise, including NaN ratios from zero sizes, the image fills the width.
        if (ratio1 > ratio2) {
            dialog.binding.image.apply {
                layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT
                layoutParams = layoutParams
            }
        } else {
            dialog.binding.image.apply {
                layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT
                layoutParams = layoutParams
            }
        }
    }
}
