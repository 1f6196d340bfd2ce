/*
 * Integer-page paging source that starts at page 1 and stops once a page comes back empty.
 * Subclasses implement fetchPage and usually build results with createPage or the pageOf receiver.
 */
package com.netease.huajia.utilities_app.network.paging

import androidx.paging.PagingSource.LoadResult
import com.netease.gpdd.utilities.network.paging.Identifiable

abstract class EmptyAwarePageSource<T : Identifiable>(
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
        /** The page size the sources name as their default (the one PagingConfigs picks for a screenful). */
        const val DEFAULT_PAGE_SIZE = 20

        @JvmStatic
        protected fun <T : Identifiable> createPage(
            data: List<T>,
            currentPage: Int
        ): LoadResult.Page<Int, T> {
            // For example, page 3 with five items gives prevKey 2 and nextKey 4. An empty list at
            // page 3 gives nextKey null, which ends appending.
            return LoadResult.Page(
                data = data,
                prevKey = if (currentPage > 1) currentPage - 1 else null,
                nextKey = if (data.isEmpty()) null else currentPage + 1
            )
        }

        /** [createPage] in the receiver form its callers use. */
        @JvmName("receiverPageOf")
        fun <T : Identifiable> List<T>.pageOf(currentPage: Int): LoadResult.Page<Int, T> = createPage(this, currentPage)
    }
}
