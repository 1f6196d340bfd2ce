package anim

import android.view.animation.DecelerateInterpolator
import android.view.animation.Interpolator

/**
 * The ease-out curve the image viewer's show and hide transitions run on
 * (`ImageViewerTransitionLayout`).
 */
class ShowInterpolator : Interpolator by DecelerateInterpolator()
