package com.netease.huajia.utilities_app.network.paging

import androidx.paging.PagingSource.LoadResult
import com.netease.gpdd.utilities.network.paging.Identifiable

/**
 * Pages keyed by the server's `since_id` cursor: a null key loads the first page, and each page
 * names the cursor of the next one (null when there is none).
 */
abstract class SinceIdPagingSource<T : Identifiable>(
    treatRedundantPageAsEnded: Boolean = false
) : UniquePagingSource<String, T>(
    treatRedundantPageAsEnded = treatRedundantPageAsEnded
) {

    abstract suspend fun fetchPage(
        sinceId: String?,
        pageSize: Int
    ): LoadResult<String, T>

    override suspend fun loadPage(page: String?, pageSize: Int): LoadResult<String, T> =
        fetchPage(page, pageSize)

    companion object {
        @JvmStatic
        fun <T : Any> pageOf(data: List<T>, nextSinceId: String?): LoadResult.Page<String, T> =
            LoadResult.Page(data = data, prevKey = null, nextKey = nextSinceId)
    }
}
