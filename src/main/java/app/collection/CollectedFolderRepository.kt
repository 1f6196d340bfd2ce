package app.collection

import androidx.lifecycle.MutableLiveData
import app.collection.api2.CollectionApi
import app.network.ApiResult
import app.network.OkResponse
import com.netease.huajia.collection_base.model.CollectedFolderForList
import com.netease.huajia.core.model.Empty

/**
 * Follow state of the collected folders last loaded by a list, shared by every list that shows them:
 * following and unfollowing go through [CollectionApi], and a success updates the folder's state.
 */
object CollectedFolderRepository {

    data class SubscriptionState(val hasCollected: Boolean, val followedCount: Long?)

    /** Folder id to its follow state, for the folders of the pages the last list loaded. */
    val subscriptionStates = MutableLiveData<Map<String, SubscriptionState>>(emptyMap())

    /** Latest map handed to [subscriptionStates], kept ahead of its posted value. */
    private var currentStates: Map<String, SubscriptionState> = emptyMap()

    @Synchronized
    fun replaceFolders(folders: List<CollectedFolderForList>) {
        currentStates = folders.associate { it.id to SubscriptionState(it.hasCollected ?: false, it.followedCount) }
        subscriptionStates.postValue(currentStates)
    }

    suspend fun followFolder(folderId: String): ApiResult<Empty> =
        CollectionApi.followFolder(folderId).also { if (it is OkResponse) updateState(folderId, true) }

    suspend fun cancelFollowFolder(folderId: String): ApiResult<Empty> =
        CollectionApi.unfollowFolder(folderId).also { if (it is OkResponse) updateState(folderId, false) }

    @Synchronized
    private fun updateState(folderId: String, hasCollected: Boolean) {
        val states = currentStates
        val state = states[folderId] ?: return
        if (state.hasCollected == hasCollected) return
        val count = state.followedCount?.let { if (hasCollected) it + 1 else maxOf(it - 1, 0) }
        currentStates = states + (folderId to SubscriptionState(hasCollected, count))
        subscriptionStates.postValue(currentStates)
    }
}
