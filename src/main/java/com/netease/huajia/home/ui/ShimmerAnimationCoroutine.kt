/*
 * Plays a shimmer by moving the animatable's value toward 20 in 20 linear passes of 30 ms each.
 */
package com.netease.huajia.home.ui

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationVector1D
import androidx.compose.animation.core.LinearEasing
import androidx.compose.animation.core.RepeatMode
import androidx.compose.animation.core.repeatable
import androidx.compose.animation.core.tween

internal suspend fun startShimmerAnimation(animatable: Animatable<Float, AnimationVector1D>) {
    // RepeatMode.Reverse makes the passes alternate direction, and the call suspends until all of
    // them end, about 20 × 30 = 600 ms.
    animatable.animateTo(
        targetValue = 20f,
        animationSpec = repeatable(
            iterations = 20,
            animation = tween(durationMillis = 30, easing = LinearEasing),
            repeatMode = RepeatMode.Reverse
        )
    )
}
