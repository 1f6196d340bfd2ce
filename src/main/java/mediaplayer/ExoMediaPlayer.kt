/*
 * Adapts a Media3 ExoPlayer to MediaPlayerApi. setSource turns a URL into a MediaItem, and
 * prepareMedia loads it and starts playing, reading through PlayerCache's factory once that is
 * initialized. The nested PlayerEventListener turns player callbacks into PlayerListener events.
 * Progress is polled on the main-thread handler: when playback begins, reportProgress reports and
 * reposts itself each second until the player leaves state 3 or stops playing. Control calls check
 * isCommandAvailable first and return quietly when the command is missing, and events raised
 * before setListener are dropped.
 */
package mediaplayer

import androidx.media3.common.MediaItem
import androidx.media3.common.Player
import android.content.Context
import android.os.Handler
import android.os.Looper
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.media3.common.PlaybackException
import androidx.media3.exoplayer.ExoPlaybackException
import androidx.media3.exoplayer.ExoPlayer
import com.netease.huajia.media_player.NetworkExceptionMedia
import com.netease.huajia.media_player.RenderException
import com.netease.huajia.media_player.UnSupportedException
import com.netease.huajia.media_player.UnexpectedPlaybackException

class ExoMediaPlayer(private val context: Context) : MediaPlayerApi {
    /**
     * Built on first access from the constructor's context; a lazy val is never rebuilt, so this
     * same instance stays in place after release.
     */
    private val player: ExoPlayer by lazy {
        ExoPlayer.Builder(context).build()
    }
    /**
     * One shared instance, so the remove-then-add in prepareMedia and the remove in releasePlayer
     * always target the same object.
     */
    private val playerListener: Player.Listener by lazy { PlayerEventListener(this) }
    private var url: String? = null
    private val handler = Handler(Looper.getMainLooper())
    /**
     * Kept as a single object so that removeCallbacks can cancel any pending post of it.
     */
    private val progressRunnable = Runnable { reportProgress() }
    private var listener: PlayerListener? = null

    /**
     * The URL is stored before prepareMedia runs, so getUrl returns it even when preparation
     * reports UnSupportedException.
     */
    override fun setSource(url: String) {
        val media = MediaItem.fromUri(url)
        this.url = url
        prepareMedia(media)
    }

    override fun setListener(listener: PlayerListener) {
        this.listener = listener
    }

    /**
     * Each call adds a new observer and none is removed here, so binding twice pauses and stops
     * twice.
     */
    override fun bindLifecycle(lifeCycle: Lifecycle) {
        lifeCycle.addObserver(object : DefaultLifecycleObserver {
            override fun onPause(owner: LifecycleOwner) {
                super.onPause(owner)
                this@ExoMediaPlayer.pause()
            }

            override fun onDestroy(owner: LifecycleOwner) {
                super.onDestroy(owner)
                this@ExoMediaPlayer.stop()
            }
        })
    }

    override fun getUrl(): String? {
        return url
    }

    override fun getPosition(): Long {
        return player.currentPosition
    }

    override fun seekTo(positionMs: Long) {
        if (!player.isCommandAvailable(5)) {
            return
        }
        player.seekTo(positionMs)
    }

    override fun pause() {
        if (!player.isCommandAvailable(1)) {
            return
        }
        player.pause()
    }

    /**
     * Polling and the listener are detached first, so both are dropped even when command 32 is
     * unavailable and release is skipped.
     */
    fun releasePlayer() {
        handler.removeCallbacks(progressRunnable)
        player.removeListener(playerListener)
        if (!player.isCommandAvailable(32)) {
            return
        }
        player.release()
    }

    /**
     * Clears the URL and then releases; if command 3 is unavailable, nothing happens, including
     * the release.
     */
    fun stop() {
        if (!player.isCommandAvailable(3)) {
            return
        }
        player.stop()
        url = null
        releasePlayer()
    }

    private fun prepareMedia(media: MediaItem) {
        if (!player.isCommandAvailable(1)) {
            listener?.onError(UnSupportedException)
            return
        }

        // An item equal to the current one just resumes playback without reloading; a different
        // item pauses the old one before replacing it.
        if (player.currentMediaItem != null) {
            if (media == player.currentMediaItem) {
                player.play()
                return
            }
            pause()
        }

        // Use the shared cache when it has been set up, otherwise play the item directly
        val source = PlayerCache.dataSourceFactory()?.createMediaSource(media)
        if (source != null) {
            player.setMediaSource(source)
        } else {
            player.setMediaItem(media)
        }
        // prepare and play are issued together, so readiness and progress arrive later through
        // PlayerEventListener.
        player.prepare()
        player.play()
        // Remove first so the listener is never registered twice
        player.removeListener(playerListener)
        player.addListener(playerListener)
    }

    private fun reportProgress() {
        // Clearing any pending post first keeps a single polling chain when onIsPlayingChanged
        // calls in while a repost is queued.
        handler.removeCallbacks(progressRunnable)
        // Any failed check ends the chain without reposting; the next onIsPlayingChanged(true)
        // starts it again.
        if (player.playbackState != 3) return
        if (!player.isCommandAvailable(16)) return
        if (!player.isPlaying) return

        val currentPosition = player.currentPosition
        // The one value matched here becomes a null duration, so listeners get null rather than
        // that number.
        val totalDuration = player.duration.let { duration ->
            if (duration == -9223372036854775807L) {
                null
            } else {
                duration
            }
        }

        listener?.onProgress(currentPosition, totalDuration)

        // Reposting after 1000 ms gives roughly one onProgress per second, e.g. about three
        // reports over three seconds of uninterrupted play.
        handler.postDelayed(progressRunnable, 1000)
    }

    private class PlayerEventListener(private val owner: ExoMediaPlayer) : Player.Listener {
        override fun onPlaybackStateChanged(playbackState: Int) {
            super.onPlaybackStateChanged(playbackState)
            when (playbackState) {
                3 -> {
                    owner.listener?.onReady()
                }

                // State 4 reports completion, then pauses and moves to the default position, so
                // the next play starts there instead of at the end.
                4 -> {
                    owner.listener?.onCompleted()
                    owner.player.pause()
                    owner.player.seekToDefaultPosition()
                }
            }
        }


        override fun onPlayerError(error: PlaybackException) {
            super.onPlayerError(error)
            // ExoPlaybackException type 0 maps to NetworkExceptionMedia and type 1 to
            // RenderException. Every other type, and every other PlaybackException, becomes
            // UnexpectedPlaybackException. Each one carries the code, its name and the original
            // error.
            when (error) {
                is ExoPlaybackException -> when (error.type) {
                    0 -> owner.listener?.onError(
                        NetworkExceptionMedia(error.errorCode, error.errorCodeName, error)
                    )

                    1 -> owner.listener?.onError(
                        RenderException(error.errorCode, error.errorCodeName, error)
                    )

                    else -> owner.listener?.onError(
                        UnexpectedPlaybackException(error.errorCode, error.errorCodeName, error)
                    )
                }

                else -> owner.listener?.onError(
                    UnexpectedPlaybackException(error.errorCode, error.errorCodeName, error)
                )
            }
        }

        /**
         * Any change to not playing, whatever caused it, reaches the listener as onPaused; a
         * change to playing starts progress polling.
         */
        override fun onIsPlayingChanged(isPlaying: Boolean) {
            super.onIsPlayingChanged(isPlaying)
            if (isPlaying) {
                owner.reportProgress()
            } else {
                owner.listener?.onPaused()
            }
        }

        override fun onPositionDiscontinuity(
            oldPosition: Player.PositionInfo,
            newPosition: Player.PositionInfo,
            reason: Int
        ) {
            super.onPositionDiscontinuity(oldPosition, newPosition, reason)
            // Only reason 1 is forwarded, as onPositionChanged with the new position; other
            // discontinuities are not reported.
            if (reason == 1) {
                owner.listener?.onPositionChanged(newPosition.positionMs)
            }
        }
    }
}
