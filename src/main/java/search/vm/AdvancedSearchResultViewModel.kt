/*
 * Loads and holds the product list for an advanced search result screen. initPagingData first
 * awaits the ProductFilterManager's filter configs, then builds a paging flow whose sources
 * combine the search criteria with the manager's current filter params. It publishes that flow as
 * Compose state for getPagingData to return. The filter manager reports refresh visibility back
 * through updateRefreshing. refreshList forwards refresh requests to collectors of a shared flow,
 * and reportProducts logs shop exposure for the products it is given.
 */
package search.vm

import android.content.Context
import androidx.compose.runtime.mutableStateOf
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import androidx.paging.Pager
import androidx.paging.PagingData
import androidx.paging.cachedIn
import app.category.Category
import app.filter5.WorkListType
import app.paging.PagingConfigs
import app.product.model.ProductItemState
import app.route.SearchNavigator
import app.tracking.EventTracker
import com.netease.huajia.products.model.UserProduct
import com.netease.huajia.products.model.toSaleMode
import filter3.FilterUiState
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.launch
import productfilter.ProductFilterManager

class AdvancedSearchResultViewModel : ViewModel() {

    companion object {
        private const val SPACING = 8
    }

    /**
     * Stays null until the coroutine in initPagingData finishes, so callers of getPagingData must
     * handle null.
     */
    private val pagingData = mutableStateOf<Flow<PagingData<ProductItemState>>?>(null)
    private fun setPagingData(pagingData: Flow<PagingData<ProductItemState>>?) {
        this.pagingData.value = pagingData
    }

    /**
     * Only ever set to true in this class, so once initPagingData has started, every later call
     * returns early.
     */
    private val isLoading = mutableStateOf(false)

    private val isRefreshing = mutableStateOf(false)
    private fun setRefreshing(refreshing: Boolean) {
        isRefreshing.value = refreshing
    }
    fun updateRefreshing(shouldShow: Boolean) {
        setRefreshing(shouldShow)
    }

    /**
     * With no replay or buffer, an emit reaches only collectors subscribed at that moment; values
     * emitted with no collector are lost.
     */
    private val refreshFlow = MutableSharedFlow<Boolean>()


    /**
     * The callback passes the manager's refresh visibility straight into isRefreshing.
     */
    val pager = ProductFilterManager(WorkListType.ADVANCED_SEARCH, viewModelScope) { updateRefreshing(it) }

    val pagingFlow: FilterUiState
        get() = pager.state

    fun getPagingData() = pagingData.value

    fun getIsRefreshing() = isRefreshing.value

    fun getRefreshFlow() = refreshFlow

    fun initPagingData(context: Context, criteria: SearchNavigator.AdvancedSearchResultArgs) {
        // The paging data is set up only once
        if (isLoading.value) {
            return
        }

        // Set before launching so that a second call made while the coroutine is still running is
        // also rejected.
        this.isLoading.value = true

        viewModelScope.launch {
            // Awaited first, so the source factory below cannot run until filter configs have
            // loaded.
            pager.loadFilterConfigs(context, true)

            val createConfig = PagingConfigs.createConfig(SPACING)
            val flow = Pager(createConfig) {
                // The factory runs for every new paging source, for example after an invalidation.
                // Criteria stay fixed, but buildFilterParams is called again each time. A blank
                // exclude keyword is passed as null.
                AdvancedSearchResultListSource(
                    includeKeyword = criteria.includeKeyword,
                    excludeKeyword = criteria.excludeKeyword.ifBlank { null },
                    preferLabelIds = criteria.preferLabelIds,
                    excludePreferLabelIds = criteria.excludePreferLabelIds,
                    refuseLabelIds = criteria.refuseLabelIds,
                    excludeRefuseLabelIds = criteria.excludeRefuseLabelIds,
                    filterParams = pager.buildFilterParams()
                )
            }.flow
            // Caching in viewModelScope lets collectors share loaded pages, and the cache ends
            // when the ViewModel is cleared.
            setPagingData(flow.cachedIn(viewModelScope))
        }
    }

    fun refreshList(refresh: Boolean) {
        viewModelScope.launch {
            // emit is a suspend call, so it runs in a coroutine.
            refreshFlow.emit(refresh)
        }
    }

    fun reportProducts(
        context: Context,
        pageReferer: Category,
        vararg products: UserProduct?,
    ) {
        // Null entries in the vararg are skipped silently.
        products.forEach {
            if (it != null) {
                EventTracker.logShopExposure(
                    context,
                    it.id,
                    it.productType.toSaleMode(),
                    pageReferer,
                    it.modelType,
                    it.hotSupport
                )
            }
        }
    }


}
