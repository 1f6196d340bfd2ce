package app.player

/**
 * 描述 动画播放状态
 */
enum class PlayState {
    /**
     * The Marquee composable reads these states to run, stop or pause the scroll.
     */
    RUNNING,
    STOP,
    PAUSE,
}
