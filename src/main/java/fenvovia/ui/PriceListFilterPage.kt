/*
 * Builds a Compose filter screen for a price list, in which each side tab opens one section:
 * preference, artist type, badge or price range. The tab labels are derived from the view model's
 * filter config and current selection, and a tab shows the titles of the options picked in it in
 * place of its default text. Clicking an option toggles it, matched by value, in the current
 * selection, and the new list is written back through pruneTags. Reset calls clearSelection, and
 * confirm hands the current selectedData to the caller. Sections and tabs whose option lists are
 * empty are not shown.
 */
package fenvovia.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.defaultMinSize
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.lifecycle.viewmodel.compose.LocalViewModelStoreOwner
import androidx.lifecycle.viewmodel.compose.viewModel
import app.common.formatCurrencyValue
import app.filter.ui.CommonTitle
import app.filter.ui.getFilterTagItemMinWidth
import app.filter.ui.Spacing
import app.filter.ui.FilterScaffold
import app.tag.selectable.AppSelectableTag
import app.tag.selectable.TagSelectStatus
import com.netease.huajia.filter.model.CommonFilterOption
import com.netease.huajia.fenvovia.model.PriceListFilterConfig
import customFilter.SideTabItem
import filter.pricelist.PriceListFilterSelectedData
import filter.pricelist.PriceListFilterViewModel
import search.filter.FilterOption as FilterOption2

/**
 * Entry composable for the screen. The default view model comes from LocalViewModelStoreOwner and
 * throws IllegalStateException when no owner is provided, so callers outside such a scope must
 * pass filterViewModel explicitly.
 */
@Composable
fun content(
    onBackClicked: () -> Unit,
    onConfirmClicked: (PriceListFilterSelectedData) -> Unit,
    filterViewModel: PriceListFilterViewModel = viewModel<PriceListFilterViewModel>(
        viewModelStoreOwner = LocalViewModelStoreOwner.current
            ?: throw IllegalStateException("No ViewModelStoreOwner was provided via LocalViewModelStoreOwner"),
    )
) {
    val filterState = filterViewModel.filterState

    // derivedStateOf recomputes the tab list whenever snapshot state read inside the block
    // changes, and remember keeps that same derived object across recompositions instead of
    // rebuilding it each time.
    val sideTabsState = remember {
        derivedStateOf {
            buildSideTabs(
                filterConfig = filterState.config,
                selectedData = filterState.selectedData
            )
        }
    }
    val sideTabs = sideTabsState.value

    // Reset and confirm both act on the shared filterState: reset only clears the selection, and
    // confirm passes whatever selectedData holds at click time.
    val onReset = {
        filterState.clearSelection()
    }
    val onConfirm = {
        onConfirmClicked(filterState.selectedData)
    }

    // FilterScaffold calls filterContent with the active side tab, so the body below must map a
    // tab id back to its section.
    FilterScaffold(
        sideTabs = sideTabs,
        onBackClicked = onBackClicked,
        onResetClicked = onReset,
        onSubmit = onConfirm,
        filterContent = { sideTab ->
            when (FilterOption2.values().firstOrNull { it.id == sideTab.id }) {
                // The tab id is matched against the ids of the FilterOption2 values; an id with no
                // match gives null and falls to the empty branch at the end.
                FilterOption2.PREFERENCE -> {
                    // Each click builds a new list with toggleOption from the current selection
                    // and hands only that field to pruneTags, so the other selections are not
                    // passed here.
                    filterSelectorBlock(
                        title = "偏好",
                        options = filterState.config.preferenceFilterOptions,
                        selectedOptions = filterState.selectedData.preferenceFilterSelected,
                        onOptionClicked = { clickOption ->
                            filterState.pruneTags(
                                preferenceFilterSelected = toggleOption(
                                    currentSelectedOption = filterState.selectedData.preferenceFilterSelected,
                                    clickOption = clickOption
                                )
                            )
                        }
                    )
                }

                // Both blocks read from the optional artistTypeOption and fall back to empty
                // lists, and filterSelectorBlock draws nothing for an empty list, so either half
                // can be absent while the other still shows.
                FilterOption2.ARTIST_TYPE -> {
                    Column(
                        verticalArrangement = Arrangement.Top,
                        horizontalAlignment = Alignment.Start
                    ) {
                        filterSelectorBlock(
                            title = "成长等级",
                            options = filterState.config.artistTypeOption?.growthLevelOptions ?: emptyList(),
                            selectedOptions = filterState.selectedData.artistGrowthLevelSelected,
                            onOptionClicked = { clickOption ->
                                filterState.pruneTags(
                                    artistGrowthLevelSelected = toggleOption(
                                        currentSelectedOption = filterState.selectedData.artistGrowthLevelSelected,
                                        clickOption = clickOption
                                    )
                                )
                            }
                        )
                        // Selections made here are kept in brataBexTypeSelected, separate from the
                        // growth levels above, but the side tab label joins both lists.
                        filterSelectorBlock(
                            title = "创作者类型",
                            options = filterState.config.artistTypeOption?.authTypeOptions ?: emptyList(),
                            selectedOptions = filterState.selectedData.brataBexTypeSelected,
                            onOptionClicked = { clickOption ->
                                filterState.pruneTags(
                                    brataBexTypeSelected = toggleOption(
                                        currentSelectedOption = filterState.selectedData.brataBexTypeSelected,
                                        clickOption = clickOption
                                    )
                                )
                            }
                        )
                    }
                }

                // The badge section follows the same toggle-by-value pattern as preferences, using
                // badgeOptions and badgeSelected.
                FilterOption2.BADGE -> {
                    filterSelectorBlock(
                        title = "徽章",
                        options = filterState.config.badgeOptions,
                        selectedOptions = filterState.selectedData.badgeSelected,
                        onOptionClicked = { clickOption ->
                            filterState.pruneTags(
                                badgeSelected = toggleOption(
                                    currentSelectedOption = filterState.selectedData.badgeSelected,
                                    clickOption = clickOption
                                )
                            )
                        }
                    )
                }

                // Unlike the list sections, the price range holds a single selection: the chosen
                // range replaces the old one outright. The choices come from the static
                // PriceListFilterConfig.priceRanges, not from the instance config.
                FilterOption2.PRICE_RANGE -> {
                    PriceRangeSelectorBlock(
                        title = "价格区间",
                        priceCentsRangeOptions = PriceListFilterConfig.priceRanges,
                        selectedRange = filterState.selectedData.priceCentsRangeSelected,
                        onSelectedPriceCentsRangeChanged = { range ->
                            filterState.pruneTags(
                                priceCentsRangeSelected = range
                            )
                        }
                    )
                }

                // Tabs whose id matches no FilterOption2 value render an empty content area.
                null -> {}
            }
        }
    )
}

/**
 * Returns a new list and never mutates the input. Options are compared by value, not by identity
 * or title, so clicking an option whose value is already selected removes it. For example, with
 * values [a, b] selected, clicking b gives [a] and clicking c gives [a, b, c].
 */
private fun toggleOption(
    currentSelectedOption: List<CommonFilterOption>,
    clickOption: CommonFilterOption
): List<CommonFilterOption> {
    val newSelectedList = currentSelectedOption.toMutableList()
    val existOption = currentSelectedOption.firstOrNull { it.value == clickOption.value }
    if (existOption == null) {
        newSelectedList.add(clickOption)
    } else {
        // The element found in the list is removed, not clickOption, so removal still works when
        // the clicked object is a different instance that carries the same value.
        newSelectedList.remove(existOption)
    }
    return newSelectedList
}

/**
 * Keeps the order of filterConfig.sideTabs. A tab is dropped when its id is unknown or when its
 * section has no options, which keeps this list in step with the sections that filterContent can
 * draw.
 */
private fun buildSideTabs(
    filterConfig: PriceListFilterConfig,
    selectedData: PriceListFilterSelectedData
): List<SideTabItem> {
    val specificSideTabs = buildList {
        filterConfig.sideTabs.forEach { tab ->
            when (FilterOption2.values().firstOrNull { it.id == tab.id }) {
                FilterOption2.PREFERENCE -> {
                    if (filterConfig.preferenceFilterOptions.isNotEmpty()) {
                        val preferenceSelected = selectedData.preferenceFilterSelected
                        // With no selection the configured tab text is used; otherwise the
                        // selected titles are joined, so titles A and B give "A/B".
                        val tabText = if (preferenceSelected.isEmpty()) {
                            tab.tabText
                        } else {
                            preferenceSelected.joinToString("/") {
                                it.title
                            }
                        }
                        SideTabItem(tab.id, tabText)
                    } else null
                }

                FilterOption2.ARTIST_TYPE -> {
                    // The tab is shown if either the auth types or the growth levels are
                    // non-empty; a null artistTypeOption makes both checks false.
                    if (filterConfig.artistTypeOption?.authTypeOptions?.isNotEmpty() == true || (filterConfig.artistTypeOption?.growthLevelOptions?.isNotEmpty() == true)) {
                        // The label lists the growth-level titles first and then the type titles,
                        // in their order of selection.
                        val artistSelected = selectedData.artistGrowthLevelSelected + selectedData.brataBexTypeSelected
                        val tabText = if (artistSelected.isEmpty()) {
                            tab.tabText
                        } else {
                            artistSelected.joinToString("/") {
                                it.title
                            }
                        }
                        SideTabItem(tab.id, tabText)
                    } else null
                }

                FilterOption2.BADGE -> {
                    if (filterConfig.badgeOptions.isNotEmpty()) {
                        val badgeSelected = selectedData.badgeSelected
                        val tabText = if (badgeSelected.isEmpty()) {
                            tab.tabText
                        } else {
                            badgeSelected.joinToString("/") {
                                it.title
                            }
                        }
                        SideTabItem(tab.id, tabText)
                    } else null
                }

                FilterOption2.PRICE_RANGE -> {
                    // The check is against the static price range list, so this tab's visibility
                    // does not depend on the instance config.
                    if (PriceListFilterConfig.priceRanges.isNotEmpty()) {
                        // No selected range yields an empty string, which the ifEmpty at the end
                        // turns back into the default tab text.
                        var tabText = when (val range = selectedData.priceCentsRangeSelected) {
                            null -> {
                                ""
                            }

                            else -> {
                                // Either bound of the range pair may be null: a null min is shown
                                // as "0" and a null max as an open-ended "+".
                                var min = range.range.first
                                var max = range.range.second
                                // Show the bounds in ascending order
                                if (min != null && max != null && min > max) {
                                    val  temp  = min
                                    min = max
                                    max = temp
                                }
                                buildString {
                                    // When both bounds are null nothing is appended, and the label
                                    // falls back to the tab text. A range with min set and max
                                    // null shows the formatted min followed by "+".
                                    if(min != null || max != null) {
                                        append(min?.let { 
                                            formatCurrencyValue(it)
                                        } ?: "0")
                                        if (max == null) {
                                            append("+")
                                        } else {
                                            append("-")
                                            append(formatCurrencyValue(max))
                                        }
                                        // U+202F is a narrow no-break space, which keeps the
                                        // currency unit on the same line as the number.
                                        append("\u202F")
                                        append("元")
                                    }
                                }
                            }
                        }
                        SideTabItem(tab.id, tabText.ifEmpty { tab.tabText })
                    } else null
                }
                // Unknown ids produce null, and the let below adds only non-null items, so those
                // tabs are skipped.
                null -> null
            }?.let { add(it) }
        }
    }
    return specificSideTabs
}

/**
 * Draws a titled group of selectable tags. The block does not hold any selection state itself: it
 * marks tags from selectedOptions and reports clicks to onOptionClicked.
 */
@Composable
fun filterSelectorBlock(
    modifier: Modifier = Modifier,
    title: String,
    options: List<CommonFilterOption>,
    selectedOptions: List<CommonFilterOption>,
    onOptionClicked: (CommonFilterOption) -> Unit,
) {
    // With no options the block returns before emitting anything, so neither the title nor the
    // spacing appears.
    if (options.isEmpty()) return
    // The 12dp padding is applied before the caller's modifier, which is chained on after it with
    // then.
    Column(
        modifier = Modifier
            .padding(Spacing.spacing12)  
            .then(modifier),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {
        CommonTitle(title = title)
        FlowRow(
            modifier = Modifier.padding(top = 16.dp),  
            horizontalArrangement = Arrangement.spacedBy(Spacing.spacing8),
            verticalArrangement = Arrangement.spacedBy(Spacing.spacing8)
        ) {
            // A tag shows as selected when any selected option has the same value, matching the
            // value-based toggle in toggleOption.
            options.forEach { option ->
                val isSelected = selectedOptions.any { it.value == option.value }
                // The click only forwards the option, so the tag's state changes only once the
                // caller's update to the selection leads to recomposition.
                AppSelectableTag(
                    name = option.title,
                    tagSelectStatus = if (isSelected) TagSelectStatus.SELECTED else TagSelectStatus.UNSELECTED,
                    onClick = {
                        onOptionClicked(option)
                    },
                    padding = PaddingValues(8.dp),
                    modifier = Modifier.defaultMinSize(
                        minWidth = getFilterTagItemMinWidth()
                    ),
                )
            }
        }
    }
}
