/*
 * Cursor-only paging source keyed by a since-id string. loadPage passes the key straight to
 * fetchPage, with null on the first load. createPage sets no previous key and ends paging when a
 * page is empty.
 */
package com.netease.huajia.utilities_app.network.paging

import androidx.paging.PagingSource.LoadResult
import com.netease.gpdd.utilities.network.paging.Identifiable

/**
 * 仅提供基础分页的 id, 不提供页码Paging.
 */
abstract class SinceIdPagingSource<T : Identifiable> : ItemPagingSource<String, T>() {

    abstract suspend fun fetchPage(sinceId: String?, pageSize: Int): LoadResult<String, T>

    override suspend fun loadPage(page: String?, pageSize: Int): LoadResult<String, T> {
        return fetchPage(page, pageSize)
    }

    companion object {
        @JvmStatic
        protected fun <T : Identifiable> createPage(
            data: List<T>,
            sinceId: String?
        ): LoadResult.Page<String, T> {
            // The given sinceId becomes the next key as is, so it must be the cursor for the
            // following request.
            return LoadResult.Page(
                data = data,
                prevKey = null,
                nextKey = if (data.isEmpty()) null else sinceId
            )
        }
    }
}
