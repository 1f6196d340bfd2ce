/*
 * Fits paging to string cursor keys. loadPage forwards the key as sinceId to the subclass's
 * loadPageSince, and createPage builds a forward-only page. Through ItemPagingSource, a page whose
 * items were all seen before ends the list.
 */
package com.netease.huajia.utilities_app.network.paging

import androidx.paging.PagingSource.LoadResult
import com.netease.gpdd.utilities.network.paging.Identifiable
import app.util4.HasMorePayload

abstract class StringKeyPagingSource<T : Identifiable> : ItemPagingSource<String, T>() {
    @Throws(UniquePagingSource.LoadPageError::class)
    abstract suspend fun loadPageSince(sinceId: String?, pageSize: Int): LoadResult<String, T>

    @Throws(UniquePagingSource.LoadPageError::class)
    override suspend fun loadPage(page: String?, pageSize: Int): LoadResult<String, T> {
        return loadPageSince(page, pageSize)
    }

    companion object {
        @JvmStatic
        protected fun <T : Identifiable, P : HasMorePayload> createPage(
            data: List<T>,
            sinceId: String?,
            pagingKey: P
        ): LoadResult.Page<String, T> {
            // sinceId passes through unchanged as the next key, and hasMore false stops appends.
            val nextKey = if (pagingKey.hasMore) sinceId else null
            return LoadResult.Page(
                data = data,
                prevKey = null,
                nextKey = nextKey
            )
        }
    }
}
