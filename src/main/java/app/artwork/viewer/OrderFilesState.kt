/*
 * Holds the shared state behind a paged list of order files that can be narrowed to final artworks
 * by tab, while subclasses supply the page fetch, the count fetch and the item mapping. Each
 * refresh makes the Pager build a new paging source. That source reads the selected tab, asks the
 * subclass for a page, records previewable file URLs and numbers items across pages. A first-page
 * load also starts a separate coroutine that reloads totals and monthly counts, which rewrite the
 * tab titles and the month map.
 */
package app.artwork.viewer

import androidx.compose.runtime.mutableStateOf
import androidx.lifecycle.viewModelScope
import androidx.paging.Pager
import androidx.paging.cachedIn
import app.layout.Tab
import app.network.AlertResult
import app.network.ApiResult
import app.network.OkResponse
import app.order.file.BaseOrderFile
import orderfile.OrderFileItem
import app.paging.PagingConfigs
import app.text.formatTabTitle
import com.netease.huajia.artworks.model.ArtworksMonthlyCountPayload
import com.netease.huajia.artworks.model.OrderFilesSoldPayload2
import com.netease.huajia.utilities_app.network.paging.SinceIdPagingSource
import com.netease.huajia.utilities_app.network.paging.UniquePagingSource
import kotlinx.coroutines.launch

abstract class OrderFilesState<T : OrderFilesSoldPayload2<M>, M : BaseOrderFile>(
    private val viewModel: OrderFilesViewModel,
) {
    /**
     * Count of files fetched since the last first-page load; the next page's item positions start
     * from this value.
     */
    var loadedCount = 0
    val tabs = mutableStateOf(listOf(Tab("all", "全部"), Tab("final", "终稿")))
    val selectedTab = mutableStateOf(tabs.value[0])

    val monthlyCounts = mutableStateOf(mapOf<String, Int>())
    /**
     * URLs of previewable files in load order, cleared and rebuilt whenever a first page is
     * fetched.
     */
    val artworkIds = mutableListOf<String>()

    /**
     * cachedIn keeps loaded pages alive in the ViewModel scope so later collectors reuse them;
     * every invalidation calls the factory for a new source that shares this same state object.
     */
    val pagingData = Pager(
        config = PagingConfigs.createConfig(12),
        pagingSourceFactory = {
            OrderFilesPagingSource(this)
        }
    ).flow.cachedIn(viewModel.viewModelScope)

    abstract fun mapToItems(artworks: List<M>): List<OrderFileItem>

    abstract suspend fun loadPage(
        onlyShowFinalArtwork: Boolean,
        cursor: String?,
        expectPageSize: Int
    ): ApiResult<T>

    abstract suspend fun loadMonthlyCounts(onlyShowFinalArtwork: Boolean): ApiResult<ArtworksMonthlyCountPayload>

    /**
     * Both the page request and the count request read the tab when they run, so a tab change only
     * shows up on the next load.
     */
    fun isOnlyShowFinal(): Boolean = selectedTab.value.id == "final"

    private fun loadTotalCountAndMonthlyCount() {
        viewModel.viewModelScope.launch {
            when (val res = loadMonthlyCounts(isOnlyShowFinal())) {
                is OkResponse -> {
                    // A success without data leaves tab titles and month counts as they were, just
                    // like the ignored AlertResult branch.
                    val result = res.data ?: return@launch
                    updateTabTitles(
                        totalArtworksCount = result.totalArtworksCount.toString(),
                        totalFinalArtworksCount = result.totalFinalArtworksCount.toString(),
                    )
                    // Keys come from formatYearMonth, so month 3 of year Y is stored under "Y-3"
                    // with no zero padding.
                    this@OrderFilesState.monthlyCounts.value = result.artworksMonthlyCounts.associate {
                        viewModel.formatYearMonth(it.year, it.month) to it.monthlyCount
                    }
                }

                is AlertResult -> {}
            }
        }
    }

    private fun updateTabTitles(
        totalArtworksCount: String,
        totalFinalArtworksCount: String
    ) {
        // Tabs keep their ids and only get new names. For example, totals 37 and 5 give "全部(37)"
        // and "终稿(5)" before formatTabTitle, and any other id gets an empty title.
        this.tabs.value = tabs.value.map { tab ->
            tab.copy(
                name = formatTabTitle(
                    when (tab.id) {
                        "all" -> "全部($totalArtworksCount)"
                        "final" -> "终稿($totalFinalArtworksCount)"
                        else -> ""
                    }
                )
            )
        }
    }

    private class OrderFilesPagingSource<T : OrderFilesSoldPayload2<M>, M : BaseOrderFile>(
        private val state: OrderFilesState<T, M>,
    ) : SinceIdPagingSource<OrderFileItem>() {
        override suspend fun fetchPage(
            sinceId: String?,
            pageSize: Int
        ): LoadResult<String, OrderFileItem> {
            // First page: reload the counts and restart the position numbering
            if (sinceId == null) {
                // Launched in its own coroutine, so the page below does not wait for the counts.
                state.loadTotalCountAndMonthlyCount()
                state.loadedCount = 0
                state.artworkIds.clear()
            }
            val onlyShowFinal = state.isOnlyShowFinal()
            val payload = UniquePagingSource.unwrapResult(
                state.loadPage(onlyShowFinal, sinceId, pageSize)
            ).data!!.apply {
                this.orderFiles.forEach { file ->
                    if (file.isPreviewable) {
                        state.artworkIds.add(file.fileUrl)
                    }
                }
            }
            // Positions continue across pages: with loadedCount 12 and a page of 12 files, the
            // items get positions 12 to 23, and loadedCount then becomes 24.
            val data = state.mapToItems(payload.orderFiles).mapIndexed { index, artworksBoughtItem ->
                artworksBoughtItem.apply {
                    this.position = state.loadedCount + index
                }
            }
            state.loadedCount += payload.orderFiles.size
            // The payload's cursor becomes the sinceId of the next fetch.
            return SinceIdPagingSource.createPage(data, payload.cursor)
        }
    }

}
