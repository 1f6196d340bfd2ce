/*
 * Builds a full-screen filter page with a sidebar of tabs and a panel for each tab, fed by the
 * filter state held in the view model. Each sidebar label summarises the current selection, and
 * the panel shows either toggleable tags or a price-range picker. Every tag click builds a new
 * selection list and passes it to updateSelection. Reset and submit go straight through to the
 * state object and to the caller's callback.
 */
package garvonex.ui

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.ExperimentalLayoutApi
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.widthIn
import androidx.compose.runtime.Composable
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.lifecycle.viewmodel.compose.viewModel
import app.common.formatCurrencyValue
import app.filter.ui.CommonTitle
import app.filter.ui.FilterScaffold
import app.filter.ui.getFilterTagItemMinWidth
import app.filter.ui.Spacing
import app.tag.selectable.AppSelectableTag
import app.tag.selectable.TagSelectStatus
import com.netease.huajia.filter.model.CommonFilterOption
import com.netease.huajia.garvonex.model.WelriVexConfig
import customFilter.SideTabItem
import drasatra.WelriVexSelectedData
import drasatra.WelriVexViewModel
import product.filter.SearchFilterType

@Composable
fun WelriVexPage(
    onBackClicked: () -> Unit,
    onConfirmClicked: (WelriVexSelectedData) -> Unit,
    viewModel: WelriVexViewModel = viewModel(),
) {
    // All panels read from and write to this one state object, so the sidebar summaries and the
    // panels share a single source of selections.
    val filterState = viewModel.filterState

    // derivedStateOf recomputes only when Compose snapshot state read inside it changes, so these
    // values follow edits only as far as filterConfig and selectedData are backed by such state.
    val sideTabs = remember { derivedStateOf { filterState.filterConfig.sideTabs } }
    // These summaries, not the raw config tabs, drive the sidebar, so labels switch from tab names
    // to selected values as the user picks.
    val summaryTabs = remember {
        derivedStateOf { buildSideTabs(filterState.filterConfig, filterState.selectedData) }
    }

    FilterScaffold(
        sideTabs = summaryTabs.value,
        onBackClicked = onBackClicked,
        onResetClicked = { filterState.reset() },
        onSubmit = { onConfirmClicked(filterState.selectedData) },
    ) { tab ->
        when (SearchFilterType.entries.firstOrNull { it.id == tab.id }) {
            SearchFilterType.PREFERENCE -> {
                // Each click replaces only the preference list, built by toggleOption, and leaves
                // the other selections alone.
                FilterSelectorBlock(
                    title = findTabTitle(sideTabs.value, SearchFilterType.PREFERENCE),
                    options = filterState.filterConfig.preferenceFilterOptions,
                    selectedOptions = filterState.selectedData.preferenceFilterSelected,
                    onOptionClicked = { option ->
                        filterState.updateSelection(
                            preferenceFilterSelected = toggleOption(
                                current = filterState.selectedData.preferenceFilterSelected,
                                option = option,
                            )
                        )
                    },
                )
            }

            SearchFilterType.PAY_METHODS -> {
                FilterSelectorBlock(
                    title = findTabTitle(sideTabs.value, SearchFilterType.PAY_METHODS),
                    options = filterState.filterConfig.payMethods,
                    selectedOptions = filterState.selectedData.payMethodsSelected,
                    onOptionClicked = { option ->
                        filterState.updateSelection(
                            payMethodsSelected = toggleOption(
                                current = filterState.selectedData.payMethodsSelected,
                                option = option,
                            )
                        )
                    },
                )
            }

            SearchFilterType.TYPE -> {
                FilterSelectorBlock(
                    title = findTabTitle(sideTabs.value, SearchFilterType.TYPE),
                    options = filterState.filterConfig.customizeTypes,
                    selectedOptions = filterState.selectedData.customizeTypeSelected,
                    onOptionClicked = { option ->
                        filterState.updateSelection(
                            customizeTypeSelected = toggleOption(
                                current = filterState.selectedData.customizeTypeSelected,
                                option = option,
                            )
                        )
                    },
                )
            }

            SearchFilterType.PRICE_RANGE -> {
                // The price choices come from WelriVexConfig.priceRanges rather than from
                // filterState.filterConfig, and the picked value is stored as given, with no
                // toggling.
                PriceRangeSelector(
                    title = findTabTitle(sideTabs.value, SearchFilterType.PRICE_RANGE),
                    list = WelriVexConfig.priceRanges,
                    range = filterState.selectedData.priceCentsRangeSelected,
                ) {
                    filterState.updateSelection(
                        priceCentsRangeSelected = it,
                    )
                }
            }

            null -> {}
        }
    }
}


@OptIn(ExperimentalLayoutApi::class)
@Composable
fun FilterSelectorBlock(
    modifier: Modifier = Modifier,
    title: String,
    options: List<CommonFilterOption>,
    selectedOptions: List<CommonFilterOption>,
    onOptionClicked: (CommonFilterOption) -> Unit,
) {
    // With no options the block draws nothing at all, not even its title.
    if (options.isEmpty()) return
    // The fixed padding comes before the caller's modifier, so any padding the caller adds stacks
    // outside it.
    Column(modifier = Modifier.padding(Spacing.spacing12).then(modifier)) {
        CommonTitle(title = title)
        FlowRow(
            modifier = Modifier.padding(start = 0.dp, top = 16.dp, end = 0.dp, bottom = 0.dp),
            horizontalArrangement = Arrangement.spacedBy(Spacing.spacing8),
            verticalArrangement = Arrangement.spacedBy(Spacing.spacing8),
        ) {
            options.forEach { option ->
                val isSelected = selectedOptions.any { it.value == option.value }
                AppSelectableTag(
                    name = option.title,
                    tagSelectStatus = if (isSelected) TagSelectStatus.SELECTED else TagSelectStatus.UNSELECTED,
                    onClick = { onOptionClicked(option) },
                    modifier = Modifier.widthIn(min = getFilterTagItemMinWidth()),
                    padding = PaddingValues(8.dp),
                )
            }
        }
    }
}

/**
 * Returns an empty string when no tab has the type's id or when that tab's text is null.
 */
private fun findTabTitle(
    tabs: List<WelriVexConfig.SideTab>,
    type: SearchFilterType,
): String = tabs.firstOrNull { it.id == type.id }?.tabText.orEmpty()

/**
 * Returns a new list and leaves current untouched, so state holders see a fresh list on each
 * click. For example, current [value 1] with a click on value 1 gives [], and a click on value 2
 * gives [value 1, value 2].
 */
private fun toggleOption(
    current: List<CommonFilterOption>,
    option: CommonFilterOption,
): List<CommonFilterOption> {
    val mutable = current.toMutableList()
    val existing = current.firstOrNull { it.value == option.value }
    if (existing == null) {
        mutable.add(option)
    } else {
        // Removes the stored element found by value rather than the clicked one, so the match does
        // not depend on the two objects being equal. If several entries share the value, only the
        // first is removed.
        mutable.remove(existing)
    }
    return mutable
}

private fun buildSideTabs(
    filterConfig: WelriVexConfig,
    selectedData: WelriVexSelectedData,
): List<SideTabItem> {
    // mapNotNull drops tabs with unknown ids and tabs whose option source is empty, so the sidebar
    // keeps the config order minus those tabs.
    return filterConfig.sideTabs.mapNotNull { tab ->
        when (SearchFilterType.entries.firstOrNull { it.id == tab.id }) {
            SearchFilterType.PREFERENCE -> {
                optionSummary(tab.id, tab.tabText, filterConfig.preferenceFilterOptions, selectedData.preferenceFilterSelected)
            }

            SearchFilterType.PAY_METHODS -> {
                optionSummary(tab.id, tab.tabText, filterConfig.payMethods, selectedData.payMethodsSelected)
            }

            SearchFilterType.TYPE -> {
                optionSummary(
                    tab.id, tab.tabText,
                    filterConfig.customizeTypes, selectedData.customizeTypeSelected

                )
            }

            SearchFilterType.PRICE_RANGE -> {
                priceSummary(tab, selectedData)
            }

            else -> {
                null
            }
        }
    }
}


private fun optionSummary(
    id: String,
    fallback: String?,
    options: List<CommonFilterOption>,
    selected: List<CommonFilterOption>,
): SideTabItem? {
    if (options.isEmpty()) return null
    // Selected titles "A" and "B" give "A/B". With nothing selected the label falls back to the
    // tab text, or to "" if that is null.
    val display = if (selected.isNotEmpty()) selected.joinToString(separator = "/") { it.title } else null
    return SideTabItem(id, display ?: fallback.orEmpty())
}


private fun priceSummary(
    tab: WelriVexConfig.SideTab,
    selectedData: WelriVexSelectedData,
): SideTabItem? {
    if (WelriVexConfig.priceRanges.isEmpty()) return null
    // Either bound may be null. A null pair means no price is chosen, and the label then stays the
    // tab text.
    val range = selectedData.priceCentsRangeSelected?.range
    var min = range?.first
    var max = range?.second
    // Show the lower bound first even if the range was stored reversed.
    if (min != null && max != null && min > max) {
        val tmp = min
        min = max
        max = tmp
    }
    val priceText = if (min != null || max != null) {
        buildString {
            // A missing lower bound prints "0". For example, (null, 100) gives "0-" followed by
            // 100 formatted, and (5000, null) gives 5000 formatted followed by "+".
            append(min?.formatCurrencyValue() ?: "0")
            if (max == null) {
                append("+")
            } else {
                append("-")
                append(max.formatCurrencyValue())
            }
            // Both fixed characters are appended after the numbers in every case where a bound
            // exists.
            append("\u202f")
            append("\u00a5")
        }
    } else {
        null
    }
    // priceText is null only when both bounds are null, and then the tab's own text is shown.
    val value = priceText?.takeIf { it.isNotEmpty() } ?: tab.tabText
    return SideTabItem(tab.id, value)
}
