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
    override suspend fun fetchPage(page: Int, pageSize: Int): PagingSource.LoadResult<Int, CollectedFolderForList> {
        val resp = UserDetailApi.getCollectedFolders(userId, page, pageSize)
        val r = resp.unwrapResult()
        // Runs after unwrapResult, so it is skipped when the response fails to unwrap.
        onPageLoaded(page)
        val folders = r.data?.folders.orEmpty()
        // Keeps the shared repository in step with the folders just loaded; an empty page passes
        // an empty list.
        CollectedFolderRepository.replaceFolders(folders)
        val list = r.data?.folders.orEmpty()
        return createPage(list, page)
    }
}
