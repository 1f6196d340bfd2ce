/*
 * Loads one user's collected folders page by page from UserDetailApi through the fetchPage hook of
 * EmptyAwarePageSource. Each fetch reports its page number to onPageLoaded and stores that page's
 * folders. It then replaces the contents of CollectedFolderRepository with all stored pages
 * flattened together.
 */
package user_detail.vm

import androidx.paging.PagingSource
import app.collection.CollectedFolderRepository
import com.netease.huajia.collection_base.model.CollectedFolderForList
import com.netease.huajia.utilities_app.network.paging.EmptyAwarePageSource
import userapi.UserDetailApi

class UserCollectedFoldersResource(
    private val userId: String,
    private val onPageLoaded: (page: Int) -> Unit
) : EmptyAwarePageSource<CollectedFolderForList>() {
    /**
     * Sorted by page number and kept per instance; reloading a page overwrites its entry instead
     * of adding duplicates.
     */
    private val loadedPages = sortedMapOf<Int, List<CollectedFolderForList>>()

    override suspend fun fetchPage(page: Int, pageSize: Int): PagingSource.LoadResult<Int, CollectedFolderForList> {
        val resp = UserDetailApi.getCollectedFolders(userId, page, pageSize)
        val r = resp.unwrapResult()
        onPageLoaded(page)
        val folders = r.data?.folders.orEmpty()
        // Keeps the shared repository in step with the folders of all pages loaded so far, in
        // page order.
        loadedPages[page] = folders
        CollectedFolderRepository.replaceFolders(loadedPages.values.flatten())
        val list = r.data?.folders.orEmpty()
        return createPage(list, page)
    }
}
