/*
 * Holds the state of a product category page: primary and secondary labels, the sort option and
 * price/delivery filter values. Label lists come from StoreApi.fetchFilterConfig via loadFilters.
 * Each change to selection, sort or filters calls bumpRefresh, and pageList turns every new
 * counter value into a fresh Pager whose source reads the current state. UI messages go out on
 * events, and loadState and errorMessage describe a full-page filter load.
 */
package home_products.viewmodel

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import androidx.paging.Pager
import androidx.paging.cachedIn
import filter3.FilterConfigWrapper
import app.loadable.LoadState
import app.network.AlertResult
import app.network.OkResponse
import app.paging.PagingConfigs
import app.productfilter.ProductFilterFactory
import app.productfilter.ProductFilterValues
import app.productfilter.ProductSortOption
import com.netease.huajia.home_products.model.ProductSecondaryLabelDM
import com.netease.huajia.home_products.ui.filter.FilterQuery
import com.netease.huajia.home_products.ui.filter.FilterResult
import products.api.StoreApi
import com.netease.huajia.products.model.ProductCategory
import com.netease.huajia.products.model.ProductPrimaryLabelDM
import com.netease.huajia.products.model.ProductType
import kotlinx.coroutines.ExperimentalCoroutinesApi
import kotlinx.coroutines.Job
import kotlinx.coroutines.channels.BufferOverflow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.flow.flatMapLatest
import kotlinx.coroutines.launch

class ProductCategoryViewModelDM : ViewModel() {
    sealed interface UiEvent {
        data class Toast(val msg: String) : UiEvent
    }

    /**
     * Holds up to three pending events; when the buffer is full, newer events are dropped, so emit
     * does not suspend.
     */
    val events = MutableSharedFlow<UiEvent>(
        extraBufferCapacity = 3,
        onBufferOverflow = BufferOverflow.DROP_LATEST,
    )

    /**
     * Cancelled before each load, so a late reply for an earlier primary label cannot overwrite
     * state from a newer request.
     */
    private var loadJob: Job? = null

    val loadState = mutableStateOf(LoadState.LOADING)

    val errorMessage = mutableStateOf("")

    val primaryLabels = mutableStateOf<List<ProductPrimaryLabelDM>>(emptyList())

    /**
     * Makes only the first initialize call count, so later calls do not override the user's
     * current selections.
     */
    private var filtersInitialized = false

    val selectedPrimaryLabelId = mutableStateOf("")

    val secondaryLabels = mutableStateOf<List<ProductSecondaryLabelDM>>(emptyList())

    val selectedSecondaryLabelId = mutableStateOf<String?>(null)

    val sortType = mutableStateOf(ProductSortOption.EXPLORE)

    val primaryLabelName: String
        get() = primaryLabels.value.find { it.id == selectedPrimaryLabelId.value }?.primaryLabelName ?: ""

    var filterConfig by mutableStateOf(ProductFilterValues())
        private set

    /** Scene used when loading the filter config. Defaults to COMMISSION. */
    private var scene: ProductCategory = ProductCategory.COMMISSION

    private val category: ProductType
        get() = scene.productType

    /**
     * Only stores the initial selection and scene; it loads nothing. refreshCounter stays null
     * until a load or other change calls bumpRefresh.
     */
    fun initialize(primaryLabelId: String, scene: ProductCategory, secondaryLabelId: String?) {
        if (filtersInitialized) return
        filtersInitialized = true
        selectedPrimaryLabelId.value = primaryLabelId
        selectedSecondaryLabelId.value = secondaryLabelId
        this.scene = scene
    }

    // Each new value recreates the pager; stays null until the first refresh
    private val refreshCounter = MutableStateFlow<Int?>(null)

    /**
     * flatMapLatest cancels the previous pager's flow on each new counter value. Example: null
     * emits nothing, the first bump sets 1 and creates a pager, and later bumps to 2 or 3 replace
     * it. The source factory reads sort, labels and filterConfig when the source is created.
     */
    @OptIn(ExperimentalCoroutinesApi::class)
    val pageList = refreshCounter
        .filterNotNull()
        .flatMapLatest {
            Pager(config = PagingConfigs.createConfig(pageSize = 10)) {
                ProductCategoryListSourceDM(
                    sortType = sortType.value,
                    category = category,
                    primaryLabelId = selectedPrimaryLabelId.value,
                    secondaryLabelId = selectedSecondaryLabelId.value,
                    minPriceCents = filterConfig.minPriceCents,
                    maxPriceCents = filterConfig.maxPriceCents,
                    maxDeliveryDays = filterConfig.maxDeliveryDays,
                )
            }.flow
        }
        .cachedIn(viewModelScope)

    /**
     * showInPage picks the outcome path: page load states and retry on failure, or a toast on
     * failure.
     */
    private fun loadFilters(primaryId: String, showInPage: Boolean = false) {
        loadJob?.cancel()
        loadJob = viewModelScope.launch {
            when (val api = StoreApi.fetchFilterConfig(scene, primaryId)) {
                is OkResponse -> {
                    val payload = api.data!!
                    // Primary labels are filled only from the first successful response; later
                    // loads for other primary ids keep the original list.
                    if (primaryLabels.value.isEmpty()) {
                        primaryLabels.value = payload.primaryLabels ?: emptyList()
                    }
                    val newSecondaries = payload.secondaryLabels ?: emptyList()
                    secondaryLabels.value = newSecondaries
                    // Clears the secondary selection when the new label list does not contain it,
                    // e.g. when switching to a primary label that lacks that secondary id.
                    if (selectedSecondaryLabelId.value != null &&
                        newSecondaries.none { it.id == selectedSecondaryLabelId.value }
                    ) {
                        selectedSecondaryLabelId.value = null
                    }
                    if (showInPage) {
                        loadState.value = LoadState.LOADED
                    }
                    // Refreshes after the labels are settled, so the new pager sees the corrected
                    // secondary id.
                    bumpRefresh()
                }

                is AlertResult -> {
                    // A page-level failure shows a retryable error and does not refresh; otherwise
                    // the user gets a toast and the list still reloads with the current selection.
                    if (showInPage) {
                        errorMessage.value = api.message
                        loadState.value = LoadState.ERROR_CAN_BE_RETRIED
                    } else {
                        events.emit(UiEvent.Toast(api.message))
                        bumpRefresh()
                    }
                }
            }
        }
    }

    fun reloadFilters() {
        loadFilters(selectedPrimaryLabelId.value, showInPage = true)
    }

    private fun bumpRefresh() {
        // A null counter counts as 0, so the first bump gives 1; each bump yields a new value, so
        // the state flow always emits it.
        refreshCounter.value = (refreshCounter.value ?: 0) + 1
    }

    fun resetFilters() {
        filterConfig = ProductFilterValues()
        bumpRefresh()
    }

    /**
     * Selecting the current id does nothing. The list is not refreshed here; loadFilters refreshes
     * once the new label config arrives, or after showing a toast on failure.
     */
    fun selectPrimaryLabel(id: String) {
        if (selectedPrimaryLabelId.value == id) return
        selectedPrimaryLabelId.value = id
        selectedSecondaryLabelId.value = null
        sortType.value = ProductSortOption.EXPLORE
        loadFilters(id)
    }

    /**
     * No equality check here, so choosing the same secondary label again still reloads the list.
     */
    fun selectSecondaryLabel(id: String?) {
        selectedSecondaryLabelId.value = id
        bumpRefresh()
    }

    /**
     * Applies a filter result; a cleared result resets the filter values.
     */
    fun applyFilterResult(result: FilterResult) {
        val sel = result.selection

        // A cleared result returns to default values; otherwise min price, max price and delivery
        // days are read from the selection.
        filterConfig = if (result.cleared) {
            ProductFilterValues()
        } else {
            ProductFilterFactory.run {
                ProductFilterValues(
                    minPriceCents = getMinPrice(sel),
                    maxPriceCents = getMaxPrice(sel),
                    maxDeliveryDays = getMaxDeliveryDays(sel),
                )
            }
        }

        bumpRefresh()
    }

    /**
     * The filterConfig parameter shadows the property, so the current values are read through
     * this.filterConfig.
     */
    fun buildFilterQuery(filterConfig: FilterConfigWrapper): FilterQuery {
        return FilterQuery(
            config = filterConfig,
            values = ProductFilterFactory.buildFilterValues(
                priceMinCents = this.filterConfig.minPriceCents,
                priceMaxCents = this.filterConfig.maxPriceCents,
                deliveryDays = this.filterConfig.maxDeliveryDays,
            ),
        )
    }

    /**
     * Set to false on each sort change.
     */
    val filterApplied = mutableStateOf(false)

    fun setSortType(sortType: ProductSortOption) {
        if (this.sortType.value == sortType) return
        this.sortType.value = sortType
        filterApplied.value = false
        bumpRefresh()
    }

    /**
     * True when any field of filterConfig holds a value, as defined by hasAnyValue.
     */
    fun hasActiveFilters(): Boolean = filterConfig.hasAnyValue()
}
