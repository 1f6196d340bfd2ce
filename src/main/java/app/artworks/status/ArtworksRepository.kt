/*
 * Keeps one app-wide LiveData list of artwork like states and updates it after like and unlike
 * calls to the remote repository succeed. Each of these calls rebuilds the cached list with the
 * matching entry copied and hands it to updateCache, which merges entries by id. A failed call
 * returns its AlertResult untouched and leaves the cache unchanged. LiveData's value setter must
 * run on the main thread, so callers need to keep that in mind.
 */
package app.artworks.status

import androidx.lifecycle.MutableLiveData
import artwork.api.ArtworkRepository
import app.category.Category
import app.network.AlertResult
import app.network.ApiResult
import app.network.OkResponse
import app.tracking.EventTracker
import app.util2.AppContext
import com.netease.huajia.artworks_base.model.LikeOrCancelLikingArtworkPayload

object ArtworksRepository {

    val artworksLiveData = MutableLiveData<List<ArtworkLocalStatus>>(listOf())

    suspend fun likeArtwork(
        artworkId: String,
        pageReferer: Category,
    ): ApiResult<LikeOrCancelLikingArtworkPayload> {
        return when (val r = ArtworkRepository.likeArtwork(artworkId)) {
            is OkResponse<LikeOrCancelLikingArtworkPayload> -> {
                val list = mutableListOf<ArtworkLocalStatus>()
                // Only artworks already in the cache are changed, so liking an id that is not
                // cached adds nothing.
                artworksLiveData.value?.forEach { status ->
                    list.add(
                        if (status.id == artworkId) {
                            // A null payload sets likeCountDescription to null rather than keeping
                            // the old text.
                            status.copy(liked = true, likeCountDescription = r.data?.likeCountDescription)
                        } else {
                            status
                        }
                    )
                }
                updateCache(list)
                // Only likes are logged, and only after the cache has been updated.
                EventTracker.logWorksSupport(
                    context = AppContext.instance.appContext,
                    artworkId = artworkId,
                    comeFrom = pageReferer,
                )
                r
            }
            is AlertResult -> r
        }
    }

    suspend fun cancelLikingArtwork(artworkId: String): ApiResult<LikeOrCancelLikingArtworkPayload> {
        return when (val r = ArtworkRepository.unlikeArtwork(artworkId)) {
            is OkResponse<LikeOrCancelLikingArtworkPayload> -> {
                val list = mutableListOf<ArtworkLocalStatus>()
                artworksLiveData.value?.forEach { status ->
                    list.add(
                        if (status.id == artworkId) {
                            status.copy(liked = false, likeCountDescription = r.data?.likeCountDescription)
                        } else {
                            status
                        }
                    )
                }
                updateCache(list)
                r
            }
            is AlertResult -> r
        }
    }

    fun updateCache(newList: List<ArtworkLocalStatus>?) {
        // A null list leaves the cache unchanged.
        newList ?: return
        val newIds = newList.map { it.id }
        val list = mutableListOf<ArtworkLocalStatus>()
        // Entries whose ids reappear in the new list are dropped here and added back from newList
        // at the end. For example, old [a, b, c] and new [b'] give [a, c, b'].
        artworksLiveData.value?.let { oldList ->
            list.addAll(
                oldList.filter { a ->
                    !newIds.contains(a.id)
                }
            )
        }
        list.addAll(newList)
        artworksLiveData.value = list
    }

    /**
     * Returns null for an artwork that is not cached, which is distinct from false.
     */
    fun isLikedArtwork(artworkId: String): Boolean? {
        return artworksLiveData.value?.find {
            it.id == artworkId
        }?.liked
    }


}
