/*
 * Wraps one media player, created on first use, and copies its events into playbackStates, a
 * Compose-observable map keyed by media URL, so the UI can show position, duration, playing and
 * finished for each item. play makes sure a URL has a state entry before starting it. Listener
 * callbacks then update only the entry for the player's currentUrl and skip any URL that has no
 * entry. bindLifecycle passes the lifecycle to the player and empties the map on destroy; release
 * frees the player.
 */
package com.netease.huajia.media_player_app

import android.content.Context
import android.widget.Toast
import androidx.compose.runtime.mutableStateMapOf
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import app.analytics.EventTracker
import com.netease.huajia.media_player.ExoMediaPlayer
import errors.stackTraceString
import mediaplayer.MediaPlayerApi
import mediaplayer.PlayerError
import mediaplayer.PlayerErrorWithCode
import mediaplayer.PlayerListener
import mediaplayer.UnsupportedFormatError
import playback.PlaybackState

class AppMediaPlayer(private val context: Context) {
    /**
     * Only play creates entries; callbacks only copy an existing entry, so a URL never passed to
     * play gets no state.
     */
    val playbackStates = mutableStateMapOf<String, PlaybackState>()

    /**
     * Because the player is built on first use, the listener is attached before any call reaches
     * it; bindLifecycle, release or play each trigger construction.
     */
    private val player by lazy {
        createPlayer().apply {
            setListener(object : PlayerListener {
                // On pause the current entry is set to not playing through clearCurrentFinished;
                // its finished flag stays as it was.
                override fun onPause() {
                    clearCurrentFinished()
                }

                // Every progress tick marks the entry as playing and records position and
                // duration; duration may be null.
                override fun onProgress(currentPositionMillis: Long, durationMillis: Long?) {
                    val key = currentUrl ?: return
                    playbackStates[key]?.let {
                        playbackStates[key] = it.copy(
                            position = currentPositionMillis,
                            duration = durationMillis,
                            playing = true
                        )
                    }
                }

                override fun onPositionChanged(l: Long) {
                    val key = currentUrl ?: return
                    playbackStates[key]?.let {
                        playbackStates[key] = it.copy(
                            position = l
                        )
                    }
                }

                // UnsupportedFormatError has no code, so it is reported as code -1 with an empty
                // message and stack trace; the toast is shown for every error kind.
                override fun onError(exception: PlayerError) {
                    clearCurrentFinished()
                    val (errorCode, errorMsg, errorStacktrace) = when (exception) {
                        is UnsupportedFormatError -> {
                            Triple(-1, "", "")
                        }

                        is PlayerErrorWithCode -> {
                            Triple(exception.errorCode, exception.errorMessage, exception.cause?.let { stackTraceString(it) } ?: "")
                        }
                    }
                    EventTracker.trackPlayerError(
                        urlKey = currentUrl ?: "",
                        errorCode = errorCode ?: -1,
                        errorCodeExt = errorMsg ?: "",
                        stacktrace = errorStacktrace
                    )
                    Toast.makeText(
                        context, "当前设备暂不支持播放，请前往帮助中心联系客服",
                        Toast.LENGTH_LONG
                    ).show()
                }

                // Completion first sets playing to false and then finished to true, as two
                // separate map writes.
                override fun onCompletion() {
                    clearCurrentFinished()
                    markCurrentFinished()
                }

                override fun onReady() {
                    // Restore the saved position unless playback is already running
                    val key = currentUrl ?: return
                    val state = playbackStates[key] ?: return
                    val position = state.position ?: return
                    // Example: saved position 30000 ms, the player reports 0 after loading, and
                    // the entry is not playing, so it seeks to 30000. If the entry is already
                    // playing, no seek happens.
                    if (currentPosition != position && !state.playing) {
                        seekTo(position)
                    }
                }
            })
        }
    }

    private fun createPlayer(): MediaPlayerApi {
        return ExoMediaPlayer(context)
    }

    private fun markCurrentFinished() {
        val key = player.currentUrl ?: return
        playbackStates[key]?.let { state ->
            playbackStates[key] = state.copy(finished = true)
        }
    }

    private fun clearCurrentFinished() {
        val key = player.currentUrl ?: return
        playbackStates[key]?.let { state ->
            playbackStates[key] = state.copy(playing = false)
        }
    }

    fun bindLifecycle(lifeCycle: Lifecycle) {
        player.bindLifecycle(lifeCycle)
        lifeCycle.addObserver(object : DefaultLifecycleObserver {
            override fun onDestroy(owner: LifecycleOwner) {
                super.onDestroy(owner)
                // Clearing on destroy drops every saved position, so after the lifecycle ends, a
                // replay starts from a new entry.
                playbackStates.clear()
            }
        })
    }

    fun release() {
        player.release()
    }

    fun play(url: String) {
        val key = player.currentUrl
        // Switching to another URL marks the previous entry as not playing before the player moves
        // on; playing the same URL again leaves that entry alone.
        if (key != null && key != url) {
            clearCurrentFinished()
        }
        // An existing entry is kept, so its saved position survives and onReady can seek back to
        // it.
        if (playbackStates[url] == null) {
            playbackStates[url] = PlaybackState(playing = false, finished = false)
        }
        player.play(url)
    }
}
