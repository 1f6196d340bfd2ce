/*
 * Wraps a subclass's loadPage so that each returned page drops items whose pagingItemId was
 * already delivered since the last refresh. A LoadPageError becomes LoadResult.Error, and other
 * non-page results pass through untouched. With treatRedundantPageAsEnded set, a page that filters
 * to empty ends the list. Otherwise, when the config flag is on, the list ends after a configured
 * run of consecutive empty filtered pages. seenIds and pendingCount are shared across loads and
 * are changed only under synchronized(this).
 */
package com.netease.huajia.utilities_app.network.paging

import androidx.paging.PagingSource
import androidx.paging.PagingSource.LoadParams
import androidx.paging.PagingSource.LoadResult
import androidx.paging.PagingState
import com.netease.gpdd.utilities.network.paging.Identifiable
import com.netease.huajia.core.model.android_config.isPagingFilteredEmptyDataRetry
import com.netease.huajia.core.model.android_config.pagingFilteredEmptyDataRetryTimesMax
import app.ext2.awaitDefault
import app.network.ApiResult
import app.network.OkResponse
import app.repository2.ConfigRepository
import java.io.IOException
import java.util.LinkedHashSet

abstract class UniquePagingSource<K : Any, T : Identifiable>(
    private val treatRedundantPageAsEnded: Boolean = false
) :
    PagingSource<K, T>() {
    /**
     * Insertion-ordered set of every id emitted since the last Refresh; add returning false marks
     * a duplicate.
     */
    private val seenIds: MutableSet<String> = LinkedHashSet()

    private val isDedupeEnabled: Boolean by lazy {
        readDedupeConfig()
    }

    private val pageSize: Int by lazy {
        readConfiguredPageSize()
    }

    /**
     * Evaluating pageSize here reads the retry limit from config as soon as the source is
     * constructed.
     */
    private var pendingCount = pageSize

    @Throws(LoadPageError::class)
    abstract suspend fun loadPage(page: K?, pageSize: Int): LoadResult<K, T>

    class LoadPageError(override val message: String) : IOException(message)

    /**
     * Returning null makes every refresh start from the initial key, not from the current scroll
     * position.
     */
    final override fun getRefreshKey(state: PagingState<K, T>): K? = null

    override suspend fun load(params: LoadParams<K>): LoadResult<K, T> {
        val response: LoadResult<K, T> = try {
            loadPage(params.key, params.loadSize)
        } catch (e: LoadPageError) {
            LoadResult.Error(e)
        }
        if (response !is LoadResult.Page) {
            return response
        }
        val newData = awaitDefault {
            synchronized(this) {
                when (params) {
                    is LoadParams.Refresh -> {
                        // A refresh restarts the list, so ids seen earlier must not hide its
                        // items.
                        seenIds.clear()
                    }

                    is LoadParams.Append -> {}
                    is LoadParams.Prepend -> {}
                }
                val data = ArrayList<T>()
                response.data.forEach {
                    // For example, with {a,b} already seen, a page [b,c,c] yields [c] and leaves
                    // {a,b,c}.
                    if (seenIds.add(it.pagingItemId)) {
                        data.add(it)
                    }
                }
                data
            }
        }
        // 重复的分页认为是真的到底了，不需要重试。
        if (treatRedundantPageAsEnded && newData.isEmpty()) {
            // itemsAfter 0 tells the pager that nothing follows.
            return response.copy(data = newData, nextKey = null, itemsAfter = 0)
        }
        if (isDedupeEnabled) {
            when (params) {
                is LoadParams.Refresh -> {
                    resetPendingCount()
                }

                is LoadParams.Append -> {}
                is LoadParams.Prepend -> {}
            }
            if (newData.isEmpty()) {
                // 去重后连续为空的页达到重试上限时，认为已到底
                synchronized(this) {
                    // For example, with a limit of 3, two empty filtered appends leave 1 and a
                    // third reaches 0, which ends the list; any non-empty page resets the count to
                    // 3.
                    if (--pendingCount == 0) {
                        return response.copy(data = newData, nextKey = null)
                    }
                }
            } else {
                resetPendingCount()
            }
        }
        return response.copy(data = newData)
    }

    private fun resetPendingCount() {
        synchronized(this) {
            pendingCount = pageSize
        }
    }

    companion object {

        private fun readDedupeConfig(): Boolean {
            return ConfigRepository.androidConfig?.request.isPagingFilteredEmptyDataRetry
        }

        private fun readConfiguredPageSize(): Int {
            return ConfigRepository.androidConfig?.request.pagingFilteredEmptyDataRetryTimesMax
        }

        @JvmStatic
        @Throws(LoadPageError::class)
        protected fun <T> unwrapResult(result: ApiResult<T>): OkResponse<T> {
            return when (result) {
                is OkResponse -> result
                else -> {
                    // load catches this and returns LoadResult.Error carrying the result's
                    // message.
                    throw LoadPageError(result.message)
                }
            }
        }

        /** [unwrapResult] in the receiver form its callers use. */
        @JvmName("unwrapReceiverResult")
        @Throws(LoadPageError::class)
        fun <T> ApiResult<T>.unwrapResult(): OkResponse<T> = unwrapResult(this)
    }
}
