/*
 * Events that ExoMediaPlayer forwards from the player; onProgress repeats each second while
 * playing and may carry a null duration.
 */
package mediaplayer

import com.netease.huajia.media_player.MediaPlayerException

interface PlayerListener {
    fun onReady()

    fun onError(exception: MediaPlayerException)

    fun onPositionChanged(currentPositionMillis: Long)

    /*
     * playing status
     * */
    fun onProgress(currentPositionMillis: Long, durationMillis: Long?)

    fun onPaused()

    fun onCompleted()
}
