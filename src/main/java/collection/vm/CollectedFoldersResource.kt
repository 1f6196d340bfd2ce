package collection.vm

import app.collection.CollectedFolderRepository
import app.collection.api.CollectionApi
import app.network.MessageType
import com.netease.huajia.collection.model.CollectedFolderListInfo
import com.netease.huajia.collection_base.model.CollectedFolderForList
import com.netease.huajia.utilities_app.network.paging.EmptyAwarePageSource

internal class CollectedFoldersResource(
    private val comeFrom: MessageType? = null,
    private val onPageLoaded: (page: Int, listInfo: CollectedFolderListInfo?) -> Unit = { _, _ -> },
) : EmptyAwarePageSource<CollectedFolderForList>() {
    private val loadedPages = sortedMapOf<Int, List<CollectedFolderForList>>()

    override suspend fun fetchPage(
        page: Int,
        pageSize: Int,
    ): LoadResult<Int, CollectedFolderForList> {
        val result = unwrapResult(
            CollectionApi.getFolders(page, pageSize, comeFrom = comeFrom)
        )
        // The repository's folders are replaced with the folders of all pages loaded so far, in
        // page order, so after a later page it holds the whole loaded list.
        loadedPages[page] = result.data?.folders.orEmpty()
        CollectedFolderRepository.replaceFolders(loadedPages.values.flatten())
        // Called after the repository update, with null list info when the response has no data.
        onPageLoaded(page, result.data?.collectedFolderListInfo)
        return result.data?.folders.orEmpty().pageOf(page)
    }
}
