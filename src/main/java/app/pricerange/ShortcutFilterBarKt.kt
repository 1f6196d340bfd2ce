/*
 * Draws a horizontally scrolling row of shortcut filter chips and, below it, a panel for list,
 * cascader and price-range choices when one of this bar's chips is expanded. The caller owns
 * ShortcutFilterState: each chip tap or panel action takes a value returned by a method on the
 * current state, hands it to onStateChange, and on most paths then calls onQueryChanged.
 * handleItemClick sorts taps into three kinds: expandable items, linked value items and plain
 * toggles. A random bar key is kept in the state, so several bars can share one state while only
 * the bar that expanded an item draws its panel. Tracking events are sent only when pageReferer is
 * non-null.
 */
package app.pricerange

import android.content.Context
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.items
import androidx.compose.material.Icon
import androidx.compose.material.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.rotate
import androidx.compose.ui.layout.onGloballyPositioned
import androidx.compose.ui.layout.positionInRoot
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import com.netease.huajia.filter.model.ShortcutItem
import app.category.Category as ProjectInviteInfo
import app.common.formatCurrencyWithoutSpacing
import app.common.showToast
import app.tracking.EventTracker
import app.theme.AppTheme
import compose.withAlpha
import app.tag.QuicklyFilterTag
import filter.select.CascaderSelectedItem as CascaderSelection
import com.netease.huajia.R
import filter.select.ShortcutFilterState
import java.util.UUID

/**
 * 快捷筛选栏。
 * 调用方需提供 items 列表、状态更新及值变化回调。
 * 当 state.expandedItemId 非空且对应 item 属于本 bar 时，展开区由本函数内部渲染。
 *
 * @param isLinkedItemSelected 判断关联 item 是否"有值"
 * @param onLinkedValueItemClick 关联 item 点击后的回调
 * @param expandable 是否允许展开面板
 */
@Composable
fun ShortcutFilterBar(
    items: List<ShortcutItem>,
    state: ShortcutFilterState,
    onStateChange: (ShortcutFilterState) -> Unit,
    modifier: Modifier = Modifier,
    contentPadding: PaddingValues = PaddingValues(0.dp),
    onValueItemClick: (ShortcutItem) -> Unit = {},
    onQueryChanged: () -> Unit = {},
    getRange: (String) -> Pair<Long, Long?>? = { null },
    onRangeChanged: (String, Long, Long?) -> Unit = { _, _, _ -> },
    onTextChanged: (String) -> Unit = {},
    isLinkedItemSelected: (ShortcutItem) -> Boolean,
    onLinkedValueItemClick: (ShortcutItem) -> Unit,
    expandable: Boolean = true,
    /** 埋点来源页面，为 null 时不打点 */
    pageReferer: ProjectInviteInfo?,
) {
    // An empty list draws nothing at all, not even the outer Box, so the modifier and padding take
    // no space.
    if (items.isEmpty()) return
    val context = LocalContext.current
    // 筛选栏底部在根布局中的位置（px），用于定位展开面板
    var barBottom by remember { mutableIntStateOf(0) }
    // The key is made again whenever items changes. An expansion recorded under the old key then
    // no longer matches expandedByBarKey, so its panel stops being drawn.
    val barKey = remember(items) { UUID.randomUUID().toString() }
    Box(modifier = modifier.fillMaxWidth()) {
        // On each layout, barBottom is set to the row's bottom edge in root pixels. For example, y
        // = 200 and height = 48 give 248.
        LazyRow(
            modifier = Modifier
                .fillMaxWidth()
                .onGloballyPositioned { coordinates ->
                    barBottom = (coordinates.positionInRoot().y + coordinates.size.height).toInt()
                },
            contentPadding = contentPadding,
            horizontalArrangement = Arrangement.spacedBy(8.dp),
        ) {
            // LazyRow needs unique keys, so item ids must be unique. A duplicate id makes LazyRow
            // throw.
            items(
                items = items,
                key = { it.id },
            ) { item ->
                val isSelected = if (item.hasValue) isLinkedItemSelected(item) else state.isItemSelected(item.id, items)
                // For hasValue items, isLinkedItemSelected decides selection. Other items ask the
                // state, which is given the whole items list.
                ShortcutChip(
                    item = item,
                    selected = isSelected,
                    expanded = state.isExpanded(item.id),
                    onClick = {
                        handleItemClick(
                            item = item,
                            state = state,
                            barKey = barKey,
                            context = context,
                            pageReferer = pageReferer,
                            onStateChange = onStateChange,
                            onValueItemClick = onValueItemClick,
                            onQueryChanged = onQueryChanged,
                            onLinkedValueItemClick = onLinkedValueItemClick,
                            isLinkedItemSelected = isLinkedItemSelected,
                        )
                    },
                )
            }
        }

        // 展开区：expandable=true 且展开的是本 bar 的子项时渲染
        val expandedId = state.expandedItemId
        // With expandable = false no panel is drawn. handleItemClick still calls expandItem, so
        // the state records the expansion and the chip arrow still turns.
        if (expandedId != null && expandable && state.expandedByBarKey == barKey) {
            val expandedItem = items.firstOrNull { it.id == expandedId }
            // An id that is missing from this list, or an item without selectable values, draws
            // nothing even though the state says it is expanded.
            if (expandedItem != null && expandedItem.hasSelectableValues) {
                // A missing cascaderValue or a null limit falls back to 3. The same limit goes to
                // the toast text and to both cascader select calls.
                val limit = expandedItem.cascaderValue?.limit ?: 3
                val selectedIds = state.getCascaderSelections(expandedId)
                // The bar's bottom, converted from pixels to dp, is passed as the panel's height.
                val barBottomDp = with(LocalDensity.current) { barBottom.toDp() }
                val range = getRange(expandedId)
                val listIndex = state.getListSelection(expandedId)
                val currentIndex = state.currentIndex
                // Each callback below works on the state, selectedIds and currentIndex captured in
                // this composition. It builds its new value from that snapshot, not from anything
                // changed since.
                ShortcutExpansionPanel(
                    item = expandedItem,
                    height = barBottomDp,
                    selectedListIndex = listIndex,
                    onListSelect = { index ->
                        onStateChange(state.selectListOption(expandedId, index))
                        if (pageReferer != null) {
                            // A list choice is logged with both prices null. The panel is not
                            // collapsed here; only the state returned by selectListOption is sent.
                            EventTracker.logQuickSiftClick(
                                context = context,
                                comeFrom = pageReferer,
                                selectedFilter = expandedItem.title,
                                minPriceCny = null,
                                maxPriceCny = null
                            )
                        }
                        onQueryChanged()
                    },
                    priceRange = range,
                    onPriceRangeChange = { min, max ->
                        onRangeChanged(expandedId, min, max)
                        // 收起面板
                        onStateChange(state.collapse())
                        // 埋点
                        if (pageReferer != null) {
                            // Prices go through formatCurrencyWithoutSpacing, and an open upper
                            // bound (max null) is logged as null. This path calls neither
                            // onQueryChanged nor onTextChanged, so onRangeChanged is the caller's
                            // only notice.
                            EventTracker.logQuickSiftClick(
                                context = context,
                                comeFrom = pageReferer,
                                selectedFilter = expandedItem.title,
                                minPriceCny = min.formatCurrencyWithoutSpacing(),
                                maxPriceCny = max?.formatCurrencyWithoutSpacing()
                            )
                        }
                    },
                    onPriceConfirm = {
                        onStateChange(state.collapse())
                        onTextChanged(expandedId)
                    },
                    selectedItems = selectedIds,
                    selectedParentIndex = currentIndex,
                    onParentSelect = { index ->
                        val option = expandedItem.cascaderValue?.options?.getOrNull(index)
                        val hasChildren = option?.hasChildren() ?: false
                        val result = state.selectCascaderOption(expandedId, index, hasChildren, limit)
                        if (result.isLimitReached) {
                            // The toast shows the limit, but result.newState is still passed on,
                            // whatever selectCascaderOption returned.
                            context.showToast(context.getString(R.string.filter_select_limit_toast, limit))
                        }
                        onStateChange(result.newState)
                    },
                    onChildSelect = { index ->
                        // 已达上限且该项未选中时提示
                        if (index != 0 && state.isCascaderFull(expandedId, limit)) {
                            // The check is skipped for child index 0 and runs only when the
                            // cascader is full. A pair already in selectedIds (current parent,
                            // this child) is let through, while a new pair is blocked.
                            val isCurrentlySelected = selectedIds.contains(CascaderSelection(state.currentIndex, index))
                            if (!isCurrentlySelected) {
                                context.showToast(context.getString(R.string.filter_select_limit_toast, limit))
                                // This returns from the lambda only, so onStateChange is not
                                // called and the state stays as it was.
                                return@ShortcutExpansionPanel
                            }
                        }
                        onStateChange(state.selectCascaderChild(expandedId, index, limit))
                    },
                    onTagRemove = { index, value ->
                        onStateChange(state.deselectCascaderOption(expandedId, index, value))
                    },
                    onConfirm = {
                        onStateChange(state.collapseAll())
                        if (pageReferer != null) {
                            EventTracker.logQuickSiftClick(
                                context = context,
                                comeFrom = pageReferer,
                                selectedFilter = expandedItem.title,
                                minPriceCny = null,
                                maxPriceCny = null
                            )
                        }
                        onQueryChanged()
                    },
                    onReset = {
                        onStateChange(state.removeItem(expandedId))
                        onQueryChanged()
                    },
                    onDismiss = {
                        onStateChange(state.collapse())
                    },
                )
            }
        }
    }
}

/**
 * Wraps QuicklyFilterTag with fixed padding and text style. Only items with selectable values get
 * the arrow as trailing content; for other items the content is null.
 */
@Composable
private fun ShortcutChip(
    item: ShortcutItem,
    selected: Boolean,
    expanded: Boolean,
    onClick: () -> Unit,
) {
    QuicklyFilterTag(
        enabled = selected,
        title = item.title,
        style = item.style,
        paddingHorizontal = 8.dp,
        paddingVertical = 3.dp,
        textStyle = MaterialTheme.typography.body2,
        content = if (item.hasSelectableValues) {
            {
                ExpandArrowIcon(
                    expanded = expanded,
                    selected = selected,
                )
            }
        } else null,
        onClick = onClick,
    )
}

/**
 * The order of the when branches matters. An item that has both selectable values and hasValue
 * takes the expand branch and never reaches the linked-value callbacks.
 */
private fun handleItemClick(
    item: ShortcutItem,
    state: ShortcutFilterState,
    barKey: String,
    context: Context,
    pageReferer: ProjectInviteInfo?,
    onStateChange: (ShortcutFilterState) -> Unit,
    onValueItemClick: (ShortcutItem) -> Unit,
    onQueryChanged: () -> Unit,
    onLinkedValueItemClick: (ShortcutItem) -> Unit,
    isLinkedItemSelected: (ShortcutItem) -> Boolean,
) {
    when {
        // Expanding only updates the state, with this bar's key. It sends no tracking event and
        // does not call onQueryChanged.
        item.hasSelectableValues -> {
            onStateChange(state.expandItem(item.id, barKey))
        }
        item.hasValue -> {
            // The selection is read before onLinkedValueItemClick runs, so the event is logged
            // only for a tap that turns the item on. For example, false before the tap gives one
            // event.
            val wasSelected = isLinkedItemSelected(item)
            onLinkedValueItemClick(item)
            // 埋点：点击前未选中时打点
            if (pageReferer != null && !wasSelected) {
                EventTracker.logQuickSiftClick(
                    context = context,
                    comeFrom = pageReferer,
                    selectedFilter = item.title,
                    minPriceCny = null,
                    maxPriceCny = null
                )
            }
            onQueryChanged()
        }
        else -> {
            // The toggled state is kept so the tracking check below sees the value after the tap,
            // not the state captured before it.
            val newState = state.toggleSelected(item.id)
            onStateChange(newState)
            // onValueItemClick runs after onStateChange, so the caller has the new state when it
            // handles the item.
            onValueItemClick(item)
            // 埋点：切换为选中时打点
            if (pageReferer != null && newState.isSelected(item.id)) {
                // Here selection is read with isSelected(id), while the chip row uses
                // isItemSelected(id, items). The tracking check and the chip's look come from
                // these two different calls.
                EventTracker.logQuickSiftClick(
                    context = context,
                    comeFrom = pageReferer,
                    selectedFilter = item.title,
                    minPriceCny = null,
                    maxPriceCny = null
                )
            }
            // Linked and plain taps both end with onQueryChanged, after any tracking event.
            onQueryChanged()
        }
    }
}

@Composable
private fun ExpandArrowIcon(
    expanded: Boolean,
    selected: Boolean,
) {
    // The arrow takes the primary colour when the chip is selected. Otherwise it uses onSurface at
    // the theme's secondary text alpha.
    val tint = if (selected) {
        MaterialTheme.colors.primary
    } else {
        MaterialTheme.colors.onSurface.withAlpha(AppTheme.textAlphaOnBackground.secondary)
    }
    // When expanded, the arrow is turned 180 degrees so it points up. It has no content
    // description, so accessibility services skip it.
    Icon(
        painter = painterResource(R.drawable.ic_arrow_down),
        contentDescription = null,
        modifier = Modifier
            .size(12.dp)
            .rotate(if (expanded) 180f else 0f),
        tint = tint,
    )
}
