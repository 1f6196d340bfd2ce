/*
 * Holds the filter panel's two choices, sort order and starred filter, in a Compose state map
 * keyed by filter-type id, and builds the panel's option groups from the same lists. Only the sort
 * choice is saved through ProjectFilterSettings, both when filters are applied and when the
 * initial selection is read back.
 */
package app.projects

import app.cache.user.ProjectFilterSettings
import app.dialog.GroupInfo
import app.order.file.OrderFilterType
import app.order.file.OrderStarFilter
import app.order.types.OrderSort
import androidx.compose.runtime.mutableStateMapOf

/**
 * 筛选面板
 */
class OrderFilterOptions: DualFlagState() {
    private val orderTypes = listOf(OrderSort.DEFAULT, OrderSort.DEADLINE)
    private val starredTypes = listOf(OrderStarFilter.ALL, OrderStarFilter.ONLY_STARRED)
    /**
     * The first entries, DEFAULT sort and ALL starred, are the defaults, and computeVisible
     * compares against them.
     */
    private val defaultOrderType = orderTypes[0]
    private val defaultStarredType = starredTypes[0]

    val filterGroups = listOf(
        GroupInfo(
            id = OrderFilterType.ORDER_TYPE.id,
            title = OrderFilterType.ORDER_TYPE.title,
            items = orderTypes.map { type ->
                GroupInfo.Option(
                    id = type.id,
                    name = type.showName
                )
            }
        ),
        GroupInfo(
            id = OrderFilterType.STARRED_TYPE.id,
            title = OrderFilterType.STARRED_TYPE.title,
            items = starredTypes.map { type ->
                GroupInfo.Option(
                    id = type.id,
                    name = type.showName
                )
            }
        ),
    )

    /**
     * The sort starts from the saved field and falls back to DEFAULT when nothing is saved. The
     * starred choice is not saved, so it always starts as ALL.
     */
    private val selectedOptions =  mutableStateMapOf(
        OrderFilterType.ORDER_TYPE.id to
                (ProjectFilterSettings.receivedSortOrderField.get()?.id ?: defaultOrderType.id),
        OrderFilterType.STARRED_TYPE.id to defaultStarredType.id
    )


    /**
     * True only when both choices still equal their defaults. A missing key gives null, which
     * never equals a default id, so the result is false.
     */
    override fun computeVisible(): Boolean {
        return selectedOptions[OrderFilterType.ORDER_TYPE.id] == defaultOrderType.id
                && selectedOptions[OrderFilterType.STARRED_TYPE.id] == defaultStarredType.id
    }


    /**
     * Replaces the whole map, so any key absent from currentOptionsMap is dropped. If the sort id
     * is missing or matches no OrderSort, null is saved, and the next instance starts from
     * DEFAULT.
     */
    fun applyFilters(currentOptionsMap: Map<String, String>) {
        selectedOptions.clear()
        selectedOptions.putAll(currentOptionsMap)
        ProjectFilterSettings.receivedSortOrderField.set(OrderSort.entries.find { it.id == currentOptionsMap[OrderFilterType.ORDER_TYPE.id] })
    }

    /**
     * Returns the live state map itself, not a copy, so reads observe later applyFilters calls.
     */
    val options get() = selectedOptions
}
