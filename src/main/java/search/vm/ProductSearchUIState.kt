/*
 * Holds the product search screen state: filter config load status and error text, whether the
 * filter panel is expanded, a ProductFilterManager for the search list type, and the result paging
 * flow. loadFilterConfig fetches the filter config and passes it to the manager, and it skips the
 * request once it has succeeded. startSearch replaces searchResults with a new cached Pager flow
 * and raises isPagingDataInitialized. Each paging source the Pager creates reads the keyword and
 * the manager's filter params at that moment.
 */
package search.vm

import android.content.Context
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.paging.Pager
import androidx.paging.PagingData
import androidx.paging.cachedIn
import app.filter5.WorkListType
import product.filter.api.ProductFilterApi
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.Flow
import app.loadable.LoadState
import app.network.AlertResult
import app.network.OkResponse
import app.paging.PagingConfigs.createConfig
import app.product.model.ProductItemState
import productfilter.ProductFilterManager

data class ProductSearchUIState(
    private val scope: CoroutineScope,
    private val getSearchKeyword: () -> String,
    val filterConfigLoadable: MutableState<LoadState> = mutableStateOf(LoadState.LOADING),
    val filterConfigLoadableErrMsg: MutableState<String> = mutableStateOf(""),
    val isPagingDataInitialized: MutableState<Boolean> = mutableStateOf(false),
    var searchResults: Flow<PagingData<ProductItemState>>? = null,
    private val columnCount: Int = 2,
) {

    private val filterExpanded: MutableState<Boolean> = mutableStateOf(false)

    val filterViewModel: ProductFilterManager = ProductFilterManager(WorkListType.SEARCH, scope)

    fun isFilterExpanded(): Boolean = filterExpanded.value

    fun startSearch() {
        // The value passed to createConfig is columnCount * columnCount * 2, so 8 for the default
        // two columns.
        searchResults =
            Pager(
                    createConfig(
                        columnCount * (columnCount * 2)
                    ),
                    pagingSourceFactory = {
                        ProductSearchListSource(
                            searchKeyword = getSearchKeyword(),
                            filterParams = filterViewModel.buildFilterParams(),
                        )
                    },
                )
                .flow.cachedIn(scope)
        // This is set after searchResults is assigned, so a reader that checks the flag always
        // finds a flow.
        isPagingDataInitialized.value = true
    }

    suspend fun loadFilterConfig(context: Context) {
        // A LOADED config is never fetched again; LOADING and ERROR_CAN_BE_RETRIED both go on to
        // request it.
        if (filterConfigLoadable.value == LoadState.LOADED) {
            return
        }

        when (val result = ProductFilterApi.getFilters(WorkListType.SEARCH)) {
            is OkResponse -> {
                // The !! throws if an OkResponse carries null data. Defaults are not selected from
                // the config here.
                filterViewModel.applyPayload(
                    context = context,
                    payload = result.data!!,
                    shouldInitDefaultSelectedByConfig = false,
                )
                filterConfigLoadable.value = LoadState.LOADED
            }
            is AlertResult -> {
                // The error state and message stay until a later call succeeds.
                filterConfigLoadable.value = LoadState.ERROR_CAN_BE_RETRIED
                filterConfigLoadableErrMsg.value = result.message
            }
        }
    }

    fun setFilterExpanded(expanded: Boolean) {
        filterExpanded.value = expanded
    }
}
