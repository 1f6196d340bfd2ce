/*
 * Builds one cached paging flow of user search results on the first ensurePagingData call and
 * keeps returning it afterwards. Each new paging source reads the keyword through getSearchKeyword
 * at creation, so an invalidation picks up the current keyword. isLoading is only stored here for
 * callers; this class never changes it itself.
 */
package search.vm

import androidx.compose.runtime.mutableStateOf
import androidx.paging.Pager
import androidx.paging.PagingData
import androidx.paging.PagingSource
import androidx.paging.cachedIn
import app.paging.PagingConfigs
import com.netease.huajia.search_base.db.model.SearchResultUser
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.Flow
import usersearch.SearchResultUserPagingSource

class SearchResultUserPager(private val scope: CoroutineScope, private val getSearchKeyword: () -> String) {
    private val isLoading = mutableStateOf(false)
    private val pagingData = mutableStateOf<Flow<PagingData<SearchResultUser>>?>(null)

    fun getIsLoading() = isLoading.value
    fun setLoading(loading: Boolean) {
        isLoading.value = loading
    }
    fun getPagingData() = pagingData.value
    fun setPagingData(pagingData: Flow<PagingData<SearchResultUser>>) {
        this.pagingData.value = pagingData
    }

    /**
     * Called once per paging source, so the keyword is read again each time the data is reloaded.
     */
    private fun createPagingSource(): PagingSource<Int, SearchResultUser> {
        return SearchResultUserPagingSource(getSearchKeyword())
    }

    /**
     * Later calls return early, so the flow is built at most once per instance.
     */
    fun ensurePagingData() {
        if (getPagingData() != null) {
            return
        }

        val createConfig = PagingConfigs.createConfig(12)
        val pager = Pager(createConfig) {
            createPagingSource()
        }.flow
        // Cached in the given scope, so pages are shared by collectors until that scope ends.
        setPagingData(pager.cachedIn(scope))
    }
}
