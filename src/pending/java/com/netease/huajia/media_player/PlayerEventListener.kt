/*
 * Forwards player events back to ExoMediaPlayer, with each override calling super first.
 * Play-state changes either start the progress loop or report a pause. State 4 reports completion
 * before l() is called on the player, and errors are sorted into source, renderer or general
 * playback errors.
 */
package com.netease.huajia.media_player

import a4.u_2
import mediaplayer.PlaybackError
import mediaplayer.RendererError
import mediaplayer.SourceError
import r3.g0_2
import r3.i0_2

class PlayerEventListener(private val player: ExoMediaPlayer): i0_2.d_2 {

    override fun l0(isPlaying: Boolean) {
        super.l0(isPlaying)
        if(isPlaying){
            player.reportProgress()
        }else{
            player.listener?.onPaused()
        }
    }

    override fun L(playbackState: Int) {
        super.L(playbackState)
        // 3: ready, 4: ended
        if(playbackState == 3){
            player.listener?.onReady()
        }else if(playbackState == 4){
            player.listener?.onCompleted()
            player.getPlayer().l()
        }
    }

    override fun H(
        oldPosition: i0_2.e_2, newPosition: i0_2.e_2, reason: Int
    ) {
        super.H(oldPosition, newPosition, reason)
        when(reason){
            // 1: discontinuity caused by a seek
            1 -> {
                // Other reasons are ignored, so only seek discontinuities reach onSeek, which
                // receives the new position's g.
                player.listener?.onSeek(newPosition.g)
            }
        }
    }

    override fun J(error: g0_2) {
        super.J(error)

        // Any error that isn't a u_2, or is one whose i is neither 0 nor 1, falls through to
        // PlaybackError; the returns make sure each error is reported only once.
        if(error is u_2){
            // 0: source error, 1: renderer error
            if(error.i == 0){
                player.listener?.onError(SourceError(error.a, error.a(), error))
                return
            }
            if(error.i == 1){
                player.listener?.onError(RendererError(error.a, error.a(), error))
                return
            }
        }
        player.listener?.onError(PlaybackError(error.a, error.a(), error))

    }

}
