/*
 * Plays one URL at a time through a lazily built player object and reports progress, pauses,
 * completion, seeks and errors to a single PlayerListener. play stores the URL and hands a media
 * item to setMediaItem. That method either resumes the item already loaded, or pauses it and loads
 * the new one, attaching the shared PlayerEventListener, which calls back into reportProgress and
 * reads listener. Progress runs as a self-rescheduling task on a main-thread Handler.
 * bindLifecycle ties pausing and stopping to a Lifecycle, and stopPlayback stops and then
 * releases.
 */
package com.netease.huajia.media_player

import a4.w_2
import android.content.Context
import android.os.Handler
import android.os.Looper
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import mediaplayer.MediaPlayerApi
import mediaplayer.MediaSourceFactoryProvider
import mediaplayer.PlayerListener
import mediaplayer.UnsupportedFormatError
import r3.z_2

class ExoMediaPlayer(private val context: Context) : MediaPlayerApi{

    /**
     * The player is created on first use, so any call that reaches getPlayer, even releasePlayer,
     * builds it if it doesn't exist yet.
     */
    private val playerLazy = lazy {
        w_2.b_2(context).e()
    }

    internal fun getPlayer(): w_2{
        return playerLazy.value
    }
    private val listenerLazy = lazy {
        PlayerEventListener(this)
    }

    private fun getEventListener(): PlayerEventListener {
        return listenerLazy.value
    }

    private val handler = Handler(Looper.getMainLooper())

    internal fun reportProgress(){
        // Clearing any pending task first keeps at most one progress loop queued, however often
        // this is called.
        handler.removeCallbacks(progressTask)
        // 3: player is ready
        if(getPlayer().z() != 3)
            return
        // 16: current media item can be read
        if(!getPlayer().E(16))
            return
        // A report is sent and the next one queued 1000 ms later only while k() is true.
        // Otherwise, or when a check above fails, the loop ends until something calls
        // reportProgress again.
        if(getPlayer().k()){
            val position = getPlayer().g()
            // The exact value -9223372036854775807 from a() is passed on as a null duration; any
            // other value goes through unchanged.
            val duration = getPlayer().a().let {
                if(it == -9223372036854775807L) null else it
            }
            listener?.onProgress(position, duration)
            handler.postDelayed(progressTask, 1000)
        }
    }
    private val progressTask = Runnable {
        reportProgress()
    }

    private var currentUrl: String? = null
    private fun setMediaItem(mediaItem: z_2) {
        // 1: play/pause is available
        if(getPlayer().E(1)){
            if(getPlayer().m() != null){
                // The items are compared with ==, so a newly built item counts as the same media
                // when its equals says so. In that case only f() is called, and the listener is
                // not attached again.
                if(mediaItem == getPlayer().m()){
                    // same media.
                    getPlayer().f()
                    return
                }else {
                    // switch to new media.
                    pause()
                }
            }
            // The factory's source is used when both the factory and d(mediaItem) are non-null;
            // otherwise the item itself is passed to t.
            val cacheHolder = MediaSourceFactoryProvider.getFactory()
            val mediaSource = cacheHolder?.d(mediaItem)
            if(mediaSource != null){
                getPlayer().J(mediaSource)
            }else{
                getPlayer().t(mediaItem)
            }
            getPlayer().c()
            getPlayer().f()
            getPlayer().n(getEventListener())
            getPlayer().r(getEventListener())
        }else{
            listener?.onError(UnsupportedFormatError)
        }
    }

    override fun pause() {
        // 1: play/pause is available
        if(getPlayer().E(1)){
            getPlayer().b()
        }
    }

    override fun seekTo(position: Long) {
        // 5: seeking within the current item is available
        if(getPlayer().E(5)){
            getPlayer().d(position)
        }
    }

    override fun play(url: String) {
        val mediaItem = z_2.b(url)
        currentUrl = url
        setMediaItem(mediaItem)
    }

    override fun getPlayingUrl(): String? {
        return currentUrl
    }

    override fun bindLifecycle(lifecycle: Lifecycle) {
        lifecycle.addObserver(object : DefaultLifecycleObserver{
            override fun onPause(owner: LifecycleOwner) {
                super.onPause(owner)
                pause()
            }

            override fun onDestroy(owner: LifecycleOwner) {
                super.onDestroy(owner)
                stopPlayback()
            }
        })

    }

    override fun getCurrentPosition(): Long {
        return getPlayer().g()
    }

    /**
     * The getter is readable within the module so PlayerEventListener can forward events; while it
     * is null, events are dropped.
     */
    internal var listener: PlayerListener? = null
        private set
    override fun setListener(listener: PlayerListener) {
        this.listener = listener
    }

    fun releasePlayer(){
        handler.removeCallbacks(progressTask)
        getPlayer().n(getEventListener())
        // 32: release is available
        if(!getPlayer().E(32))
            return
        getPlayer().release()
    }

    fun stopPlayback(){
        // 3: stop is available
        if(!getPlayer().E(3))
            return
        getPlayer().stop()
        currentUrl = null
        releasePlayer()
    }
}
