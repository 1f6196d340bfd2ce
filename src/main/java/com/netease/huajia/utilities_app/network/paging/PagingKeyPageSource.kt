/*
 * Integer-page paging source that starts at page 1. It decides whether another page follows from
 * the payload's hasMore flag, not from whether the data is empty. Subclasses implement fetchPage
 * and build results with pageOf or its receiver form.
 */
package com.netease.huajia.utilities_app.network.paging

import app.util4.HasMorePayload
import androidx.paging.PagingSource.LoadResult
import com.netease.gpdd.utilities.network.paging.Identifiable

abstract class PagingKeyPageSource<T : Identifiable>(
    treatRedundentPageAsEnded: Boolean = false
) : UniquePagingSource<Int, T>(
    treatRedundantPageAsEnded = treatRedundentPageAsEnded
) {

    abstract suspend fun fetchPage(page: Int, pageSize: Int): LoadResult<Int, T>

    override suspend fun loadPage(page: Int?, pageSize: Int): LoadResult<Int, T> {
        // A null key marks the first load, so it starts at page 1.
        return fetchPage(page = page ?: 1, pageSize = pageSize)
    }

    companion object {
        @JvmStatic
        protected fun <T : Identifiable, P : HasMorePayload> pageOf(
            data: List<T>,
            currentPage: Int,
            pagingKey: P
        ): LoadResult.Page<Int, T> {
            // For example, page 1 with hasMore true gives prevKey null and nextKey 2. Page 4 with
            // hasMore false gives prevKey 3 and nextKey null. An empty list still continues if
            // hasMore is true.
            return LoadResult.Page(
                data = data,
                prevKey = if (currentPage > 1) currentPage - 1 else null,
                nextKey = if (pagingKey.hasMore) currentPage + 1 else null
            )
        }

        /** [pageOf] in the receiver form its callers use. */
        @JvmName("receiverPageOf")
        fun <T : Identifiable, P : HasMorePayload> List<T>.pageOf(currentPage: Int, pagingKey: P): LoadResult.Page<Int, T> =
            pageOf(this, currentPage, pagingKey)
    }
}
