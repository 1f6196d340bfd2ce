/*
 * Shows the full secondary-tab panel while tabsExpanded is true: a header with an edit/done
 * button, a four-column grid of tags, and a shaded area below that collapses the panel when
 * tapped. The grid draws from a local snapshot of the secondaryTabList LiveData, not from the
 * LiveData itself. Drag moves rewrite only that snapshot. The new order reaches
 * updateSecondaryTabOrder only when the button leaves edit mode. Tabs whose id matches a main tab
 * are computed by index, cannot be dragged, and show as forbidden in edit mode.
 */
package productarea.ui

import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.foundation.clickable
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.foundation.lazy.grid.rememberLazyGridState
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.scale
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.platform.LocalLayoutDirection
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.button2.AppHollowButton
import app.layout.Tab
import app.list.DraggableItem
import app.list.gridDragGestures
import app.list.rememberGridDragDropState
import app.tag.selectable.AppSelectableTag
import app.tag.selectable.TagSelectStatus
import app.theme.AppTheme
import home_products.viewmodel.HomeProductsState

// 所有频道
@Composable
fun HomeProductExpandSecondaryTabsSelector(
    homeProductsState: HomeProductsState,
    onClick: (Tab) -> Unit
) {
    val tagHPadding = 12.dp
    val tagPadding = 8.dp
    val padding = 16.dp
    val expanded = homeProductsState.tabsExpanded
    val selectedTab = homeProductsState.currentSecondaryTab

    // The snapshot is held apart from the LiveData so drag reorders can change it freely without
    // touching the shared list until they are committed.
    val liveTabs = homeProductsState.secondaryTabList.observeAsState()
    val cachedTabs = remember { mutableStateOf<List<Tab>>(emptyList()) }

    // expanded 或 LiveData 数据变化时，更新一次快照
    LaunchedEffect(expanded.value, liveTabs.value) {
        // Runs when the expanded flag or the LiveData value changes, and replaces the snapshot
        // whenever it differs, with null becoming an empty list. An order that was dragged but not
        // committed is therefore dropped when the panel is reopened or new data arrives.
        if (liveTabs.value != cachedTabs.value) {
            cachedTabs.value = liveTabs.value ?: emptyList()
        }
    }

    // Edit mode lives only in this composable. The button toggles it, a drag start switches it on,
    // and collapsing the panel switches it off.
    val isEditMode = remember { mutableStateOf(false) }

    // 一级 tab 在二级 tab 中的 index 列表 - 只要有一级 tab 就不可选
    val primaryTabs = homeProductsState.mainTabs
    // Maps each main tab to its index in the snapshot, or to -1 when it is absent. With main ids
    // [A, C] and snapshot [A, B, C], the result is [0, 2]. A -1 never equals a grid index, so an
    // absent main tab disables nothing.
    val primaryTabsMap = primaryTabs.map { primary ->
        cachedTabs.value.indexOfFirst { secondary -> secondary.id == primary.id }
    }
    // The drag state keeps the canDrag lambda it was first given. Reading through this holder lets
    // that lambda see the indices recomputed after every reorder.
    val disabledTabs = rememberUpdatedState(primaryTabsMap)
    if (expanded.value) {
        AppTheme {
            Column(
                modifier = Modifier.clickable(enabled = false) { },
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start,
            ) {
                Row(
                    modifier = Modifier
                        .fillMaxWidth()
                        .background(MaterialTheme.colors.surface)
                        .padding(top = tagHPadding, start = tagHPadding, end = tagHPadding),
                    horizontalArrangement = Arrangement.Start,
                    verticalAlignment = Alignment.CenterVertically,
                ) {
                    Row(
                        modifier = Modifier.weight(1f),
                        horizontalArrangement = Arrangement.Start,
                        verticalAlignment = Alignment.Top
                    ) {
                        Text(
                            text = "所有频道",
                            color = MaterialTheme.colors.onSurface,
                            style = AppTheme.text.subtitle1
                        )
                        if (isEditMode.value) {
                            Text(
                                modifier = Modifier.padding(start = 4.dp, top = 0.dp, end = 0.dp, bottom = 0.dp),
                                text = "长按拖拽排序",
                                color = MaterialTheme.colors.primary,
                                style = AppTheme.text.caption
                            )
                        }
                    }

                    // When the button is pressed in edit mode, the current snapshot order is saved
                    // first and edit mode is turned off afterwards.
                    AppHollowButton(
                        text = if (isEditMode.value) "完成" else "编辑",
                        onClick = {
                            if (isEditMode.value) {
                                cachedTabs.value.let {
                                    homeProductsState.updateSecondaryTabOrder(it)
                                }
                            }
                            isEditMode.value = !isEditMode.value
                        }
                    )
                }

                //region tags
                val contentPadding = PaddingValues(horizontal = tagHPadding, vertical = padding)
                val gridState = rememberLazyGridState()
                val direction = LocalLayoutDirection.current
                val density = LocalDensity.current
                // The left content padding of 12dp, converted to pixels, is passed as
                // startThreshold. At density 2 this is 24px.
                val horizontalSpacingPx =
                    with(density) { contentPadding.calculateLeftPadding(direction).toPx() }
                // The top content padding of 16dp, converted to pixels, is passed as endThreshold.
                // At density 2 this is 32px.
                val verticalSpacingPx =
                    with(density) { contentPadding.calculateTopPadding().toPx() }

                val state = rememberGridDragDropState(
                    gridState, onMove = { fromIndex, toIndex ->
                        cachedTabs.value = cachedTabs.value.toMutableList().apply {
                            // The moved item is removed, then inserted at the target index. For
                            // [A, B, C, D] with a move from 0 to 2, removing A gives [B, C, D],
                            // and inserting it gives [B, C, A, D]. A new list is assigned so that
                            // the state change triggers recomposition.
                            add(toIndex, removeAt(fromIndex))
                        }
                    },
                    startThreshold = horizontalSpacingPx,
                    endThreshold = verticalSpacingPx,
                    // 一级 tab 不可拖动
                    canDrag = { index -> index !in disabledTabs.value },
                    onDragStarted = { isEditMode.value = true }
                )

                LazyVerticalGrid(
                    modifier = Modifier
                        .fillMaxWidth()
                        .gridDragGestures(state)
                        .background(MaterialTheme.colors.surface),
                    state = gridState,
                    columns = GridCells.Fixed(4),
                    contentPadding = contentPadding,
                    verticalArrangement = Arrangement.spacedBy(tagPadding),
                    horizontalArrangement = Arrangement.spacedBy(tagPadding)
                ) {
                    // Items are keyed by tab id, so each tag keeps its identity while it moves.
                    // Lazy grids reject duplicate keys, so ids must be unique.
                    cachedTabs.value.let { providers ->
                        items(
                            count = providers.size,
                            key = { index ->
                                providers[index].id
                            }
                        ) { index ->
                            DraggableItem(state, index) { dragging ->
                                val item = providers[index]
                                // A tag being dragged animates up to 1.15 times its size, and back
                                // to 1 when it is released.
                                val scale = animateFloatAsState(if (dragging) 1.15f else 1f, label = "")
                                // In edit mode, main tabs show as forbidden and every other tab as
                                // unselected. Outside edit mode, only the tab equal to
                                // currentSecondaryTab shows as selected.
                                val tagStatus = if (isEditMode.value) {
                                    if (disabledTabs.value.contains(index)) TagSelectStatus.FORBIDDEN
                                    else TagSelectStatus.UNSELECTED
                                } else {
                                    if (selectedTab.value == item) TagSelectStatus.SELECTED else TagSelectStatus.UNSELECTED
                                }
                                // Tag clicks are disabled during edit mode, so onClick fires only
                                // while browsing.
                                AppSelectableTag(
                                    name = item.name,
                                    tagSelectStatus = tagStatus,
                                    onClick = { onClick(item) },
                                    modifier = Modifier
                                        .scale(scale = scale.value),
                                    enabled = !isEditMode.value,
                                    padding = PaddingValues(tagPadding),
                                    textSize = 12.sp
                                )
                            }
                        }
                    }
                }
                //endregion

                // 点击下方空白区域收起
                Box(modifier = Modifier
                    .fillMaxWidth()
                    .weight(1f)
                    .background(MaterialTheme.colors.onSurface.copy(alpha = AppTheme.textAlphaOnBackground.placeholder))
                    .clickable { expanded.value = false }
                )
            }
        }
    } else {
        // Collapsing resets edit mode during composition, so the panel always reopens in browse
        // mode and any uncommitted order is left unsaved.
        isEditMode.value = false
    }
}
