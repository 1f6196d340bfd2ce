/*
 * Runs show and hide animations on views with ObjectAnimator. The slide and fade-in entry points
 * wait for doOnLayout so the view's height is known. They then pass to a private helper that
 * builds and starts the animator. Each animator gets one of the nested listeners, which run the
 * optional callback at the end. FadeOutListener also sets the view GONE, and SlideUpListener calls
 * hide first.
 */
package ui.util

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ObjectAnimator
import android.animation.TimeInterpolator
import android.view.View
import android.view.animation.AccelerateDecelerateInterpolator
import android.view.animation.AccelerateInterpolator
import android.view.animation.DecelerateInterpolator
import android.view.animation.LinearInterpolator
import androidx.core.view.doOnLayout
import util.hide

object ViewAnimations {

    fun fadeOut(view: View, duration: Long, endCallback: (() -> Unit)?) {
        // Alpha always starts from 1, whatever the view's current alpha.
        val animator = ObjectAnimator.ofFloat(view, "alpha", 1f, 0f)
        animator.addListener(FadeOutListener(view, endCallback))
        animator.duration = duration
        animator.interpolator = AccelerateDecelerateInterpolator()
        animator.start()
    }

    fun slideOutUp(view: View, duration: Long, endCallback: (() -> Unit)? = null) {
        // Runs at once if the view is already laid out, otherwise after the next layout, so its
        // height is known.
        view.doOnLayout { targetView ->
            animateSlideUp(view, duration, endCallback, targetView)
        }
    }

    private fun animateSlideUp(view: View, duration: Long, endCallback: (() -> Unit)?, targetView: View) {
        val animator = ObjectAnimator.ofFloat(
            view, "translationY", 0f, -targetView.height.toFloat()
        )
        animator.addListener(SlideUpListener(view, endCallback))
        animator.setDuration(duration)
        animator.interpolator = AccelerateInterpolator(2f)
        animator.start()
    }

    fun fadeIn(view: View, duration: Long, endCallback: (() -> Unit)? = null) {
        // The view is made visible before the alpha animation starts, so the fade from 0 can be
        // seen.
        view.visibility = View.VISIBLE
        view.doOnLayout { targetView ->
            animateFadeIn(view, duration, endCallback, targetView)
        }
    }

    private fun animateFadeIn(view: View, duration: Long, endCallback: (() -> Unit)?, targetView: View) {
        // Fades linearly from fully transparent.
        val animator = ObjectAnimator.ofFloat(view, "alpha", 0f, 1f)
        animator.addListener(FadeInListener(endCallback))
        animator.setDuration(duration)
        animator.interpolator = LinearInterpolator()
        animator.start()
    }

    fun slideIn(
        view: View,
        duration: Long,
        startFractionY: Float = 1f,
        timeInterpolator: TimeInterpolator = DecelerateInterpolator(2f),
        endCallback: (() -> Unit)? = null
    ) {
        view.cancelAnimations()
        view.doOnLayout { targetView ->
            animateSlideIn(view, startFractionY, duration, timeInterpolator, endCallback, targetView)
        }
    }

    private fun animateSlideIn(
        view: View, startYFraction: Float, duration: Long, timeInterpolator: TimeInterpolator, endCallback: (() -> Unit)?, targetView: View
    ) {
        val animator = ObjectAnimator.ofFloat(
            view, "translationY", -targetView.height * startYFraction, 0f
        )
        animator.addListener(SlideInListener(endCallback))
        animator.setDuration(duration)
        animator.interpolator = timeInterpolator
        animator.start()
    }

    class FadeOutListener(
        private val view: View,
        private val endCallback: (() -> Unit)?
    ) : AnimatorListenerAdapter() {
        /**
         * Android also calls onAnimationEnd after a cancel, so a cancelled fade still hides the
         * view and runs the callback.
         */
        override fun onAnimationEnd(animation: Animator) {
            view.visibility = View.GONE
            endCallback?.invoke()
        }
    }

    class SlideUpListener(
        private val view: View,
        private val endCallback: (() -> Unit)?
    ) : AnimatorListenerAdapter() {
        /**
         * The same cancel rule applies: a cancelled slide still hides the view and calls back.
         */
        override fun onAnimationEnd(animation: Animator) {
            view.hide()
            endCallback?.invoke()
        }
    }

    class FadeInListener(
        private val endCallback: (() -> Unit)?
    ) : AnimatorListenerAdapter() {
        override fun onAnimationEnd(animation: Animator) {
            endCallback?.invoke()
        }
    }

    class SlideInListener(
        private val endCallback: (() -> Unit)?
    ) : AnimatorListenerAdapter() {
        override fun onAnimationEnd(animation: Animator) {
            endCallback?.invoke()
        }
    }

}
