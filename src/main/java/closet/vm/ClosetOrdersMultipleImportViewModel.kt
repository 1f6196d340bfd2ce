/*
 * Keeps an editable list of orders for a batch import into a closet, checks them and sends them to
 * ShowcaseApi.createGoodsFromOrders. loadOrders must run first, because it stores the closet id
 * that multipleImport needs and fills the observable order list. Rename, price, cover and delete
 * edits each swap one entry in that list and set hasChanges, which checkUnsavedChanges reads
 * before the screen exits. Toasts and navigation signals go to the UI as Event values on a shared
 * flow, while loading is on only for the length of multipleImport.
 */
package closet.vm

import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.mutableStateOf
import androidx.lifecycle.ViewModel
import app.common.formatCurrencyValue
import app.common.toCentsOrNull
import app.media2.MediaManagement
import app.network.AlertResult
import app.network.MiscError
import app.network.OkResponse
import app.route.ClosetRouter.ClosetGoodsCover
import app.route.ClosetRouter.ClosetMultipleImportArgs
import app.route.ClosetRouter.ClosetMultipleImportOrder
import com.netease.huajia.closet.model.GoodsCoverUploadParams
import com.netease.huajia.media_manager.model.Media
import kotlinx.coroutines.channels.BufferOverflow
import kotlinx.coroutines.flow.MutableSharedFlow
import ordertype.OrderType
import showcase.api.ShowcaseApi
import showcase.api.ShowcaseApi.GoodsOrderItem

class ClosetOrdersMultipleImportViewModel : ViewModel() {

    companion object

    sealed interface Event {
        data class ShowToast(val message: String) : Event
        object OrdersEmptied : Event
        object ImportFinished : Event
        object ItemImportLimit : Event
        data class PickCoverFromProjectOrderFiles(val orderId: String) : Event
        data class PickCoverFromProductOrderFiles(val orderId: String) : Event
    }

    private var projectId: String? = null

    /**
     * Set by each edit method and read by checkUnsavedChanges; nothing in this class sets it back
     * to false.
     */
    private var hasChanges = false

    val orders =
        mutableStateListOf<ClosetMultipleImportOrder>()

    val selectedOrder = mutableStateOf<ClosetMultipleImportOrder?>(null)

    val pendingDelete =
        mutableStateOf<ClosetMultipleImportOrder?>(null)

    val exitDialogVisible = mutableStateOf(false)

    val loading = mutableStateOf(false)

    /**
     * With no replay and five extra slots that drop the oldest entry on overflow, emit never
     * suspends, and events sent while nobody collects are lost.
     */
    val events = MutableSharedFlow<Event>(
        extraBufferCapacity = 5,
        onBufferOverflow = BufferOverflow.DROP_OLDEST
    )

    private fun hideLoading() {
        loading.value = false
    }

    private fun showLoading() {
        loading.value = true
    }

    private suspend fun showToast(message: String) {
        events.emit(Event.ShowToast(message))
    }

    /**
     * Returns true and opens the exit dialog when edits exist, so the caller can hold back
     * navigation until the user confirms.
     */
    fun checkUnsavedChanges(): Boolean {
        if (hasChanges) {
            exitDialogVisible.value = true
        }
        return hasChanges
    }

    /**
     * Removes the order held in pendingDelete and clears it, so a second call does nothing;
     * OrdersEmptied fires only when the last order is removed.
     */
    suspend fun deleteOrder() {
        val pendingOrder = pendingDelete.value
            ?: return
        orders.remove(pendingOrder)
        pendingDelete.value = null

        if (orders.isEmpty()) {
            notifyOrdersEmpty()
        }

        hasChanges = true
    }

    suspend fun notifyOrdersEmpty() {
        events.emit(Event.OrdersEmptied)
    }

    fun loadOrders(
        args: ClosetMultipleImportArgs
    ) {
        projectId = args.closetId
        orders.clear()
        for (order in args.orders) {
            // Null, zero and negative prices are kept unchanged.
            val price = order.payPriceCents
            // Positive prices are rounded down and their display text rebuilt
            val normalizedOrder = if (price != null && price > 0) {
                val roundedPrice = PriceRounder.roundDownPrice(price)
                order.copy(
                    payPriceCents = roundedPrice,
                    payPriceCny = formatCurrencyValue(roundedPrice)
                )
            } else order
            orders.add(normalizedOrder)
        }
    }

    suspend fun multipleImport() {
        showLoading()
        // Copied to a local so the null check smart-casts the mutable property.
        val projectId = projectId
        if (projectId == null) {
            hideLoading()
            return
        }

        // forEach is inline, so a plain return leaves multipleImport after the toast, while
        // return@forEach only skips the zero-price check for that order. The first blank name
        // stops the run before any later order is checked, and negative prices pass.
        orders.forEach { order ->
            if (order.name.isNullOrBlank()) {
                showToast("请填写名称")
                hideLoading()
                return
            }
            if (order.payPriceCents == null) {
                return@forEach
            }
            if (order.payPriceCents == 0L) {
                showToast("价格不可为0")
                hideLoading()
                return
            }
        }

        // Validation above ensures every name is non-blank, so name!! cannot throw here;
        // an order with null covers is sent with an empty cover list.
        val items = orders.map { order ->
            GoodsOrderItem(
                name = order.name!!,
                priceCents = order.payPriceCents,
                order.orderId,
                order.importFrom,
                order.coverImages.orEmpty().map { cover ->
                    val media = cover.mediaManagement.media
                    // Only the private URL is filled. A cover without media is sent with size 0
                    // and an empty MIME type.
                    GoodsCoverUploadParams(
                        publicFileUrl = null,
                        privateFileUrl = media?.url,
                        fileWidth = media?.imageWidth,
                        fileHeight = media?.imageHeight,
                        fileSize = media?.size ?: 0L,
                        mimeType = media?.mimeType ?: "",
                        orderFileId = cover.orderFileId,
                        goodsCoverId = cover.goodsCoverId
                    )
                })
        }

        // Every branch clears loading. A MiscError whose extra is "item_import_limit" emits
        // ItemImportLimit before its toast.
        when (val result = ShowcaseApi.createGoodsFromOrders(projectId, items)) {
            is OkResponse -> {
                showToast("导入成功")
                events.emit(Event.ImportFinished)
                hideLoading()
                return
            }

            is MiscError -> {
                if (result.extra as? String == "item_import_limit") {
                    events.emit(Event.ItemImportLimit)
                }
                showToast(result.message)
                hideLoading()
                return
            }

            is AlertResult -> {
                showToast(result.message)
                hideLoading()
                return
            }
        }
    }

    /**
     * Orders without an orderId are ignored. For OTHERS or a null source, selectedOrder is still
     * set but no picker event is sent.
     */
    suspend fun pickCover(order: ClosetMultipleImportOrder) {
        val orderId = order.orderId
            ?: return
        selectedOrder.value = order
        when (order.importFrom) {
            OrderType.PRODUCT_ORDER -> {
                events.emit(Event.PickCoverFromProductOrderFiles(orderId))

            }

            OrderType.PROJECT_ORDER -> {
                events.emit(Event.PickCoverFromProjectOrderFiles(orderId))
            }
            OrderType.OTHERS, null -> Unit

        }
    }

    /**
     * indexOf uses data-class equality, so the first equal entry is updated; an order that matches
     * no entry is ignored. All existing covers are replaced by a single cover built from the
     * picked media.
     */
    fun replaceCover(order: ClosetMultipleImportOrder, media: Media) {
        val index = orders.indexOf(order)
        if (index == -1) {
            return
        }

        val updatedOrder = orders[index].copy(
            coverImages = listOf(
                ClosetGoodsCover(
                    MediaManagement(media = media),
                    media.id,
                    null,
                    true
                ))
        )
        orders.set(index, updatedOrder)
        selectedOrder.value = null

        hasChanges = true
    }

    fun renameOrder(order: ClosetMultipleImportOrder, newName: String?) {
        val index = orders.indexOf(order)
        if (index == -1) {
            return
        }

        val currentOrder = orders[index]
        orders.set(index, currentOrder.copy(name = newName))

        hasChanges = true
    }

    /**
     * The raw text is kept as payPriceCny. When toCentsOrNull returns null, the order counts as
     * having no price and passes the checks in multipleImport.
     */
    fun updatePrice(order: ClosetMultipleImportOrder, newPriceCents: String?) {
        val index = orders.indexOf(order)
        if (index == -1) {
            return
        }

        val currentOrder = orders[index]
        orders.set(index, currentOrder.copy(
            payPriceCents = newPriceCents?.toCentsOrNull(),
            payPriceCny = newPriceCents
        ))

        hasChanges = true
    }
}
