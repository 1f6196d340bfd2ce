/*
 * Persists a rating score, the last show time and the last show version in the config key-value
 * store, and mirrors the score into a StateFlow. Each assignment to score runs afterSetValue,
 * which writes the new value into scoreState, so collectors of scoreFlow see every change made
 * through this object.
 */
package rating

import app.config2.ConfigKeyValueStore as KeyValueStore
import app.preference.IntPreference
import app.preference.LongPreference
import app.preference.StringPreference
import store.StoreProvider
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow

object RatingStore : StoreProvider {

    override val store = KeyValueStore

    /**
     * Lazy, so the stored score is read only when scoreState or scoreFlow is first used.
     */
    private val scoreState: MutableStateFlow<Int?> by lazy {
        MutableStateFlow(
            // Initial value read from the store
            value = score
        )
    }

    val scoreFlow: StateFlow<Int?> by lazy { scoreState.asStateFlow() }

    internal var score: Int? by IntPreference(
        key = "rating.score.value",
        afterSetValue = { _, scoreValue ->
            // Notify the score changes
            scoreState.value = scoreValue
        }
    )

    internal var lastShowTime: Long? by LongPreference(
        key = "rating.last.show.time"
    )

    internal var lastShowVersion: String? by StringPreference(
        key = "rating.last.show.version"
    )

    fun addScore(value: Int) {
        // A missing score counts as zero, so addScore(3) on an empty store saves 3; a negative
        // value lowers the score.
        val currentScore = score ?: 0
        score = currentScore + value
    }
}
