/*
 * Holds one Lottie animation entry; durationMs may be null.
 */
package lottie.anim

data class LottieAnimationItem(
    val id: Int,
    val lottieSource: String,
    val startTime: Long,
    val loop: Boolean,
    val durationMs: Long?,
)
