/*
 * Polls a character's detail until a callback accepts it or an attempt limit from the remote
 * config is reached. pollUntilUpdated cancels any earlier run, launches a new loop and suspends
 * until that loop ends, because coroutineScope waits for its children. job is cleared only when
 * the loop ends by itself, so a cancelled run leaves it set, and the lifecycle block uses that to
 * decide whether to restart.
 */
package album

import app.character.album.CharacterCardApi
import app.config.ext.CharacterCardConfigExt
import app.repository2.ConfigRepository
import com.netease.huajia.character_card.model.CharacterCardDetailPayload
import kotlinx.coroutines.Job
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlin.math.pow
import kotlin.math.roundToLong

class CharacterDetailPollingState(
    val characterId: String,
    val onSuccess: (CharacterCardDetailPayload) -> Boolean
) {
    private var pollAttempts = 0
    var job: Job? = null

    suspend fun pollUntilUpdated(shouldResetPollingTimes: Boolean) {
        // Passing false restarts the attempt count at zero; passing true keeps it, so a resumed
        // run continues the backoff where it stopped.
        if (!shouldResetPollingTimes) this.pollAttempts = 0
        coroutineScope {
            job?.cancel()
            job = launch {
                while (pollAttempts < CharacterCardConfigExt.maxPollAttempts(ConfigRepository.androidConfig?.characterCardConfig)) {
                    // The wait grows by 1.2x per attempt and is capped at 10 seconds
                    val intervalMillis = CharacterCardConfigExt.baseIntervalMillis(ConfigRepository.androidConfig?.characterCardConfig) *
                        1.2.pow(pollAttempts.toDouble())
                    // With a base of 1000 ms the waits are 1000, 1200, 1440 ms and so on; at
                    // attempt 13, 1000 × 1.2^13 ≈ 10699 is cut to 10000.
                    val waitTime = minOf(10_000L, intervalMillis.roundToLong())
                    delay(waitTime)
                    when (val detailResult = CharacterCardApi.getCharacterDetail(characterId)) {
                        is app.network.OkResponse<CharacterCardDetailPayload> -> {
                            val detail = detailResult.data!!
                            // onSuccess returning true ends polling; a false return or an
                            // AlertResult counts as one used attempt.
                            if (onSuccess(detail)) {
                                job = null
                                return@launch
                            }
                        }
                        is app.network.AlertResult<CharacterCardDetailPayload> -> Unit
                    }
                    pollAttempts++
                }
                job = null
            }
        }
    }
}
