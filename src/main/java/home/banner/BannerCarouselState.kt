/*
 * Holds the Compose-observable state of a banner carousel. applyPayload replaces the banner list
 * and derives the auto-scroll interval and visibility from the payload. recordDismissal stamps a
 * monotonic time that later applyPayload calls compare against the payload's closed interval. play
 * and pause only toggle playState and never change visible.
 */
package home.banner

import android.os.SystemClock
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableLongStateOf
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import composable.app.banner.BannerState
import com.netease.huajia.core.model.banner.Banner
import com.netease.huajia.core.model.banner.BannerListPayload

/**
 * 封装 Banner 轮播的可见性、播放状态与关闭时间戳逻辑。
 */
class BannerCarouselState {

    /** 记录最近一次关闭 Banner 的时间，用于判断何时允许重新展示。 */
    private var lastDismissedAt: Long? = null

    private val bannerList = mutableStateListOf<Banner>()
    val banners: List<Banner>
        get() = bannerList

    var autoScrollInterval by mutableLongStateOf(2_000L)
        private set

    /** 当前 Banner 的播放状态，只负责控制自动播放。 */
    var playState by mutableStateOf(BannerState.RUNNING)
        private set

    /** Banner 是否应该展示，只负责控制展示与否，可能自动恢复。 */
    var visible by mutableStateOf(true)
        private set

    /** 记录一次显式关闭操作，并立即隐藏 Banner。 */
    fun recordDismissal() {
        lastDismissedAt = SystemClock.elapsedRealtime()
        visible = false
    }

    /** 将轮播状态切换为运行中，恢复自动播放。 */
    fun play() {
        playState = BannerState.RUNNING
    }

    /** 将轮播状态置为暂停，以停止自动切换图片。 */
    fun pause() {
        playState = BannerState.STOP
    }

    /** 根据最新配置刷新轮播展示逻辑。 */
    fun applyPayload(bannerPayload: BannerListPayload) {
        bannerList.clear()
        bannerList.addAll(bannerPayload.banners)

        // Seconds become milliseconds with a floor of 1000: a value of 0 gives 1000, 3 gives 3000,
        // and null gives 2000.
        autoScrollInterval = bannerPayload.loopIntervalTimeSeconds?.times(1_000L)
            ?.coerceAtLeast(1_000L) ?: 2_000L

        // With no recorded dismissal the banner is always shown. Otherwise it stays hidden until
        // more than closedIntervalTimeSeconds have passed since the dismissal; when that field is
        // null, the wait is 86_400_000 ms, one day.
        visible = lastDismissedAt?.let { dismissedAt ->
            val intervalMills = bannerPayload.closedIntervalTimeSeconds?.times(1_000L)
                ?: 86_400_000L
            SystemClock.elapsedRealtime() - dismissedAt > intervalMills
        } ?: true
    }
}
