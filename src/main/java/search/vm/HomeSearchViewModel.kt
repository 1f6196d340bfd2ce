/*
 * Drives the home search suggestions. Each keyword change is rate-limited against the time of the
 * last request, then runs a words request and an artists request in parallel inside one job, which
 * a newer keyword replaces. A timer shows whatever has arrived after a configured wait; otherwise
 * both results are applied together once both have arrived. Results are kept in Compose state and
 * read through words and artists, while loadingState mirrors the repository's combined search
 * permission flow.
 */
package search.vm

import android.os.SystemClock
import androidx.compose.runtime.mutableStateOf
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.ext2.launchOnIo
import kotlinx.coroutines.flow.StateFlow
import app.network.AlertResult
import app.network.ApiResult
import app.network.OkResponse
import app.repository2.ConfigRepository
import app.repository2.LoginManager
import app.route.SearchNavigator
import app.search.api.SearchApi
import com.netease.huajia.artists.model.Artist
import com.netease.huajia.core.model.android_config.SearchConfig
import com.netease.huajia.search.model.SearchSuggestionArtistsPayload
import com.netease.huajia.search.model.SearchSuggestionWordsPayload
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import search3.SearchPermissionRepository

class HomeSearchViewModel : ViewModel() {

    init {
        // The combined search permission is loaded only when the user is not logged out, so
        // logged-out sessions never trigger that load.
        viewModelScope.launch {
            if (!LoginManager.isLoggedOut) {
                SearchPermissionRepository.loadCombinedSearchPermission()
            }
        }
    }

    val loadingState by lazy { createLoadingFlow() }

    private val wordsState = mutableStateOf<SearchSuggestionWordsPayload?>(null)
    val words: SearchSuggestionWordsPayload? get() = wordsState.value

    private val artistsState = mutableStateOf<List<Artist>?>(null)
    val artists: List<Artist>? get() = artistsState.value

    private var launchArgs: SearchNavigator.HomeSearchArgs? = null

    fun initLaunchArgs(launchArgs: SearchNavigator.HomeSearchArgs) {
        this.launchArgs = launchArgs
    }

    /**
     * Both intervals are read from the config on first use, so the config must already be
     * available when the first non-empty keyword arrives.
     */
    private val debounceMillis by lazy { loadDebounceMillis() }
    private val throttleMillis by lazy { loadThrottleMillis() }

    private var searchJob: Job? = null
    /**
     * Null means no request has been sent yet; it is then treated as 0, so the first gap equals
     * the whole elapsed realtime and the first search is scheduled without delay.
     */
    private var lastRequestTime: Long? = null

    private fun createLoadingFlow(): StateFlow<Boolean> {
        return SearchPermissionRepository.combinedPermission
    }

    private fun loadDebounceMillis(): Long {
        return with(SearchConfig) {
            // The with block brings the SearchConfig extension properties into scope so they can
            // be read on the possibly null search config.
            ConfigRepository.androidConfig?.search.suggestionRequestIntervalTimeMillisMin
        }
    }

    private fun loadThrottleMillis(): Long {
        return with(SearchConfig) {
            ConfigRepository.androidConfig?.search.suggestionSyncUpdateUIWaitTimeMillis
        }
    }

    fun setWords(payload: SearchSuggestionWordsPayload?) {
        wordsState.value = payload
    }

    fun setArtists(list: List<Artist>?) {
        artistsState.value = list
    }

    private fun applyResults(
        wordsResult: ApiResult<SearchSuggestionWordsPayload>?,
        artistsResult: ApiResult<SearchSuggestionArtistsPayload>?,
    ) {
        when (wordsResult) {
            is OkResponse -> setWords(wordsResult.data!!)
            is AlertResult -> {

            }

            null -> {
            }
        }
        when (artistsResult) {
            is OkResponse -> setArtists(artistsResult.data!!.artistList)
            is AlertResult -> {

            }

            null -> {
            }
        }
    }

    private fun scheduleSearch(keyword: String, delayTsMillis: Long) {
        // Cancelling here drops the earlier keyword's search, including one still waiting out its
        // delay.
        searchJob?.cancel()
        searchJob = launchOnIo(viewModelScope) {
            kotlinx.coroutines.delay(delayTsMillis)
            // The time is stamped after the delay, when the request is really sent, so the next
            // debounce gap is measured from the send and not from the keystroke.
            lastRequestTime = SystemClock.elapsedRealtime()
            var wordsResp: ApiResult<SearchSuggestionWordsPayload>? = null
            var artistsResp: ApiResult<SearchSuggestionArtistsPayload>? = null
            // Shows whatever has arrived once the wait time is over
            val timerJob = launchOnIo(this) {
                kotlinx.coroutines.delay(throttleMillis)
                applyResults(wordsResp, artistsResp)
            }
            // Each request applies both results when the other one is already there
            // or the timer has already finished
            launchOnIo(scope = this) {
                wordsResp = SearchApi.suggestWords(keyword)
                // A not-active timer means it has already shown partial results, so the late
                // response applies again with both results; cancelling the timer stops it from
                // applying a second time.
                if (artistsResp != null || !timerJob.isActive) {
                    applyResults(wordsResp, artistsResp)
                    timerJob.cancel()
                }
            }
            launchOnIo(scope = this) {
                artistsResp = SearchApi.suggestArtists(keyword)
                if (wordsResp != null || !timerJob.isActive) {
                    applyResults(wordsResp, artistsResp)
                    timerJob.cancel()
                }
            }
        }
    }

    fun onKeywordChanged(keyword: String) {
        if (keyword.isEmpty()) {
            // Clear all
            setWords(null)
            setArtists(null)
            // Cancel search job
            searchJob?.cancel()
        } else {
            val currentTime = SystemClock.elapsedRealtime()
            // For example, with a 300 ms interval and a last request 100 ms ago, the gap is 100,
            // so the search is delayed by 300 - 100 = 200 ms.
            val gap = currentTime - (lastRequestTime ?: 0L)
            if (gap >= debounceMillis) {
                scheduleSearch(keyword, 0L)
            } else {
                scheduleSearch(keyword, (debounceMillis - gap).coerceAtLeast(0L))
            }
        }
    }
}
