/*
 * Shows a paged list of collected commissions with filter tabs, a sort dialog and an edit mode
 * where items can be selected and their collection cancelled. CommissionState holds the shared
 * data: the paging flow, the tab options and the chosen tab, the sort options, the selected ids,
 * the edit-mode flag and the loading flag. The composables read that state, and the handlers write
 * to it. Picking a tab or a sort option stores the new option and then refreshes the paging items.
 * In edit mode a tap toggles the item's id and recomputes the all-selected flag; outside edit mode
 * it opens the commission detail.
 */
package collection.ui

import android.content.Context
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.paging.LoadState
import androidx.paging.compose.LazyPagingItems
import androidx.paging.compose.collectAsLazyPagingItems
import app.button2.AppCheckBoxIcon
import app.dialog.showLoadingDialog
import app.layout.EmptyLayout
import app.layout.ListPageLoader
import app.layout.LazyVerticalFooterItem
import app.layout.Tab
import app.projects.ui.HomeCommissionListItem
import app.route.CommissionDetailNavigator
import app.ui.spacer.FilledGroupSpacer
import collection.vm.CommissionState
import com.netease.huajia.projects.model.HomeCommission
import com.netease.huajia.R
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import sortorder.SortOrderDialog
import sortorder.SortOrderTypeItem

@Composable
fun CollectedCommissionPage(state: CommissionState) {
    // Collected once and passed to the list, bottom bar and dialog callback, so a refresh from any
    // of them reloads the same list.
    val commissions = state.commissions.collectAsLazyPagingItems()
    Box(contentAlignment = Alignment.TopStart) {
        Column(
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start,
        ) {
            // The weight gives the list all remaining height, which keeps the bottom bar below it.
            Box(modifier = Modifier.weight(1f)) {
                ListPageLoader(
                    items = commissions
                ) {
                    CollectedCommissionTabsAndList(state, commissions)
                }
            }
            BottomBar(state, commissions)
        }
        // Placed after the Column inside the Box, so the loading and sort dialogs draw above the
        // page.
        CommissionDialogPanel(state) { commissions.refresh() }
    }
}

@Composable
private fun CollectedCommissionTabsAndList(
    state: CommissionState,
    pagingItems: LazyPagingItems<HomeCommission>,
) {
    Column(modifier = Modifier.fillMaxWidth()) {
        // derivedStateOf rebuilds the tabs only when state.options changes, and remember keeps
        // that derived state across recompositions.
        val tabs by remember {
            derivedStateOf { buildTabs(state) }
        }
        val selectedValue = state.selectedOption.value
        // Null when nothing is selected or the selected value matches no tab id.
        val selectedTab = tabs.firstOrNull { it.id == selectedValue?.value }
        val showOrder = !state.optionState.isDefaultSelected()
        val editMode = state.selection.isEditMode()
        CollectedSecondaryTabs(
            tabs = tabs,
            selectedTab = selectedTab,
            showSort = showOrder,
            showManagement = editMode,
            onTabClicked = { clickedTab ->
                onTabClicked(state, pagingItems, clickedTab)
            },
            onManagementClick = {
                state.selection.setEditMode(!state.selection.isEditMode())
            },
            onSortClick = {
                state.optionState.showOptions.value = true
            }
        )
        FilledGroupSpacer()
        CommissionList(pagingItems, state)
    }
}

/**
 * Each option becomes a Tab keyed by its value, and its count becomes the tab's value text. For
 * example, a count of 12 shows "12", and a null count gives a null value.
 */
private fun buildTabs(state: CommissionState): List<Tab> {
    return state.options.value.map {
        Tab(
            id = it.value,
            name = it.name,
            value = it.count?.toString(),
        )
    }
}

private fun onTabClicked(
    state: CommissionState,
    pagingItems: LazyPagingItems<HomeCommission>,
    clickedTab: Tab
) {
    // An id with no matching option leaves the selection unchanged, but the refresh below still
    // runs.
    state.options.value.firstOrNull { it.value == clickedTab.id }
        ?.also { newTab ->
            state.selectedOption.value = newTab
        }
    pagingItems.refresh()
}

@Composable
private fun CommissionDialogPanel(
    state: CommissionState,
    onRefresh: () -> Unit,
) {
    val optionState = state.optionState
    showLoadingDialog(
        state.loading.value
    )
    // Options are mapped to SortOrderTypeItem with id set to the option value, so
    // onDialogOptionSelected can map the chosen item back by id.
    SortOrderDialog(
        visible = optionState.showOptions.value,
        setShouldShowToFalse = { dismissDialog(optionState) },
        selectedItem = optionState.selectedOption.value?.let { SortOrderTypeItem(id = it.value, name = it.name) },
        selectableItems = optionState.options.value.map { SortOrderTypeItem(id = it.value, name = it.name) },
        onItemSelected = { item -> onDialogOptionSelected(optionState, onRefresh, item) }
    )
}

private fun dismissDialog(optionState: CommissionState.OptionState) {
    optionState.showOptions.value = false
}

private fun onDialogOptionSelected(
    optionState: CommissionState.OptionState,
    onRefresh: () -> Unit,
    item: SortOrderTypeItem,
) {
    // If no option has this id, option is null. The list then reloads with no sort option, unless
    // nothing was selected already.
    val option = optionState.options.value.firstOrNull { it.value == item.id }
    // Choosing the option that is already selected (compared with ==) returns before the refresh,
    // so the list is not reloaded.
    if (option == optionState.selectedOption.value) {
        return
    }
    optionState.selectedOption.value = option
    onRefresh()
}

@Composable
private fun CommissionList(
    pagingItems: LazyPagingItems<HomeCommission>,
    state: CommissionState
) {
    val context = LocalContext.current
    LazyColumn {
        populateLazyList(pagingItems, state, context)
    }
    // The empty hint appears only after a refresh has finished with zero items, not during the
    // first load or after a load error.
    if (pagingItems.loadState.refresh is LoadState.NotLoading
        && pagingItems.itemCount == 0
    ) {
        EmptyLayout(
            title = stringResource(id = R.string.common_empty_hint),
            modifier = Modifier.fillMaxWidth()
        )
    }
}

private fun LazyListScope.populateLazyList(
    pagingItems: LazyPagingItems<HomeCommission>,
    state: CommissionState,
    context: Context
) {
    // Rows are keyed by pagingItemId so each row keeps its remembered state across loads, and
    // every row shares content type 0.
    items(
        count = pagingItems.itemCount,
        key = { commissionKey(pagingItems, it) },
        contentType = { commissionContentType(it) }
    ) { index ->
        CommissionListItem(pagingItems, state, context, index)
    }
    // The footer is added only when there are items. It uses a fixed key and content type 1, apart
    // from the rows.
    if (pagingItems.itemCount > 0) {
        item(
            key = "PI3YUe1gj5OupK8bBZhXzda4QE9Wsyvc",
            contentType = 1,
        ) {
            CommissionListFooter(pagingItems)
        }
    }
}

private fun commissionContentType(index: Int): Any {
    return 0
}

private fun commissionKey(
    pagingItems: LazyPagingItems<HomeCommission>,
    index: Int
): Any {
    // peek reads the slot without signalling access, so computing keys does not trigger page
    // loads. The !! throws if the slot is a null placeholder.
    return pagingItems.peek(index)!!
        .pagingItemId
}

@Composable
private fun CommissionListItem(
    pagingItems: LazyPagingItems<HomeCommission>,
    state: CommissionState,
    context: Context,
    index: Int
) {
    // Indexing signals access to the pager, which can start loading the next page near the end.
    // The !! throws on a null placeholder.
    val commission = pagingItems[index]!!
    val selection = state.selection
    // Re-evaluates whenever selectedIds changes. Because rows are keyed by id, the remembered
    // value stays with this commission.
    val selectedState = remember {
        derivedStateOf {
            isCommissionSelected(selection, commission)
        }
    }
    CollectedCommissionItem(
        commission = commission,
        editMode = selection.isEditMode(),
        selected = isSelectedState(selectedState)
    ) { checked ->
        onCommissionCheckedChange(
            selection,
            commission,
            pagingItems,
            context,
            selectedState,
            checked
        )
    }
}

private fun isCommissionSelected(
    selection: CommissionState.SelectionState,
    commission: HomeCommission
): Boolean {
    return selection.selectedIds.value.contains(commission.id)
}

private fun isSelectedState(selectedState: State<Boolean>): Boolean {
    return selectedState.value
}

private fun onCommissionCheckedChange(
    selection: CommissionState.SelectionState,
    commission: HomeCommission,
    pagingItems: LazyPagingItems<HomeCommission>,
    context: Context,
    selectedState: State<Boolean>,
    checked: Boolean
) {
    // The toggle flips from the current derived selected value. It adds the id when unselected and
    // removes it when selected.
    if (selection.isEditMode()) {
        if (isSelectedState(selectedState)) {
            selection.removeIds(listOf(commission.id))
        } else {
            selection.addIds(listOf(commission.id))
        }
        // Only loaded items count, so all-selected means all loaded so far. For example, with 20
        // loaded and all 20 selected, the flag becomes true.
        val curIds = pagingItems.itemSnapshotList.items.map { it.id }
        selection.updateAllSelected(curIds)
    } else {
        // Outside edit mode a tap opens the detail page for this commission's id.
        CommissionDetailNavigator.openCommissionDetail(context, commission.id)
    }
}

@Composable
private fun CommissionListFooter(pagingItems: LazyPagingItems<HomeCommission>) {
    val loadState = pagingItems.loadState
    // retry re-attempts the load that failed, which is what the footer's retry action needs.
    val onRetry: () -> Unit = { loadMore(pagingItems) }
    LazyVerticalFooterItem(loadState = loadState, performRetry = onRetry)
}

private fun loadMore(pagingItems: LazyPagingItems<HomeCommission>) {
    pagingItems.retry()
}

@Composable
private fun CollectedCommissionItem(
    commission: HomeCommission,
    editMode: Boolean,
    selected: Boolean,
    onCheckedChange: (Boolean) -> Unit
) {
    Box {
        HomeCommissionListItem(
            name = commission.title,
            description = commission.description,
            media = commission.firstCover,
            card = commission.characterCard,
            minBudgetCents = commission.minBudgetCents,
            maxBudgetCents = commission.maxBudgetCents,
            deadlineTsSecs = commission.deadlineTsSecs,
            applyCountDescription = commission.applyCountDescription,
            businessType = commission.artworkPurpose,
            demanderDescriptionTags = commission.demanderDescriptionTags,
            payMethodLimitTags = commission.payMethodLimitTags,
            onClicked = {
                onCheckedChange(selected)
            }
        )
        // In edit mode the checkbox is drawn over the item's top-end corner
        if (editMode) {
            // The checkbox is given no click callback, so selection changes only through the item
            // tap.
            AppCheckBoxIcon(
                checked = selected,
                modifier = Modifier
                    .align(Alignment.TopEnd)
                    .padding(start = 0.dp, top = 24.dp, end = 16.dp, bottom = 0.dp),
                iconSize = 24.dp,
            )
        }
    }
}

@Composable
private fun BottomBar(
    state: CommissionState,
    pagingItems: LazyPagingItems<HomeCommission>,
) {
    val selection = state.selection
    // Tied to this composable, so a launched cancel is cancelled if BottomBar leaves the
    // composition.
    val scope = rememberCoroutineScope()
    val context = LocalContext.current
    val allSelected = selection.allSelected.value
    // The bar is shown only in edit mode.
    if (selection.isEditMode()) {
        CollectedBottomBar(
            selected = allSelected,
            onCancelCollected = {
                launchBottomBarAction(scope, state, context)
            },
            onSelectedAllClicked = {
                updateSelectedCommissions(pagingItems, allSelected, selection)
            }
        )
    }
}

private fun launchBottomBarAction(
    scope: CoroutineScope,
    state: CommissionState,
    context: Context
) {
    // cancelCollect runs in a coroutine, so the click handler returns at once.
    scope.launch {
        state.cancelCollect(context)
    }
}

/**
 * Select-all is a toggle over the loaded items only. For example, with 3 of 10 loaded items
 * selected, allSelected is false, so all 10 ids are added and the flag becomes true. Ids of pages
 * not yet loaded are left untouched.
 */
private fun updateSelectedCommissions(
    pagingItems: LazyPagingItems<HomeCommission>,
    selected: Boolean,
    selection: CommissionState.SelectionState
) {
    val curIds = pagingItems.itemSnapshotList.items.map { it.id }
    if (selected) {
        selection.removeIds(curIds)
    } else {
        selection.addIds(curIds)
    }
    // The flag is recomputed from the same loaded ids, so it matches the selection that was just
    // changed.
    selection.updateAllSelected(curIds)
}
