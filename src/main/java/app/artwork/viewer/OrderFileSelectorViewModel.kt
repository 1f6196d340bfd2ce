/*
 * Holds the order-file selector's screen state and serves bought and sold order files as two paged
 * streams. initialize() must run first. It sets launchArgs, rebuilds the file-type tabs from the
 * launch args and fills the status and filter tabs. The bought and sold page loaders then read
 * those tabs to choose the final-only flag. Tab switches and refresh requests go out through
 * shared flows that the UI collects.
 */
package app.artwork.viewer

import android.content.Context
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import androidx.paging.Pager
import androidx.paging.PagingData
import androidx.paging.PagingSource
import androidx.paging.cachedIn
import app.artwork.api.ArtworkOrderApi
import app.layout.Tab
import app.paging.PagingConfigs
import app.repository2.LoginManager
import app.route.ArtworkNavigator.ArtworkTradeType
import app.route.ArtworkNavigator.OrderFileSelectorArgs
import com.netease.huajia.utilities_app.network.paging.SinceIdPagingSource
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.launch
import orderfile.OrderFileItem
import orderfile.OrderFileType
import orderfile.OrderTab

class OrderFileSelectorViewModel : ViewModel() {

    /** Set by initialize(). */
    lateinit var launchArgs: OrderFileSelectorArgs
        /**
         * Reading launchArgs before initialize() throws UninitializedPropertyAccessException, and
         * only this class can assign it.
         */
        private set

    /**
     * Default tabs before initialize(): every OrderFileType when logged in, otherwise only the
     * bought type. initialize() replaces this list.
     */
    val fileTypeTabs: MutableState<List<Tab>> = mutableStateOf(
        if (LoginManager.isAuthed) {
            OrderFileType.entries.map { Tab(it.id, it.title) }
        } else {
            listOf(OrderFileType.ORDER_FILE_BOUGHT).map { Tab(it.id, it.title) }
        }
    )

    /**
     * Declared after fileTypeTabs, so that list already exists here. The first tab is the default
     * selection.
     */
    val selectedFileType: MutableState<Tab> = mutableStateOf(fileTypeTabs.value[0])

    val statusTabs: MutableState<List<Tab>> = mutableStateOf(emptyList())
    val selectedStatusTab: MutableState<Tab?> = mutableStateOf(null)

    fun switchTab(tab: Tab) {
        // Emitting needs a coroutine because SharedFlow.emit suspends. With no replay, a switch
        // sent while nobody collects is dropped.
        viewModelScope.launch { switchTabEvents.emit(TabAction.SwitchTab(tab)) }
    }

    // ── Filter bar state ────────────────────────────────────────────────
    val filterTabs: MutableState<List<Tab>> = mutableStateOf(emptyList())
    val selectedFilterTab: MutableState<Tab?> = mutableStateOf(null)

    sealed class TabAction {
        data class SwitchTab(val tab: Tab) : TabAction()
    }

    val switchTabEvents = MutableSharedFlow<TabAction>()

    val initialLoading = mutableStateOf(true)

    val refreshSignals = MutableSharedFlow<Boolean>()

    fun refreshList(forceServer: Boolean) {
        // Same pattern as switchTab: forceServer reaches collectors unchanged and is lost if none
        // is collecting.
        viewModelScope.launch { refreshSignals.emit(forceServer) }
    }

    var hasPendingRefresh = false

    fun initialize(context: Context, args: OrderFileSelectorArgs) {
        launchArgs = args
        // Each ArtworkTradeType maps to one OrderFileType, kept in the given order. An empty
        // showTabs makes the [0] below throw.
        fileTypeTabs.value = args.showTabs.map {
            when (it) {
                ArtworkTradeType.ARTWORK_SOLD -> OrderFileType.ORDER_FILE_SOLD
                ArtworkTradeType.ARTWORK_BOUGHT -> OrderFileType.ORDER_FILE_BOUGHT
            }
        }.map { Tab(it.id, it.title) }
        selectedFileType.value = fileTypeTabs.value[0]

        // With onlyShowFinalArtwork the only choice is FINAL. Otherwise ALL comes first and
        // becomes the default, and titles are read from resources through context.
        val statusFilters = if (args.onlyShowFinalArtwork) {
            listOf(OrderTab.FINAL)
        } else {
            listOf(OrderTab.ALL, OrderTab.FINAL)
        }
        val themedTabs = statusFilters.map { Tab(it.id, context.getString(it.titleResId)) }
        statusTabs.value = themedTabs
        selectedStatusTab.value = themedTabs[0]

        // The filter bar gets the same tabs. The sold loader reads selectedFilterTab, while the
        // bought loader reads selectedStatusTab.
        filterTabs.value = themedTabs
        selectedFilterTab.value = themedTabs[0]

        // These visibility flags are copied straight from the launch args.
        filterTabsVisible.value = args.isWatermarkSelected
        statusTabsVisible.value = args.showWatermarkCheckBox
        searchVisible.value = args.useAppWatermark
    }

    /**
     * The when has no else, so it covers every OrderTab value. Only FINAL asks the server for
     * final files; ALL, null, or an id that matched no tab all mean all files.
     */
    private fun isFinalTab(secondaryTab: OrderTab?): Boolean = when (secondaryTab) {
        OrderTab.FINAL -> true
        null, OrderTab.ALL -> false
    }

    val statusTabsVisible: MutableState<Boolean> = mutableStateOf(false)
    val filterTabsVisible: MutableState<Boolean> = mutableStateOf(false)
    val searchVisible: MutableState<Boolean> = mutableStateOf(false)

    val artworkPages: SnapshotStateList<OrderFileItem> = mutableStateListOf()

    // ── Paging flows ──────────────────────────────────────────────────

    /** Bought order files (买到的); only images are kept. */
    val boughtPagingFlow: Flow<PagingData<OrderFileItem>> =
        Pager(
            config = PagingConfigs.createConfig(12),
            pagingSourceFactory = {
                object : SinceIdPagingSource<OrderFileItem>() {
                    override suspend fun fetchPage(
                        sinceId: String?,
                        pageSize: Int
                    ): PagingSource.LoadResult<String, OrderFileItem> {
                        // The final flag goes to the server; the page keeps only the files the
                        // image viewer can show (the selector's choices are opened as images).
                        val finalOnly = isFinalTab(
                            selectedStatusTab.value?.id
                                ?.let { id -> OrderTab.entries.find { it.id == id } })
                        // data!! throws if the unwrapped result carries no data.
                        val payload = unwrapResult(
                            ArtworkOrderApi.listBoughtOrderFiles(finalOnly, sinceId, pageSize)
                        ).data!!
                        val items = payload.orderFiles
                            .filter { it.isPreviewable }
                            .map { OrderFileItem(it) }
                        // An empty page ends paging.
                        return PagingSource.LoadResult.Page(
                            items,
                            null,
                            if (payload.orderFiles.isEmpty()) null else payload.cursor
                        )
                    }
                }
            }
        ).flow.cachedIn(viewModelScope)

    /** Sold order files (卖出的); only images are kept. */
    val soldPagingFlow: Flow<PagingData<OrderFileItem>> =
        Pager(
            config = PagingConfigs.createConfig(12),
            pagingSourceFactory = {
                object : SinceIdPagingSource<OrderFileItem>() {
                    override suspend fun fetchPage(
                        sinceId: String?,
                        pageSize: Int
                    ): PagingSource.LoadResult<String, OrderFileItem> {
                        // Unlike the bought loader, the final flag here comes from
                        // selectedFilterTab rather than selectedStatusTab.
                        val finalOnly = isFinalTab(
                            selectedFilterTab.value?.id
                                ?.let { id -> OrderTab.entries.find { it.id == id } })
                        val payload = unwrapResult(
                            ArtworkOrderApi.listSoldOrderFiles(finalOnly, sinceId, pageSize)
                        ).data!!
                        val items = payload.orderFiles
                            .filter { it.isPreviewable }
                            .map { OrderFileItem(it) }
                        // An empty page ends paging.
                        return PagingSource.LoadResult.Page(
                            items,
                            null,
                            if (payload.orderFiles.isEmpty()) null else payload.cursor
                        )
                    }
                }
            }
        ).flow.cachedIn(viewModelScope)

}
