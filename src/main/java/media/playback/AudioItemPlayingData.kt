/*
 * Per-URL playback snapshot; position and duration stay null until reported.
 */
package media.playback

data class AudioItemPlayingData(
    val currentPositionMillis: Long? = null,
    val durationMillis: Long? = null,
    val isPlaying: Boolean,
    val isCompleted: Boolean,
)
