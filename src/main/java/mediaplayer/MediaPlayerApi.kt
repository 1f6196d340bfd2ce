/*
 * Playback contract that ExoMediaPlayer implements: load a source, attach a listener and
 * lifecycle, query position, seek and pause.
 */
package mediaplayer

import androidx.lifecycle.Lifecycle

interface MediaPlayerApi {
    fun setSource(url: String)

    fun setListener(listener: PlayerListener)

    fun bindLifecycle(lifeCycle: Lifecycle)
    // Property access
    fun getUrl(): String?

    fun getPosition(): Long

    // Playback control
    fun seekTo(positionMs: Long)

    fun pause()
}
