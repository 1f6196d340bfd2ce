/*
 * Searches collected folders by keyword one cursor page at a time: sinceId goes to the search API,
 * and createPage gets the folders (empty when the payload has none), the returned lastId and the
 * payload.
 */
package collection.vm

import app.collection.api.CollectedSearchApi
import com.netease.huajia.collection_base.model.CollectedFolderForList
import com.netease.huajia.utilities_app.network.paging.StringKeyPagingSource

class CollectedFolderSearchListSource(
    private val keyword: String,
): StringKeyPagingSource<CollectedFolderForList>() {
    override suspend fun loadPageSince(
        sinceId: String?,
        pageSize: Int
    ): LoadResult<String, CollectedFolderForList> {
        val wrappedData =
            CollectedSearchApi.searchCollectedFolders(sinceId, keyword).unwrapResult()

        val result = wrappedData.data?.folders ?: emptyList()
        val lastId = wrappedData.data?.lastId

        return createPage(result, lastId, wrappedData.data!!)
    }
}
