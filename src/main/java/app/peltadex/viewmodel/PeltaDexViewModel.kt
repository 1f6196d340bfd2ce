/*
 * Backs a paged list of roll products, filtered by a participant tab and a sort option, and offers
 * two actions: clearing non-winning entries and previewing an order. The Pager builds a new paging
 * source on each refresh. That source reads selectedTab and sortType while it loads, so changes to
 * them take effect on the next reload. The first page load also fills in the sort options. Results
 * reach the UI through refreshChannel events, caller callbacks or the loading flag.
 */
package app.peltadex.viewmodel

import android.content.Context
import androidx.compose.runtime.mutableStateOf
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import androidx.paging.Pager
import androidx.paging.PagingSource
import app.common.showToast
import app.collection.api2.CollectionApi
import app.layout.Tab
import app.network.ApiResponse2
import app.network.FailureResult
import app.network.MiscError
import app.network.OkResponse
import app.paging.PagingConfigs
import app.roll.RollRepository
import app.roll.filter.RollParticipantFilter
import com.netease.huajia.collection_base.model.CollectedProductSortType
import com.netease.huajia.my_roll.model.RollProduct
import com.netease.huajia.product_orders.OrderPreviewResponse
import com.netease.huajia.utilities_app.network.paging.PagingKeyPageSource
import com.netease.huajia.utilities_app.network.paging.UniquePagingSource
import kotlinx.coroutines.channels.BufferOverflow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.launch
import order.preview.OrderPreviewNav

class PeltaDexViewModel : ViewModel() {

    val loading = ChatFlagState()

    /**
     * With three extra buffer slots and DROP_OLDEST, emit never suspends; when collectors lag, the
     * oldest pending refresh events are discarded.
     */
    val refreshChannel = MutableSharedFlow<Any>(
        extraBufferCapacity = 3,
        onBufferOverflow = BufferOverflow.DROP_OLDEST,
    )

    /**
     * Each tab's id is its filter id, which fetchPage uses to map the selected tab back to a
     * participant status.
     */
    val tabs =
        listOf(
            RollParticipantFilter.ALL,
            RollParticipantFilter.ROLL_WINNER,
        )
            .map {
                Tab(id = it.id, name = it.showName)
            }

    val selectedTab = mutableStateOf(tabs[0])

    // === 选中的排序选项 ===
    val sortType = mutableStateOf<CollectedProductSortType?>(
        null
    )

    /**
     * Set together with sortType when the first page seeds the options, so both start on the same
     * value.
     */
    val filterSortType = mutableStateOf<CollectedProductSortType?>(null)

    val sortTypes = mutableStateOf(emptyList<CollectedProductSortType>())

    val rollProducts = Pager(
        config = PagingConfigs.createConfig(itemsOnScreen = 12),
        pagingSourceFactory = {
            RollProductPagingSource()
        },
    )

    /**
     * An inner class, so every load reads the view model's current tab and sort state.
     */
    inner class RollProductPagingSource : PagingKeyPageSource<RollProduct>() {
        override suspend fun fetchPage(
            page: Int,
            pageSize: Int,
        ): PagingSource.LoadResult<Int, RollProduct> {
            // 首次加载时获取排序选项，并默认选中第一个
            if (page == 1 && sortType.value == null) {
                // sortType stays null when the response, its option list or its first option is
                // null, so every page-1 load fetches the filters again.
                val response =
                    UniquePagingSource.unwrapResult(CollectionApi.getFollowedProductFilters()).data
                if (response != null) {
                    val sortOptions = response.rollSortOptions
                    if (sortOptions != null) {
                        sortTypes.value = sortOptions
                        filterSortType.value = sortOptions.firstOrNull()
                        sortType.value = filterSortType.value
                    }
                }
            }
            // A tab id with no matching filter sends a null participant status to the repository.
            val response = RollRepository.loadRollProducts(
                page = page,
                pageSize = pageSize,
                rollParticipantStatus = RollParticipantFilter.entries.firstOrNull { it.id == selectedTab.value.id }
                    ?.rollParticipantStatus,
                sortType = sortType.value,
            )
            val payload = UniquePagingSource.unwrapResult(response).data!!
            // A null product list becomes an empty page.
            return pageOf(payload.rollProducts ?: emptyList(), page, payload)
        }
    }

    fun clearUnWinRollProducts(context: Context) {
        viewModelScope.launch {
            when (val response =  RollRepository.clearUnWinRollProducts()) {
                is ApiResponse2 -> {
                    refreshPage()
                }

                is FailureResult -> {
                    showToast(context, response.message)
                }
            }
        }
    }

    fun previewOrder(
        productId: String?,
        success: (OrderPreviewResponse) -> Unit,
        fail: (String) -> Unit,
        showBlockedAlertDialog: (String) -> Unit,
    ) {
        // A null id returns at once, without launching a coroutine or touching the loading flag.
        productId ?: return
        viewModelScope.launch {
            setLoading(true)
            when (val response = OrderPreviewNav().fetchOrderPreview(productId)) {
                is OkResponse -> {
                    // An OkResponse with null data calls neither callback.
                    response.data?.let { success(it) }
                }

                is MiscError -> {
                    // The "user_blocking" extra shows the blocked dialog instead of calling fail.
                    if (response.extra == "user_blocking") {
                        showBlockedAlertDialog(response.message)
                    } else {
                        fail(response.message)
                    }
                }

                else -> fail(response.message)
            }
            setLoading(false)
        }
    }

    fun refreshPage() {
        viewModelScope.launch {
            // This only emits the event; any reload depends on collectors of refreshChannel.
            refreshChannel.emit(RefreshEvent)
        }
    }

    fun setLoading(show: Boolean) {
        // thirdFlag of loading holds this view model's loading indicator.
        loading.thirdFlag.value = show
    }
}
