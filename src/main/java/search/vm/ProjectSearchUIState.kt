/*
 * Holds the commission search state: a CommissionFilterStore, a load status, an error message,
 * filter panel visibility and a Compose-observed result flow. initPagingData launches a request
 * for commission filter configs in the given scope. On success, it loads the configs into the
 * store, publishes a cached Pager flow and marks the state LOADED. On an alert, it records a
 * retryable error and its message. Paging sources built by the Pager read the store's current
 * selections and the keyword each time they are created.
 */
package search.vm

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.paging.Pager
import androidx.paging.PagingData
import androidx.paging.cachedIn
import com.netease.huajia.projects.model.HomeCommission
import commission2.HomeCommissionApi
import commission.filter.CommissionFilterStore
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.launch
import app.loadable.LoadState
import app.network.AlertResult
import app.network.OkResponse
import app.paging.PagingConfigs.createConfig

class ProjectSearchUIState(
    private val scope: CoroutineScope,
    private val getSearchKeyword: () -> String,
) {
    /**
     * The flow stays null until the filter configs load, so callers must handle a missing flow.
     */
    private val searchResults: MutableState<Flow<PagingData<HomeCommission>>?> =
            mutableStateOf(null)

    val filterState: CommissionFilterStore = CommissionFilterStore()
    val loadState = mutableStateOf(LoadState.LOADING)
    val errorMessage = mutableStateOf("")
    private val filterVisible: MutableState<Boolean> = mutableStateOf(false)

    fun getSearchResultsFlow(): Flow<PagingData<HomeCommission>>? {
        return searchResults.value
    }

    fun isFilterVisible(): Boolean {
        return filterVisible.value
    }

    fun setFilterVisible(filterVisible: Boolean) {
        this.filterVisible.value = filterVisible
    }

    fun setSearchResultsFlow(value: Flow<PagingData<HomeCommission>>?) {
        searchResults.value = value
    }

    /**
     * The check runs before the launch, so a LOADED state returns without starting a coroutine.
     */
    fun initPagingData() {
        if (loadState.value == LoadState.LOADED) {
            return
        }
        scope.launch {
            when (val result = HomeCommissionApi.requestCommissionFilters()) {
                is OkResponse -> {
                    // The !! throws inside the launched coroutine if an OkResponse has null data.
                    // Configs go into the store before the Pager exists, so the first source reads
                    // populated selections.
                    filterState.applyFilterConfigs(result.data!!)
                    // For each new source, the selected quick filter tags merge their query maps
                    // in order with putAll, so a later tag overwrites a shared key: {a=1} then
                    // {a=2, b=3} gives {a=2, b=3}. An unselected sort, purpose, delivery time or
                    // price range becomes null, and the range's first and second are the min and
                    // max budget in cents.
                    setSearchResultsFlow(
                            Pager(
                                    config = createConfig(6),
                                    pagingSourceFactory = {
                                        val filters = mutableMapOf<String, String>()
                                        filterState.selectedQuicklyFilterTags.value.forEach { tag ->
                                            tag.query?.let { filters.putAll(it) }
                                        }
                                        CommissionSearchListSource(
                                                searchKeyword = getSearchKeyword(),
                                                orderBy = filterState.selectedSortMethod.value?.value,
                                                typeIds =
                                                        filterState.selectedCommissionTypes.value.map { it.id },
                                                artworkPurpose = filterState.selectedArtworkPurpose.value?.value,
                                                deliveryTime = filterState.selectedDeliveryTime.value?.value,
                                                minBudgetCents =
                                                        filterState.selectedPriceCentsRange.value
                                                                ?.range
                                                                ?.first,
                                                maxBudgetCents =
                                                        filterState.selectedPriceCentsRange.value
                                                                ?.range
                                                                ?.second,
                                                payMethods =
                                                        filterState.selectedPayMethods.value.map { it.value },
                                                buyerTypes =
                                                        filterState.selectedBuyerType.value.map { it.value },
                                                quicklyOptionsQuery = filters,
                                        )
                                    },
                            ).flow.cachedIn(scope)
                    )
                    // LOADED is set only after the flow is published, and it makes later calls
                    // return early.
                    loadState.value = LoadState.LOADED
                }

                is AlertResult -> {
                    // On an alert, the result flow keeps its previous value.
                    loadState.value = LoadState.ERROR_CAN_BE_RETRIED
                    errorMessage.value = result.message
                }
            }
        }
    }

    companion object
}
