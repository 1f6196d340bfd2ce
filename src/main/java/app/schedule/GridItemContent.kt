/*
 * Draws one cell of the schedule grid from a padded list of optional day items. A null entry
 * becomes an empty spacer, and a day is drawn as a buyer or seller cell depending on the type of
 * its data. Both day branches build the same optional click handler by wrapping the shared tap
 * callback in a remembered action object. They then pass the four calendar colors to the cell
 * composable under that cell's own parameter names.
 */
package app.schedule

import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.lazy.grid.LazyGridItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import app.schedule.OrderInfoShownMode as ConfigHolder

/**
 * Holds the whole padded list and the display settings, but each call draws only the entry at the
 * index it is given.
 */
internal class GridItemContent(
    private val items: List<DayItem?>,
    private val showPrices: Boolean,
    private val onDayTap: ((dayItem: DayItem) -> Unit)?,
    private val orderInfoShownMode: ConfigHolder,
    private val busyDayColor: Color,
    private val dayTextColor: Color,
    private val busyDayOverlay: Color,
    private val dayOverlay: Color,
) {
    @Composable
    fun RenderGridItem(scope: LazyGridItemScope, index: Int) {
        when (val dayItem = items[index]) {
            // Padding cells before and after the month take up a column's width but draw nothing.
            null -> Spacer(modifier = Modifier.fillMaxWidth())
            is DayItem -> when (dayItem.data) {
                is BuyerScheduleCalendarData -> {
                    val modifier = Modifier.fillMaxWidth()
                    // A day gets a click handler only when prices are shown or the day is the
                    // selected one, and a callback exists; otherwise onClick is null. The remember
                    // call, keyed on the callback and the item, keeps the same action object
                    // across recompositions while both stay equal.
                    val onDaySelect =
                        if ((showPrices || dayItem.isSelected) && onDayTap != null) remember(onDayTap, dayItem) {
                            DaySelectAction(
                                onSelect = onDayTap,
                                dayItem = dayItem
                            )
                        } else null
                    // busyDayColor and busyDayOverlay go to color3 and color4, while dayTextColor
                    // and dayOverlay go to color1 and color2.
                    BuyerDateItem(
                        itemState = dayItem,
                        orderInfoShownMode = orderInfoShownMode,
                        color3 = busyDayColor,
                        color1 = dayTextColor,
                        color4 = busyDayOverlay,
                        color2 = dayOverlay,
                        modifier = modifier,
                        onClick = onDaySelect,
                    )
                }
                is SellerScheduleCalendarData -> {
                    val modifier = Modifier.fillMaxWidth()
                    val onDaySelect =
                        if ((showPrices || dayItem.isSelected) && onDayTap != null) remember(onDayTap, dayItem) {
                            DayTapAction(
                                onTap = onDayTap,
                                dayItem = dayItem
                            )
                        } else null
                    // The same four colors map here to the disabled and normal border and
                    // background slots, in the same order as the buyer branch.
                    SellerDateItem(
                        itemState = dayItem,
                        orderInfoShownMode = orderInfoShownMode,
                        disabledBorderColor = busyDayColor,
                        borderColor = dayTextColor,
                        disabledBackgroundColor = busyDayOverlay,
                        backgroundColor = dayOverlay,
                        modifier = modifier,
                        onClick = onDaySelect,
                    )
                }
            }
        }
    }
}
