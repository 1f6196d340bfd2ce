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
    private val loadedPages = sortedMapOf<Int, List<CollectedFolderForList>>()

    override suspend fun fetchPage(
        page: Int,
        pageSize: Int
    ): LoadResult<Int, CollectedFolderForList> {
        val result =
            CollectionApi.getFollowedFolders(page, pageSize, comeFrom = comeFrom).unwrapResult()
        val data = result.data
        // The repository's folders are replaced with the folders of all pages loaded so far, in
        // page order, so after a later page it holds the whole loaded list.
        loadedPages[page] = data?.folders.orEmpty()
        CollectedFolderRepository.replaceFolders(loadedPages.values.flatten())
        // Called on every page load, with null info when the payload is missing or of another
        // type.
        onPageLoaded(page, data?.collectedFolderListInfo)
        return data?.folders.orEmpty().pageOf(page)
    }
}
