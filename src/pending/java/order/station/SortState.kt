package order.station

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import ordersort.OrderSortType
import order.settings.ProductOrderSettings
import sortorder.SortOrderTypeItem

internal class SortState {

    val items: List<SortOrderTypeItem> =
        listOf(OrderSortType.ORDER_TIME, OrderSortType.DEADLINE).map {
            SortOrderTypeItem(
                itemId = it.id,
                text = it.label,
            )
        }

    /**
     * The first entry, ORDER_TIME, is the fallback when the stored sort id matches no item.
     */
    private val defaultItem = items[0]

    val selected: MutableState<SortOrderTypeItem> = mutableStateOf(
        items.firstOrNull { it.itemId == ProductOrderSettings.getSortTypeIdForBuyerList() }
            ?: defaultItem
    )

    /**
     * Updates the UI state before persisting, so the stored id always follows the latest
     * selection.
     */
    fun select(newItem: SortOrderTypeItem) {
        selected.value = newItem
        ProductOrderSettings.setSortTypeIdForBuyerList(newItem.itemId)
    }

    fun isDefaultSelected(): Boolean = selected.value.itemId == defaultItem.itemId

}
