/*
 * Playback speed multipliers, from half speed up to sixteen times.
 */
package app.draw.action

enum class PlaybackSpeed(val speedValue: Float) {
    TIMES_0_5(0.5f),
    TIMES_1(1f),
    TIMES_2(2f),
    TIMES_4(4f),
    TIMES_8(8f),
    TIMES_16(16f)
}
