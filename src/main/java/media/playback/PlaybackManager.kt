/*
 * Tracks audio playback per URL so Compose UI can observe it. One lazily created ExoMediaPlayer
 * serves every item, and its listener callbacks update the playbackStates entry for whatever URL
 * the player currently holds. playUrl switches the source, first marking the previous URL stopped
 * and making sure the new URL has an entry. Callbacks only copy existing entries and never create
 * them, so only URLs passed through playUrl get updates. bindLifecycle ties the player to a
 * lifecycle and clears all states when that lifecycle is destroyed.
 */
package media.playback

import android.content.Context
import android.widget.Toast
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import app.ext2.stackTraceString
import app.reporting.EventReporter
import com.netease.huajia.media_player.MediaPlaybackException
import com.netease.huajia.media_player.MediaPlayerException
import com.netease.huajia.media_player.UnSupportedException
import mediaplayer.ExoMediaPlayer
import mediaplayer.MediaPlayerApi
import mediaplayer.PlayerListener
import androidx.compose.runtime.mutableStateMapOf

class PlaybackManager(private val context: Context) {

    /**
     * Keyed by source URL; every update replaces an entry with a copy, so observers see a new
     * value rather than a mutated one.
     */
    val playbackStates = mutableStateMapOf<String, AudioItemPlayingData>()

    /**
     * Built on first access, so the listener is attached before any call reaches the player.
     */
    private val player: MediaPlayerApi by lazy {
        initPlayer()
    }

    private fun createPlayer(): MediaPlayerApi {
        return ExoMediaPlayer(context)
    }

    private fun initPlayer(): MediaPlayerApi {
        val player = createPlayer()
        player.setListener(
            PlaybackListener(
                player
            )
        )

        return player
    }

    /**
     * Changes nothing when the player has no URL or that URL has no entry.
     */
    private fun markCompleted() {
        player.getUrl()?.let { playingUrl ->
            playbackStates[playingUrl]?.copy(isCompleted = true)?.let {
                playbackStates[playingUrl] = it
            }
        }
    }

    /**
     * Only clears isPlaying; position, duration and isCompleted are kept.
     */
    private fun markStopped() {
        player.getUrl()?.let { playingUrl ->
            playbackStates[playingUrl]?.copy(isPlaying = false)?.let {
                playbackStates[playingUrl] = it
            }
        }
    }

    fun bindLifecycle(lifeCycle: Lifecycle) {
        player.bindLifecycle(lifeCycle)
        lifeCycle.addObserver(object : DefaultLifecycleObserver {
            override fun onDestroy(owner: LifecycleOwner) {
                // Dropping saved positions here means a later playUrl starts that URL with a null
                // position and no seek in onReady.
                playbackStates.clear()
            }
        })
    }

    /**
     * Only pauses; the player instance and the stored states stay as they are.
     */
    fun releasePlayer() {
        player.pause()
    }

    fun playUrl(url: String) {
        player.getUrl()?.let {
            if (it != url) {
                // Stop previous player, so all active playing item should be set to stopped
                markStopped()
            }
        }

        // An existing entry is kept, so a URL played before keeps its saved position for onReady
        // to restore.
        if (playbackStates[url] == null) {
            playbackStates[url] = AudioItemPlayingData(isPlaying = false, isCompleted = false)
        }

        // Callbacks for the new source update the entry ensured just above.
        player.apply {
            setSource(url)
        }
    }

    /**
     * Writes into the outer manager's playbackStates and reads the URL from the player it was
     * created with.
     */
    inner class PlaybackListener(private val player: MediaPlayerApi) : PlayerListener {
        override fun onError(exception: MediaPlayerException) {
            markStopped()

            val code: Int?
            val codeName: String?
            val stackTraceString: String

            when (exception) {
                is UnSupportedException -> {
                    // Unsupported media carries no code or cause, so placeholder values are
                    // reported.
                    code = -1
                    codeName = ""
                    stackTraceString = ""
                }

                is MediaPlaybackException -> {
                    code = exception.code
                    codeName = exception.codeName
                    // The trace comes only from the cause; with no cause it is empty.
                    stackTraceString = exception.cause?.let { it.stackTraceString() } ?: ""
                }
            }

            // A missing URL is reported as an empty string, and a missing code or name as -1 or an
            // empty string.
            EventReporter.reportMediaError(
                player.getUrl() ?: "",
                code ?: -1,
                codeName ?: "",
                stackTraceString
            )

            // The same long toast is shown for every error type, after reporting.
            Toast.makeText(
                context,
                "当前设备暂不支持播放，请前往帮助中心联系客服",
                Toast.LENGTH_LONG
            ).show()
        }

        override fun onPositionChanged(currentPositionMillis: Long) {
            player.getUrl()?.let { playingUrl ->
                playbackStates[playingUrl]?.copy(currentPositionMillis = currentPositionMillis)?.let {
                    playbackStates[playingUrl] = it
                }
            }
        }

        /**
         * Progress means active playback, so it sets isPlaying and clears isCompleted, which lets
         * a replay after completion count as playing again.
         */
        override fun onProgress(currentPositionMillis: Long, durationMillis: Long?) {
            player.getUrl()?.let { playingUrl ->
                playbackStates[playingUrl]?.copy(
                    currentPositionMillis = currentPositionMillis,
                    durationMillis = durationMillis,
                    isPlaying = true,
                    isCompleted = false
                )?.let {
                    playbackStates[playingUrl] = it
                }
            }
        }

        override fun onPaused() {
            markStopped()
        }

        override fun onCompleted() {
            // Stopping first and then marking completed leaves the entry with isPlaying false and
            // isCompleted true.
            markStopped()
            markCompleted()
        }

        override fun onReady() {
            player.getUrl()?.let { playingUrl ->
                // Restore the saved position unless the item already played to the end
                playbackStates[playingUrl]?.currentPositionMillis?.let { currentPosition ->
                    if (player.getPosition() != currentPosition && playbackStates[playingUrl]?.isCompleted != true) {
                        // Example: with 30000 ms saved and the player at 0 after loading, it seeks
                        // to 30000; if the positions are equal, no seek happens.
                        player.seekTo(currentPosition)
                    }
                }
            }
        }
    }
}
