/*
 * Holds the order search screen's state as Compose states: keyword, order type, status category,
 * sort choice and search history. init must run before search: it sets the order type and a single
 * "all" category, and search returns early without one. search then replaces pagingFlow with a new
 * Pager whose source factory reads the keyword, sort and category each time it builds a source, so
 * a refresh uses the values current at that moment. Search history is stored through
 * SearchHistorySettings and mirrored in searchHistory, and events carries one-off UI events.
 */
package order.station

import android.content.Context
import androidx.compose.runtime.mutableStateOf
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import androidx.paging.Pager
import androidx.paging.PagingData
import androidx.paging.cachedIn
import app.layout.Tab
import app.paging.PagingConfigs
import app.repository2.LoginManager
import app.route.OrderRoutes
import app.route.OrderRoutes.OrderSearchArg
import app.route.OrderRoutes.OrderType
import com.netease.huajia.R
import com.netease.huajia.product_order_list.model.Order
import com.netease.huajia.utilities_app.network.paging.PagingKeyPageSource
import kotlinx.coroutines.channels.BufferOverflow
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import order.settings.SearchHistorySettings
import ordering.OrderBy
import sortorder.SortOrderTypeItem
import kotlin.math.min

class OrderSearchViewModel : ViewModel() {

    companion object

    /**
     * Null until search() first succeeds; each search assigns a new cached flow, so collectors
     * must read this property again after searching.
     */
    var pagingFlow: Flow<PagingData<Order>>? = null
        private set
    val loading = mutableStateOf(false)
    val keyword = mutableStateOf("")
    val ready = mutableStateOf(false)
    val selectedOrderType = mutableStateOf<OrderType?>(null)
    val categories = mutableStateOf<List<Tab>>(emptyList())
    val selectedCategory = mutableStateOf<Tab?>(null)

    val sortOptions = listOf(
        SortOrderTypeItem(
            id = OrderBy.ORDER_TIME.id,
            name = OrderBy.ORDER_TIME.label
        ),
        SortOrderTypeItem(
            id = OrderBy.DEADLINE.id,
            name = OrderBy.DEADLINE.label
        )
    )

    /**
     * The ORDER_TIME entry, the first option, which also seeds sortState.
     */
    val defaultSort = sortOptions[0]

    val sortState = mutableStateOf(
        defaultSort
    )

    val expanded = mutableStateOf(false)

    /**
     * Read once when the view model is created; a null stored history becomes an empty list.
     */
    val searchHistory =
        mutableStateOf(SearchHistorySettings.searchHistory3 ?: emptyList())

    /**
     * A missing selected tab, or a tab id that matches no OrderStatusFilter, falls back to ALL.
     */
    private fun getStage(): OrderRoutes.OrderStatusFilter {
        val selectedTabId = selectedCategory.value?.id
        val status = selectedTabId?.let { tabId ->
            OrderRoutes.OrderStatusFilter.values().firstOrNull { t ->
                t.id == tabId
            }
        }
        return status ?: OrderRoutes.OrderStatusFilter.ALL
    }

    /**
     * Called by the Pager's factory for every new source, so each source captures the keyword,
     * sort and stage at its creation; a sort id with no matching OrderBy gives a null orderBy.
     */
    private fun createSearchSource(
        orderType: OrderType,
        vm: OrderSearchViewModel,
    ): PagingKeyPageSource<Order> {
        val orderBy = vm.sortState.value.id.let { id ->
            OrderBy.values().find { t ->
                t.id == id
            }
        }
        val stage = vm.getStage()
        return ProductOrderSearchListSource(
            orderType,
            vm.keyword.value,
            orderBy,
            stage
        )
    }

    /**
     * No replay and a buffer of 3 that drops the oldest entry when full, so emit never suspends;
     * with no collector, emitted events are not kept.
     */
    val events = MutableSharedFlow<SearchEvent>(0, 3, BufferOverflow.DROP_OLDEST)

    /**
     * Does nothing for logged-out users. The keyword goes to the front and distinct keeps first
     * occurrences, so a repeat moves to the front: history [a, b] plus b gives [b, a, b], then [b,
     * a]. At most 100 entries are kept.
     */
    fun addSearchHistory(keyword: String) {
        val loggedOut = LoginManager.isLoggedOut
        if (loggedOut) {
            return
        }
        val currentHistory = SearchHistorySettings.searchHistory3
        val list = currentHistory?.toMutableList() ?: mutableListOf<String>()
        list.add(0, keyword)
        val history = list.distinct().let {
            val max = 100
            it.subList(0, min(it.size, max))
        }
        SearchHistorySettings.setSearchHistory(history)
        searchHistory.value = history
    }

    fun clearSearchHistory() {
        SearchHistorySettings.setSearchHistory(emptyList())
        searchHistory.value = emptyList()
    }

    /**
     * The category list holds only the "all" tab, which is selected at once.
     */
    fun init(context: Context, args: OrderSearchArg) {
        selectedOrderType.value = args.orderType
        categories.value = listOf(
            Tab(
                id = OrderRoutes.OrderStatusFilter.ALL.id,
                name = context.getString(R.string.all)
            )
        )
        selectedCategory.value = categories.value[0]
    }

    fun search() {
        val orderType = selectedOrderType.value ?: return
        pagingFlow = Pager(
            config = PagingConfigs.createConfig(itemsOnScreen = 5),
            pagingSourceFactory = {
                createSearchSource(orderType, this)
            }
        ).flow.cachedIn(viewModelScope)
        // Signals the UI that pagingFlow is now set.
        ready.value = true
    }

    /**
     * Emits Clear only; Submit is never sent from here.
     */
    suspend fun sendEvent() {
        events.emit(SearchEvent.Clear)
    }

    sealed interface SearchEvent {
        object Clear : SearchEvent
        data class Submit(val keyword: String) : SearchEvent
    }
}
