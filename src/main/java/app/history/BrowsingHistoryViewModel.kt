/*
 * Holds the browsing-history screen state: four tab categories and one paged flow for each history
 * kind (products, artists, commissions, artworks). Callers must run initialize with a Context
 * before reading tab names or any flow. It builds the tabs, selects the first one and stores the
 * flows that the private paging sources feed. Each source fetches one page from its API, unwraps
 * the result and maps the payload items into list item objects. Each flow is cached in
 * viewModelScope, so its collectors share the loaded pages while the view model lives.
 */
package app.history

import android.content.Context
import androidx.compose.runtime.mutableStateOf
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import androidx.paging.Pager
import androidx.paging.PagingData
import androidx.paging.PagingSource
import androidx.paging.cachedIn
import app.api.ArtistHistoryApi
import app.api.HistoryApi
import app.category.ListPage
import app.layout.Tab as HomeTab
import app.paging.PagingConfigs.createConfig as createPagingConfig
import app.route.ProductDetailNavigator
import com.netease.huajia.browsing_history.model.ArtistBrowsingHistoriesPayload
import com.netease.huajia.browsing_history.model.ArtworkHistoryPayload
import com.netease.huajia.browsing_history.model.CommissionHistoryPayload
import com.netease.huajia.browsing_history.model.ProductBrowsingHistoriesPayload
import com.netease.huajia.browsing_history.model.ProductHistory
import com.netease.huajia.utilities_app.network.paging.EmptyAwarePageSource
import com.netease.huajia.utilities_app.network.paging.PagingKeyPageSource
import com.netease.huajia.utilities_app.network.paging.UniquePagingSource
import kotlinx.coroutines.flow.Flow

class BrowsingHistoryViewModel : ViewModel() {
    /**
     * Lets only the first initialize call set the tabs, the selection and the flows.
     */
    private var initialized = false

    var categories = mutableStateOf(emptyList<HomeTab>())
        private set

    /**
     * At construction categories is still empty, so this starts as null until initialize selects a
     * tab.
     */
    private val selectedCategoryState = mutableStateOf(categories.value.firstOrNull())

    var selectedCategory: HomeTab?
        get() = selectedCategoryState.value
        set(value) {
            selectedCategoryState.value = value
        }

    private fun createProductPagingSource(): PagingSource<Int, ProductHistory> {
        return ProductHistoriesPagingSource()
    }

    private fun createProductPagingFlow(): Flow<PagingData<ProductHistory>> {
        // Product and artwork lists ask for 12 items per page, artist and commission lists for 6.
        // The null argument gives the source no initial key for its first load.
        return Pager(createPagingConfig(12), null) {
            createProductPagingSource()
        }.flow.cachedIn(viewModelScope)
    }

    private fun createArtworkPagingSource(): PagingSource<Int, ArtworkHistoryItemState> {
        return ArtworkHistoriesPagingSource()
    }

    private fun createArtworkPagingFlow(): Flow<PagingData<ArtworkHistoryItemState>> {
        return Pager(createPagingConfig(12), null) {
            createArtworkPagingSource()
        }.flow.cachedIn(viewModelScope)
    }

    private fun createArtistPagingSource(): PagingSource<Int, ArtistHistoryState> {
        return ArtistHistoriesPagingSource()
    }

    private fun createArtistPagingFlow(): Flow<PagingData<ArtistHistoryState>> {
        return Pager(createPagingConfig(6), null) {
            createArtistPagingSource()
        }.flow.cachedIn(viewModelScope)
    }

    private fun createCommissionPagingSource(): PagingSource<Int, CommissionHistoryState> {
        return CommissionHistoriesPagingSource()
    }

    private fun createCommissionPagingFlow(): Flow<PagingData<CommissionHistoryState>> {
        return Pager(createPagingConfig(6), null) {
            createCommissionPagingSource()
        }.flow.cachedIn(viewModelScope)
    }

    /**
     * Default arguments are evaluated on every call, before the guard runs, so a repeat call still
     * builds four pagers and then drops them. Callers can pass their own flows in place of the
     * defaults.
     */
    fun initialize(
        context: Context,
        productHistories: Flow<PagingData<ProductHistory>> = createProductPagingFlow(),
        artistHistories: Flow<PagingData<ArtistHistoryState>> = createArtistPagingFlow(),
        commissionHistories: Flow<PagingData<CommissionHistoryState>> = createCommissionPagingFlow(),
        artworkHistories: Flow<PagingData<ArtworkHistoryItemState>> = createArtworkPagingFlow(),
    ) {
        if (initialized) {
            return
        }
        initialized = true
        // This list order is the tab display order. Labels are read from resources only once, so
        // they keep the language of the Context given on the first call.
        categories.value =
            listOf(
                HistoryTab.PRODUCT,
                HistoryTab.ARTIST,
                HistoryTab.COMMISSION,
                HistoryTab.ARTWORK,
            ).map { tab ->
                HomeTab(
                    id = tab.id,
                    name = context.getString(tab.tabRes),
                )
            }
        // Selects the product tab, which is first in the list above.
        selectedCategory = categories.value.firstOrNull()

        // The flows are assigned last, so the lateinit properties below throw if anything reads
        // them before this point.
        this.productHistories = productHistories
        this.artistHistories = artistHistories
        this.commissionHistories = commissionHistories
        this.artworkHistories = artworkHistories
    }

    fun openFootprint(
        context: Context,
        productId: String,
    ) {
        // Opens the product page with the FOOTPRINT list page as its referer.
        ProductDetailNavigator.openProductDetail(
            context = context,
            id = productId,
            referer = ListPage.FOOTPRINT,
        )
    }

    private class ArtistHistoriesPagingSource : PagingKeyPageSource<ArtistHistoryState>() {
        override suspend fun fetchPage(
            page: Int,
            pageSize: Int,
        ): PagingSource.LoadResult<Int, ArtistHistoryState> {
            val res = UniquePagingSource.unwrapResult(ArtistHistoryApi.loadArtists(page, pageSize))

            // A null data field throws here, while the product source turns the same case into an
            // empty page.
            val payload = res.data!!

            // The whole payload goes to pageOf as its paging key, together with the current page
            // number.
            return pageOf(
                data = payload.artists.map { ArtistHistoryState(it) },
                currentPage = page,
                pagingKey = payload,
            )
        }
    }

    private class CommissionHistoriesPagingSource : PagingKeyPageSource<CommissionHistoryState>() {
        override suspend fun fetchPage(
            page: Int,
            pageSize: Int,
        ): PagingSource.LoadResult<Int, CommissionHistoryState> {
            val res = UniquePagingSource.unwrapResult(HistoryApi.loadCommissions(page, pageSize))

            // Same rule as the artist source: missing data throws instead of producing an empty
            // page.
            val payload = res.data!!

            return pageOf(
                data = payload.commissions.map { CommissionHistoryState(it) },
                currentPage = page,
                pagingKey = payload,
            )
        }
    }

    private class ArtworkHistoriesPagingSource : PagingKeyPageSource<ArtworkHistoryItemState>() {
        override suspend fun fetchPage(
            page: Int,
            pageSize: Int,
        ): PagingSource.LoadResult<Int, ArtworkHistoryItemState> {
            val res = UniquePagingSource.unwrapResult(HistoryApi.loadArtworks(page, pageSize))

            // Missing data throws here too, as it does in the artist and commission sources.
            val payload = res.data!!

            return pageOf(
                data = payload.artworks.map { ArtworkHistoryItemState(it) },
                currentPage = page,
                pagingKey = payload,
            )
        }
    }

    private class ProductHistoriesPagingSource : EmptyAwarePageSource<ProductHistory>() {
        override suspend fun fetchPage(
            page: Int,
            pageSize: Int,
        ): PagingSource.LoadResult<Int, ProductHistory> {
            val res = UniquePagingSource.unwrapResult(HistoryApi.loadProducts(page, pageSize))

            // A null payload becomes an empty page instead of an error.
            val payload = res.data as ProductBrowsingHistoriesPayload?

            return createPage(
                data = payload?.histories ?: emptyList(),
                currentPage = page,
            )
        }
    }

    /**
     * These are set only by initialize, and reading any of them earlier throws
     * UninitializedPropertyAccessException.
     */
    lateinit var productHistories: Flow<PagingData<ProductHistory>>
        private set
    lateinit var artistHistories: Flow<PagingData<ArtistHistoryState>>
        private set
    lateinit var commissionHistories: Flow<PagingData<CommissionHistoryState>>
        private set

    lateinit var artworkHistories: Flow<PagingData<ArtworkHistoryItemState>>
        private set
}
