/*
 * Describes one batch of falling particles that share an icon URL and a nanosecond start time,
 * each with its own position, timing, rotation and swing.
 */
package com.netease.huajia.im_base.anim

data class FallingBatch(
    val id: Int,
    val iconUrl: String,
    val particles: List<FallingParticle>,
    val startTimeNs: Long,
) {
    data class FallingParticle(
        val id: Long,
        val startX: Float,
        val scale: Float,
        val durationMs: Long,
        val delayMs: Long,
        val rotationDegrees: Float,
        val swingAmplitudePx: Float,
        val swingFrequencyHz: Float,
    )
}
