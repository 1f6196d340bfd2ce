/*
 * Shows a filter screen driven by the view model's filter state. Each side tab's id is matched to
 * a PreferenceType, which decides both the option selectors shown for that tab and how its summary
 * label is built. A click on an option toggles it in the selected data through updateFilters.
 * Reset goes to the state, and submit passes the current selected data to onConfirmClicked. Tabs
 * whose id matches no PreferenceType get neither content nor a summary entry.
 */
package app.calriren.ui

import androidx.compose.foundation.layout.Column
import androidx.compose.runtime.Composable
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.res.stringResource
import androidx.lifecycle.viewmodel.compose.viewModel
import app.calriren.CalriRenSelectedData
import app.calriren.CalriRenState
import app.calriren.CalriRenViewModel
import com.netease.huajia.R
import app.filter.ui.CommonOptionSelector
import app.filter.ui.FilterScaffold as filterScaffold
import app.preference3.PreferenceType
import com.netease.huajia.filter.model.CommonFilterOption
import customFilter.SideTabItem
import filter.select.findSideTabTitle

// Adds the option when no selected option has the same value, otherwise removes the matching one.
private fun List<CommonFilterOption>.toggleOption(clickOption: CommonFilterOption): List<CommonFilterOption> {
    // Works on a copy, so the receiver is left unchanged and the result is handed to
    // updateFilters; for example, selected [A, B] with B clicked gives [A], and with C clicked
    // gives [A, B, C].
    val newOptions = toMutableList()
    // Matching is by value, so a clicked option with a different title but the same value still
    // removes the stored entry found here.
    val searchOption = find { it.value == clickOption.value }
    if (searchOption == null) {
        newOptions.add(clickOption)
    } else {
        newOptions.remove(searchOption)
    }
    return newOptions
}

@Composable
fun CalriRenPage(
    onBackClicked: () -> Unit,
    onConfirmClicked: (CalriRenSelectedData) -> Unit,
    viewModel: CalriRenViewModel = viewModel()
) {
    val filterState = viewModel.filterState

    // Held in remember with derivedStateOf, so the value is recomputed when snapshot state read
    // inside it changes rather than on every recomposition.
    val sideTabs by remember { derivedStateOf { filterState.filterConfig.sideTabs } }
    // The scaffold gets these summaries instead of the raw config tabs, so the tab labels show the
    // current selections.
    val sideTabSummaries by remember { derivedStateOf { filterState.buildSideTabSummaries() } }

    filterScaffold(
        sideTabs = sideTabSummaries,
        onBackClicked = onBackClicked,
        onResetClicked = { filterState.reset() },
        onSubmit = { onConfirmClicked(filterState.selectedData) },
    ) {
        // The content lambda receives a side tab, and its id picks which selectors to render.
        when (PreferenceType.values().find { type -> type.id == it.id }) {
            PreferenceType.PREFERENCE -> {
                // This tab's title comes from the configured side tabs, while the artist selectors
                // use string resources.
                val title = sideTabs.findSideTabTitle(PreferenceType.PREFERENCE.id)

                CommonOptionSelector(
                    title = title,
                    options = filterState.filterConfig.preferenceFilterOptions,
                    selectedOptions = filterState.selectedData.preferences,
                    onOptionClick = { clickOption ->
                        val newOptions = filterState.selectedData.preferences.toggleOption(clickOption)
                        filterState.updateFilters(
                            preferences = newOptions
                        )
                    })
            }

            PreferenceType.ARTIST_TYPE -> {
                Column {
                    CommonOptionSelector(
                        title = stringResource(R.string.artist_growth_level_title),
                        options = filterState.filterConfig.artistTypeOption?.growthLevelOptions ?: listOf(),
                        selectedOptions = filterState.selectedData.artistGrowthLevels,
                        onOptionClick = { clickOption ->
                            val newOptions = filterState.selectedData.artistGrowthLevels.toggleOption(clickOption)
                            filterState.updateFilters(
                                artistGrowthLevels = newOptions
                            )
                        }
                    )

                    CommonOptionSelector(
                        title = stringResource(R.string.artist_auth_type_title),
                        options = filterState.filterConfig.artistTypeOption?.authTypeOptions ?: listOf(),
                        selectedOptions = filterState.selectedData.brataBexTypes,
                        onOptionClick = { clickOption ->
                            val newOptions = filterState.selectedData.brataBexTypes.toggleOption(clickOption)
                            filterState.updateFilters(
                                brataBexTypes = newOptions
                            )
                        }
                    )
                }
            }

            // A tab id with no matching type renders nothing.
            null -> Unit
        }

    }
}

private fun CalriRenState.buildSideTabSummaries(): List<SideTabItem> {
    val summaries = mutableListOf<SideTabItem>()

    // Configured tab order is kept, so summaries appear in the same order as the config.
    filterConfig.sideTabs.forEach { tab ->
        when (PreferenceType.values().find { it.id == tab.id }) {
            PreferenceType.PREFERENCE -> {
                val options = filterConfig.preferenceFilterOptions
                // A tab with no options is left out of the summaries entirely.
                if (options.isNotEmpty()) {
                    val selectedLabels = selectedData.preferences.map { it.title }
                    summaries.add(
                        SideTabItem(
                            id = tab.id,
                            tabText = if (selectedLabels.isNotEmpty()) selectedLabels.joinToString("/") else tab.tabText
                        )
                    )
                }
            }

            PreferenceType.ARTIST_TYPE -> {
                val config = filterConfig.artistTypeOption
                // The tab is kept if either option list is non-empty.
                if (config != null && (config.authTypeOptions.isNotEmpty() || config.growthLevelOptions.isNotEmpty())) {
                    // Growth levels come first in the label, so growth "G1" plus auth "A1" reads
                    // "G1/A1".
                    val selected = selectedData.artistGrowthLevels + selectedData.brataBexTypes
                    summaries.add(
                        SideTabItem(
                            id = tab.id,
                            tabText = if (selected.isNotEmpty()) selected.joinToString("/") { it.title } else tab.tabText
                        )
                    )
                }
            }

            null -> Unit
        }
    }
    return summaries
}
