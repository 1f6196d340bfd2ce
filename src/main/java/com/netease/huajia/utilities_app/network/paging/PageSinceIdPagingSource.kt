/*
 * Append-only paging source whose key pairs a page number with a since-id cursor. loadPage splits
 * the key, using page 1 and a null cursor on the first load, and hands both to the subclass's
 * fetchPage. pageOf builds that result with no previous key, and sets a next key only when the
 * payload's hasMore flag is true.
 */
package com.netease.huajia.utilities_app.network.paging

import app.util4.HasMorePayload
import androidx.paging.PagingSource.LoadResult
import app.paging2.PageIndexCursorKey
import com.netease.gpdd.utilities.network.paging.Identifiable

abstract class PageSinceIdPagingSource<T : Identifiable>(
    treatRedundantPageAsEnded: Boolean = false
) : UniquePagingSource<PageIndexCursorKey, T>(
    treatRedundantPageAsEnded = treatRedundantPageAsEnded
) {

    abstract suspend fun fetchPage(
        page: Int,
        sinceId: String?,
        pageSize: Int
    ): LoadResult<PageIndexCursorKey, T>

    override suspend fun loadPage(
        page: PageIndexCursorKey?,
        pageSize: Int
    ): LoadResult<PageIndexCursorKey, T> {
        // A null key means the first load, so it starts at page 1 with no cursor.
        val i = page?.page ?: 1
        val sinceId = page?.sinceId
        return fetchPage(i, sinceId, pageSize)
    }

    companion object {
        @JvmStatic
        protected fun <T : Identifiable, P : HasMorePayload> pageOf(
            data: List<T>,
            loadedPage: Int,
            sinceId: String?,
            pagingKey: P
        ): LoadResult.Page<PageIndexCursorKey, T> {
            return LoadResult.Page(
                data = data,
                prevKey = null,
                nextKey = if (pagingKey.hasMore) {
                    // The cursor is carried forward unchanged, so page 2 with cursor c yields page
                    // 3 with cursor c.
                    PageIndexCursorKey(page = loadedPage + 1, sinceId = sinceId)
                } else {
                    null
                }
            )
        }
    }
}
