package collection.vm

import app.collection.CollectedFolderRepository
import app.collection.api.CollectionApi
import app.network.MessageType
import com.netease.huajia.collection.model.CollectedFolderListInfo
import com.netease.huajia.collection.model.CollectedFoldersPayload
import com.netease.huajia.collection_base.model.CollectedFolderForList
import com.netease.huajia.utilities_app.network.paging.EmptyAwarePageSource

class FollowedCollectedFoldersResource(
    private val comeFrom: MessageType? = null,
    private val onPageLoaded: (Int, CollectedFolderListInfo?) -> Unit = { _, _ -> },
) : EmptyAwarePageSource<CollectedFolderForList>() {
    override suspend fun fetchPage(
        page: Int,
        pageSize: Int
    ): LoadResult<Int, CollectedFolderForList> {
        val result =
            CollectionApi.getFollowedFolders(page, pageSize, comeFrom = comeFrom).unwrapResult()
        val data = result.data as? CollectedFoldersPayload
        // Each loaded page replaces the repository's folders, so the repository holds the latest
        // page rather than an accumulated list.
        CollectedFolderRepository.replaceFolders(data?.folders.orEmpty())
        // Called on every page load, with null info when the payload is missing or of another
        // type.
        onPageLoaded(page, data?.collectedFolderListInfo)
        return data?.folders.orEmpty().pageOf(page)
    }
}
