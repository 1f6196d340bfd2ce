package mediaplayer

import I2.B_2
import I2.u_2
import android.content.Context
import android.os.Handler
import android.os.Looper
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.media3.common.PlaybackException
import androidx.media3.exoplayer.ExoPlaybackException
import androidx.media3.exoplayer.m_2
import com.netease.huajia.media_player.NetworkExceptionMedia
import com.netease.huajia.media_player.RenderException
import com.netease.huajia.media_player.UnSupportedException
import com.netease.huajia.media_player.UnexpectedPlaybackException

/**
 * Plays one URL at a time and forwards playback events to a single PlayerListener; after stop()
 * the player is released and should not be reused.
 */
class ExoMediaPlayer(private val context: Context) : MediaPlayerApi {
    /**
     * Built lazily, so the player is only created on first use.
     */
    private val player: m_2 by lazy {
        m_2.b_2(context).e()
    }
    private val playerListener: B_2.d_2 by lazy { PlayerEventListener(this) }
    private var url: String? = null
    private val handler = Handler(Looper.getMainLooper())
    /**
     * Reposts itself every second while playing, so there is at most one pending progress
     * callback.
     */
    private val progressRunnable = Runnable { reportProgress() }
    private var listener: PlayerListener? = null

    override fun setSource(url: String) {
        val media = u_2.b(url)
        this.url = url
        prepareMedia(media)
    }

    override fun setListener(listener: PlayerListener) {
        this.listener = listener
    }

    override fun bindLifecycle(lifeCycle: Lifecycle) {
        // Pausing with the owner avoids playing in the background, and destroying it stops and
        // releases the player.
        lifeCycle.a(object : DefaultLifecycleObserver {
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
        return player.N()
    }

    override fun seekTo(positionMs: Long) {
        if (!player.t(5)) {
            return
        }
        player.f(positionMs)
    }

    override fun pause() {
        if (!player.t(1)) {
            return
        }
        player.o()
    }

    fun releasePlayer() {
        // Cancels progress reporting first so no callback reaches a released player.
        handler.removeCallbacks(progressRunnable)
        player.H(playerListener)
        if (!player.t(32)) {
            return
        }
        player.release()
    }

    /**
     * Clears the URL, so getUrl() returns null after stopping.
     */
    fun stop() {
        if (!player.t(3)) {
            return
        }
        player.stop()
        url = null
        releasePlayer()
    }

    private fun prepareMedia(media: u_2) {
        if (!player.t(1)) {
            listener?.onError(UnSupportedException)
            return
        }

        // Setting the same item again only resumes it; a different item pauses the current one
        // before it is replaced.
        if (player.k() != null) {
            if (media == player.k()) {
                player.d()
                return
            }
            pause()
        }

        // Use the shared cache when it has been set up, otherwise play the item directly
        val source = PlayerCache.dataSourceFactory()?.c(media)
        if (source != null) {
            player.a(source)
        } else {
            player.J(media)
        }
        player.e()
        player.d()
        // Remove first so the listener is never registered twice
        player.H(playerListener)
        player.L(playerListener)
    }

    /**
     * Progress is reported only while the state is 3 and playing; otherwise the chain ends until
     * playback starts again.
     */
    private fun reportProgress() {
        handler.removeCallbacks(progressRunnable)
        if (player.G() != 3) return
        if (!player.t(16)) return
        if (!player.z()) return

        val currentPosition = player.N()
        // This sentinel means the duration is not known yet, so it is reported as null.
        val totalDuration = player.duration.let { duration ->
            if (duration == -9223372036854775807L) {
                null
            } else {
                duration
            }
        }

        listener?.onProgress(currentPosition, totalDuration)

        // Reports about once a second; the callbacks removed at the top keep this from stacking.
        handler.postDelayed(progressRunnable, 1000)
    }

    private class PlayerEventListener(private val owner: ExoMediaPlayer) : B_2.d_2 {
        override fun F(playbackState: Int) {
            super.F(playbackState)
            when (playbackState) {
                // State 4 ends playback, so the listener hears onCompleted before the player is
                // told j().
                3 -> {
                    owner.listener?.onReady()
                }

                4 -> {
                    owner.listener?.onCompleted()
                    owner.player.j()
                }
            }
        }


        override fun R(error: PlaybackException) {
            super.R(error)
            // Error type 0 is reported as a network error and type 1 as a render error; anything
            // else is reported as unexpected.
            when (error) {
                is ExoPlaybackException -> when (error.k) {
                    0 -> owner.listener?.onError(
                        NetworkExceptionMedia(error.b, error.a(), error)
                    )

                    1 -> owner.listener?.onError(
                        RenderException(error.b, error.a(), error)
                    )

                    else -> owner.listener?.onError(
                        UnexpectedPlaybackException(error.b, error.a(), error)
                    )
                }

                else -> owner.listener?.onError(
                    UnexpectedPlaybackException(error.b, error.a(), error)
                )
            }
        }

        override fun o0(isPlaying: Boolean) {
            super.o0(isPlaying)
            // Starting playback restarts progress reports; stopping reports a pause instead.
            if (isPlaying) {
                owner.reportProgress()
            } else {
                owner.listener?.onPaused()
            }
        }

        override fun m0(
            oldPosition: B_2.e_2,
            newPosition: B_2.e_2,
            reason: Int
        ) {
            super.m0(oldPosition, newPosition, reason)
            // Only reason 1 is forwarded, so other position changes do not reach
            // onPositionChanged.
            if (reason == 1) {
                owner.listener?.onPositionChanged(newPosition.g)
            }
        }
    }
}
