/*
 * Tracks the chosen sort order for the buyer order list and saves each choice through
 * ProductOrderSettings.
 */
package order.station

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import ordering.OrderBy
import order.settings.ProductOrderSettings
import sortorder.SortOrderTypeItem

class SortState {

    val items: List<SortOrderTypeItem> =
        listOf(OrderBy.ORDER_TIME, OrderBy.DEADLINE).map {
            SortOrderTypeItem(
                id = it.id,
                name = it.label,
            )
        }

    private val defaultItem = items[0]

    /**
     * Restores the saved id. An unknown or missing id falls back to ORDER_TIME, which is the first
     * item and the default.
     */
    val selected: MutableState<SortOrderTypeItem> = mutableStateOf(
        items.firstOrNull { it.id == ProductOrderSettings.getSortTypeIdForBuyerList() }
            ?: defaultItem
    )

    /**
     * Updates the state first, then saves the id.
     */
    fun select(newItem: SortOrderTypeItem) {
        selected.value = newItem
        ProductOrderSettings.setSortTypeIdForBuyerList(newItem.id)
    }

    fun isDefaultSelected(): Boolean = selected.value.id == defaultItem.id

}
