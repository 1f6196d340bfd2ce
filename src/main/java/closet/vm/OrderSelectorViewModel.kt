/*
 * Backs a picker where the user selects paid product orders or published project orders to import,
 * into the closet or into a community feed post depending on sourceType. Two paged flows are
 * created lazily and cached in viewModelScope, and each page source reads sourceType and
 * filterEnabled when the pager builds it. addOrder and addProject toggle entries in selectedItems,
 * with checkCanAdd enforcing the image-artwork rule and selectedLimit. Refusals go out as
 * ToastEvent values on events, which also carries tab selections.
 */
package closet.vm

import androidx.annotation.StringRes
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.mutableStateMapOf
import androidx.compose.runtime.mutableStateOf
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import androidx.paging.Pager
import androidx.paging.PagingData
import androidx.paging.cachedIn
import app.common.formatCurrencyValue
import app.layout.Tab
import app.media2.MediaManagement
import ordertype.OrderType
import closet.vm.OrderType as OrderTab
import app.orderlist.BuyerOrderListSource
import app.paging.PagingConfigs
import app.projects.PublishedProjectItemState
import app.projects.PublishedProjectListSource
import app.route.ClosetRouter
import com.netease.huajia.R
import com.netease.huajia.product_order_list.model.Order
import kotlinx.coroutines.channels.BufferOverflow
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.launch

private typealias OrderSource = BuyerOrderListSource
private typealias ProjectSource = PublishedProjectListSource

class OrderSelectorViewModel : ViewModel() {

    companion object

    /**
     * One tab per OrderTab constant, built from its id and title.
     */
    val tabs: MutableState<List<Tab>> = mutableStateOf(OrderTab.values().map { Tab(id = it.id, name = it.title) })
    val selectedTab = mutableStateOf<Tab?>(null)
    /**
     * Only the CLOSET_IMPORT sources read this, and only when a source is built, so a change
     * applies the next time the pager creates a source.
     */
    val filterEnabled = mutableStateOf(true)
    /**
     * Null means no cap. A value of 1 means single selection, where a new pick replaces the
     * previous one instead of counting toward the limit.
     */
    var selectedLimit: Int? = null
    var sourceType: ClosetRouter.ImportScene = ClosetRouter.ImportScene.CLOSET_IMPORT
    /**
     * Starts with one false entry per tab id.
     */
    val checkedMap = mutableStateMapOf<String, Boolean>().also { map -> map.putAll(tabs.value.associate { it.id to false }) }
    /**
     * With no replay and three extra buffer slots that drop the oldest event when full, emit never
     * suspends, but events beyond three that no collector has taken are lost.
     */
    val events: MutableSharedFlow<ToastEvent> =
        MutableSharedFlow(extraBufferCapacity = 3, onBufferOverflow = BufferOverflow.DROP_OLDEST)

    /**
     * lazy defers pager creation until the first access. cachedIn then shares the loaded pages
     * among collectors for the lifetime of the view model.
     */
    val ordersFlow: Flow<PagingData<Order>> by lazy { createOrderPager() }
    val projectsFlow: Flow<PagingData<PublishedProjectItemState>> by lazy { createProjectPager() }
    val selectedItems = mutableStateListOf<ClosetRouter.ClosetMultipleImportOrder>()
    /**
     * The factory lambda runs each time paging needs a new source, so every source sees the
     * current sourceType and filterEnabled.
     */
    private fun createOrderPager(): Flow<PagingData<Order>> =
        Pager(PagingConfigs.createConfig(6)) { buildOrderSource() }.flow
            .cachedIn(viewModelScope)

    private fun createProjectPager(): Flow<PagingData<PublishedProjectItemState>> =
        Pager(PagingConfigs.createConfig(6)) { buildProjectSource() }.flow
            .cachedIn(viewModelScope)

    private fun buildOrderSource(): OrderSource =
        when (sourceType) {
            // Closet import requests orders for closet import and applies the imported-order
            // filter. Community feed sets only the feed flag and leaves both closet flags null.
            ClosetRouter.ImportScene.CLOSET_IMPORT ->
                OrderSource(
                    null,
                    null,
                    fromClosetImport = true,
                    filterImportedClosetOrders = filterEnabled.value,
                    forCommunityFeed = null,
                    false,
                    { },
                )
            ClosetRouter.ImportScene.COMMUNITY_FEED ->
                OrderSource(
                    null,
                    null,
                    fromClosetImport = null,
                    filterImportedClosetOrders = null,
                    forCommunityFeed = true,
                    false,
                    { },
                )
        }

    private fun buildProjectSource(): ProjectSource =
        when (sourceType) {
            // Mirrors the order source: closet import applies filterEnabled, while community feed
            // sets only forCommunityPost.
            ClosetRouter.ImportScene.CLOSET_IMPORT ->
                ProjectSource(
                    null,
                    fromClosetImport = true,
                    null,
                    filterImportedClosetProjects = filterEnabled.value,
                    forCommunityPost = null,
                    { _, _ -> },
                    false,
                    { },
                )
            ClosetRouter.ImportScene.COMMUNITY_FEED ->
                ProjectSource(
                    null,
                    fromClosetImport = null,
                    null,
                    filterImportedClosetProjects = null,
                    forCommunityPost = true,
                    { _, _ -> },
                    false,
                    { },
                )
        }

    /**
     * emit is a suspend call, so it runs in a coroutine. The vararg arguments are stored as a list
     * for formatting the string later.
     */
    private fun toastRes(@StringRes resId: Int, vararg args: Any) {
        viewModelScope.launch {
            events.emit(ToastEvent.ToastRes(resId, args.asList()))
        }
    }

    /**
     * Checks run in order and the first failure shows its toast. Closet import requires image
     * artwork, and null counts as none. Example: with a limit of 3 and three items selected, the
     * limit toast shows 3 and the method returns false. A limit of 1 skips this check because the
     * add clears the list first.
     */
    private fun checkCanAdd(hasImageArtwork: Boolean?): Boolean {
        if (sourceType == ClosetRouter.ImportScene.CLOSET_IMPORT && hasImageArtwork != true) {
            toastRes(R.string.closet_import_requires_image_artwork)
            return false
        }
        val limit = selectedLimit
        if (limit != null && !isSingleSelection() && selectedItems.size >= limit) {
            toastRes(R.string.selection_limit_reached, limit)
            return false
        }
        return true
    }

    private fun isSingleSelection(): Boolean = selectedLimit == 1

    /**
     * A tap toggles the order. If an entry with the same orderId exists it is removed and nothing
     * else happens; otherwise the order is added after checkCanAdd passes.
     */
    fun addOrder(order: Order) {
        // 点击时先尝试移除
        val removed = selectedItems.removeAll { it.orderId == order.orderId }

        // 如果不是移除动作，那我们就要判断是否能添加
        if (!removed) {
            if (!checkCanAdd(order.hasImageArtwork)) return
            if (isSingleSelection()) {
                selectedItems.clear()
            }

            // Copies the last image file with its extension taken from the lenient media type,
            // which may be null. When there is no image file, the cover list is empty.
            val imageFile = order.lastImageOrderFile
                ?.copy(fileExtension = order.lastImageOrderFile?.mediaTypeLenient?.extension)
            // The cover is marked as a private URL and carries no goods cover id. The price is
            // stored both in cents and as formatted currency, and the entry is tagged
            // PRODUCT_ORDER.
            selectedItems.add(
                ClosetRouter.ClosetMultipleImportOrder(
                    coverImages = if (imageFile != null) listOf(
                        ClosetRouter.ClosetGoodsCover(
                            mediaManagement = MediaManagement(media = imageFile),
                            goodsCoverId = null,
                            orderFileId = imageFile.id,
                            isPrivateUrl = true,
                        )
                    ) else emptyList(),
                    orderId = order.orderId,
                    name = order.productOriginalSnapshot.name,
                    payPriceCents = order.resultPriceCents,
                    payPriceCny = formatCurrencyValue(order.resultPriceCents),
                    sellerInfo = order.seller,
                    firstPayTimeSeconds = order.firstPayTimeSeconds,
                    importFrom = OrderType.PRODUCT_ORDER,
                )
            )
        }
    }

    fun addProject(projectState: PublishedProjectItemState) {
        val project = projectState.getProject()
        // A project without an order gives a null key, so this also removes any selected entry
        // whose orderId is null.
        val removed = selectedItems.removeAll { it.orderId == project.order?.id }
        if (removed) return
        if (!checkCanAdd(project.order?.hasImageArtwork)) return
        if (isSingleSelection()) {
            selectedItems.clear()
        }

        val order = project.order
        val imageFile = order?.lastImageOrderFile
            ?.copy(fileExtension = order.lastImageOrderFile?.mediaTypeLenient?.extension)
        // When the project has no order, every order-derived field is null, including both price
        // fields. The name always comes from the commission.
        selectedItems.add(
            ClosetRouter.ClosetMultipleImportOrder(
                coverImages = if (imageFile != null) listOf(
                    ClosetRouter.ClosetGoodsCover(
                        mediaManagement = MediaManagement(media = imageFile),
                        goodsCoverId = null,
                        orderFileId = imageFile.id,
                        isPrivateUrl = true,
                    )
                ) else emptyList(),
                orderId = order?.id,
                name = project.commission.name,
                payPriceCents = order?.payPriceCents,
                payPriceCny = order?.payPriceCents?.let { formatCurrencyValue(it) },
                sellerInfo = order?.selectedArtist,
                firstPayTimeSeconds = order?.firstPayTimeSeconds,
                importFrom = OrderType.PROJECT_ORDER,
            )
        )
    }

    /**
     * Only emits a TabSelected event on events. selectedTab is not changed here.
     */
    suspend fun selectTab(tab: Tab) {
        events.emit(ToastEvent.TabSelected(tab))
    }

    /**
     * Items sent on events. ToastRes pairs a string resource with its format arguments, and
     * TabSelected carries the chosen tab.
     */
    sealed interface ToastEvent {
        data class ToastRes(@StringRes val resId: Int, val formatArgs: List<Any>) : ToastEvent
        class TabSelected(val tab: Tab) : ToastEvent
        /**
         * tab is always null.
         */
        class TabHolder : ToastEvent {
            val tab: Tab? = null
        }

        class ErrorText : ToastEvent {
            val text: String get() = throw NullPointerException()
        }
    }
}
