/*
 * Keeps an in-memory list of per-card like statuses that the UI can observe through statuses, and
 * changes it only by merging. likeCharacterCardOrNot calls the service, and on success writes the
 * new liked flag and count text back through updateStatus, which wraps one status for
 * mergeStatuses. Merges run under lock so that concurrent callers cannot drop each other's
 * entries.
 */
package characterCard

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.netease.huajia.character_card_base.model.LikeCharacterCardPayload
import app.network.ApiResult
import app.network.AlertResult as ErrorResponse
import app.network.OkResponse
import tc.CharacterCardService

object CharacterCardRepository {

    data class CharacterCardLocalStatus(
        val id: String,
        val liked: Boolean,
        val likedCountDescription: String?
    )

    private val lock = Any()
    /**
     * Starts as an empty list rather than null, so readers see no statuses before any merge.
     */
    private val mutableStatuses = MutableLiveData(emptyList<CharacterCardLocalStatus>())
    val statuses: LiveData<List<CharacterCardLocalStatus>> = mutableStatuses


    fun updateStatus(localStatus: CharacterCardLocalStatus?) {
        if (localStatus == null) {
            return
        }

        mergeStatuses(
            listOf(
                localStatus
            )
        )
    }

    fun mergeStatuses(statusList: List<CharacterCardLocalStatus>?) {
        if (statusList.isNullOrEmpty()) {
            return
        }

        // Entries sharing an id with the given statuses are replaced by them
        synchronized(lock) {
            val ids = statusList.map { it.id }.toSet()
            val kept = statuses.value.orEmpty()
                .filter {
                    ids.contains(it.id).not()
                }
            // Replaced entries move to the end: with [a, b] held and [a'] given, the result is [b,
            // a']. Duplicate ids inside statusList are all kept.
            mutableStatuses.value = kept + statusList
        }
    }

    suspend fun likeCharacterCardOrNot(
        characterCardId: String,
        like: Boolean
    ): ApiResult<LikeCharacterCardPayload> {
        val result = if (like) {
            CharacterCardService.likeCharacterCard(characterCardId)
        } else {
            CharacterCardService.unlikeCharacterCard(characterCardId)
        }

        // Only a successful response touches local state; on ErrorResponse the list is unchanged
        // and the caller still gets the result.
        when (result) {
            is OkResponse -> {
                val currentStatus = mutableStatuses.value?.find { it.id == characterCardId }
                if (currentStatus != null) {
                    val newStatus = currentStatus.copy(
                        liked = like,
                        likedCountDescription = result.data!!.likeCountDescription
                    )
                    updateStatus(newStatus)
                } else {
                    updateStatus(
                        CharacterCardLocalStatus(
                            id = characterCardId,
                            liked = like,
                            likedCountDescription = result.data!!.likeCountDescription
                        )
                    )
                }
            }

            is ErrorResponse -> {}
        }

        return result
    }
}
