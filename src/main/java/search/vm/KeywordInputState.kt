package search.vm

import android.os.SystemClock
import androidx.compose.runtime.mutableStateOf
import app.repository2.ConfigRepository
import app.repository2.LoginManager
import com.netease.huajia.core.model.android_config.SearchConfig.Companion.suggestionRequestIntervalTimeMillisMin
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * Manages search keyword input state with debounced suggestions and limited search history.
 *
 * - Maintains a `[keyword]` state for current input.
 * - Persists search history (not more than 10) through `[saveHistory]`.
 * - Fetches keyword suggestions with debounce, using `[SearchSuggestionState]`.
 * - Keeps a consistent backward order of search history.
 *
 * @property loadHistory    function that returns saved keywords history
 * @property saveHistory    function to save keywords history
 * @property fetchSuggestionsApi suspending function that fetches suggested keywords from API
 */
class KeywordInputState(
    private val scope: CoroutineScope,
    private val loadHistory: () -> List<String>?,
    private val saveHistory: (List<String>?) -> Unit,
    private val fetchSuggestionsApi: suspend (String) -> List<String>?,
) {

    /** The current search keyword. */
    private val keyword = mutableStateOf("")

    /** The history of saved keywords not crossing `[MAX_HISTORY_SIZE]`. */
    private val history = mutableStateOf(listOf<String>())

    /** State handler for managing suggestion loading and display. */
    val throttler = SearchSuggestionState()

    /** The debounce delay in milliseconds for keyword suggestions. */
    private val debounceMillis by lazy { loadDebounceMillis() }

    /** Loads suggestion debounce time from config. */
    private fun loadDebounceMillis(): Long =
        ConfigRepository.androidConfig.search.suggestionRequestIntervalTimeMillisMin

    /** The background job that handles debounced fetching. */
    private var searchJob: Job? = null

    /** Last time a suggestion request was sent. */
    private var lastRequestTime: Long? = null

    init {
        // A null stored history is treated as empty.
        setHistory(loadHistory() ?: emptyList())
    }

    /** Returns the current keyword. */
    fun getKeyword(): String = keyword.value

    /** Returns the current search history, in reverse order. */
    fun getHistory(): List<String> = history.value

    /** Updates the keyword state. */
    fun setKeyword(s: String) {
        keyword.value = s
    }

    /** Updates the search history state. */
    private fun setHistory(list: List<String>) {
        history.value = list
    }

    /**
     * Saves the current keyword into the search history.
     *
     * If the keyword already exists, it is moved to the front (the most recent).
     */
    fun saveKeyword() {
        val keyword = getKeyword().trim()
        // Logged-out users get no saved history; the keyword is trimmed before the blank check and
        // the save.
        if (LoginManager.isLoggedOut) return
        if (keyword.isNotBlank()) {
            // Starts from the stored history rather than the in-memory copy, so the list that gets
            // saved reflects the store.
            val _history = loadHistory().orEmpty().toMutableList()
            // Removes the earlier copy of this keyword so it appears once, at the front.
            _history.remove(keyword)
            _history.add(0, keyword)

            // Keeps the 10 newest: with 10 stored, adding a new keyword drops the oldest one.
            val finalHistory = _history.take(MAX_HISTORY_SIZE)
            saveHistory(finalHistory)
            setHistory(finalHistory)
        }
    }

    /**
     * Resets the keyword and clears current suggestions.
     *
     * @param newKeyword the new keyword
     */
    fun resetKeyword(newKeyword: String) {
        setKeyword(newKeyword)
        // Cancels any pending fetch so a late result cannot overwrite the cleared suggestions.
        searchJob?.cancel()
        throttler.clearSuggestions()
    }

    /**
     * Called when the user input changes.
     *
     * Updates the keyword and triggers loading suggestions.
     *
     * @param newKeyword the new input string
     */
    fun onKeywordInput(newKeyword: String) {
        setKeyword(newKeyword)
        loadSuggestions(newKeyword)
    }

    // =========================================
    // Suggestions
    // =========================================

    /**
     * The maximum number of saved keywords in history.
     */
    internal companion object {
        const val MAX_HISTORY_SIZE = 10
    }

    /**
     * Launches or restarts a debounced search to fetch suggestions.
     *
     * If the user input changes frequently, cancels the previous job and waits the rest of
     * `[debounceMillis]` since the last request before making a new API call.
     *
     * If debounce time has passed, the call is made immediately.
     *
     * @param keyword the keyword to fetch suggestions
     */
    private fun loadSuggestions(keyword: String) {
        // Any pending fetch is cancelled first, so only the latest input can update the
        // suggestions.
        searchJob?.cancel()

        // Blank input, spaces included, clears suggestions and sends no request.
        if (keyword.isBlank()) {
            throttler.clearSuggestions()
            return
        }

        // Both the debounce gap and the request stamp use elapsedRealtime, which keeps counting
        // through sleep and is unaffected by wall-clock changes.
        val now = SystemClock.elapsedRealtime()
        // With no earlier request, lastRequestTime is null and the gap equals the full uptime, so
        // the first suggestion is fetched with no wait.
        val gap = now - (lastRequestTime ?: 0L)

        if (gap >= debounceMillis) {
            scheduleSuggestions(keyword, delayTsMillis = 0)
        } else {
            // Waits only the rest of the interval: with a 300 ms interval and 100 ms passed, the
            // fetch starts in 200 ms.
            val delayMillis = (debounceMillis - gap).coerceAtLeast(0)
            scheduleSuggestions(keyword, delayTsMillis = delayMillis)
        }
    }

    private fun scheduleSuggestions(keyword: String, delayTsMillis: Long) {
        searchJob = scope.launch {
            if (delayTsMillis > 0) delay(delayTsMillis)

            // Stamped when the fetch actually starts, after the delay, so a job cancelled while
            // waiting does not push back the next request.
            lastRequestTime = SystemClock.elapsedRealtime()
            val suggestions = fetchSuggestionsApi(keyword)
            throttler.updateSuggestions(suggestions.orEmpty())
        }
    }
}
