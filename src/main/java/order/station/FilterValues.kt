package order.station

import androidx.compose.runtime.mutableStateMapOf
import app.dialog.GroupInfo
import app.order.file.OrderFilterType
import app.order.file.OrderStarFilter
import ordering.OrderBy

/**
 * The sold-orders filter panel: its groups (sort order, starred filter) and the chosen option of
 * each, the first option of a group being its default.
 */
class FilterValues {
    val groups = listOf(
        GroupInfo(
            OrderFilterType.ORDER_TYPE.id,
            OrderFilterType.ORDER_TYPE.title,
            OrderBy.entries.map { GroupInfo.Option(it.id, it.label) },
        ),
        GroupInfo(
            OrderFilterType.STARRED_TYPE.id,
            OrderFilterType.STARRED_TYPE.title,
            OrderStarFilter.entries.map { GroupInfo.Option(it.id, it.showName) },
        ),
    )

    private val defaults = groups.associate { it.id to it.items.first().id!! }

    val selectedOptions = mutableStateMapOf<String, String>().apply { putAll(defaults) }

    val values: Map<String, String> get() = selectedOptions

    val isDefault: Boolean get() = defaults.all { (group, option) -> selectedOptions[group] == option }

    fun apply(options: Map<String, String>) {
        selectedOptions.putAll(options)
    }
}
