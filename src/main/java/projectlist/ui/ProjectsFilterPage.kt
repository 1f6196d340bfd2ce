/*
 * Shows a grouped option dialog for filtering projects, seeded from the view model's current
 * filter state. Side tabs are built from the filter config, and only tabs whose id matches a
 * ViewRange entry are kept. The current selection is copied into a mutable map keyed by tab id,
 * which the dialog edits. On confirm, that map is folded back into a copy of the selected data and
 * passed to onConfirmClicked, while dismissing calls onBackClicked.
 */
package projectlist.ui

import android.content.Context
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateMapOf
import androidx.compose.runtime.remember
import androidx.compose.ui.platform.LocalContext
import androidx.lifecycle.viewmodel.compose.viewModel
import app.dialog.GroupInfo
import app.dialog.GroupOptionSelectorDialog
import app.order.types.ViewRange
import app.projects.ProjectsFilterSelectedData
import app.projects.ProjectsFilterViewModel
import projectres.ProjectListStrings as StringRes
import com.netease.huajia.project_list.model.ProjectsFilterConfig

@Composable
internal fun ProjectsFilterPage(
    onBackClicked: () -> Unit,
    onConfirmClicked: (ProjectsFilterSelectedData) -> Unit,
    viewModel: ProjectsFilterViewModel = viewModel(),
) {
    val context = LocalContext.current
    val filterState = viewModel.filterState
    val filterConfig = filterState.getFilterConfig()
    val selectedData = filterState.getSelectedData()
    // Remembered without a key, so the tabs are built once for this composition and later config
    // changes do not rebuild them.
    val sideTabsData =
        remember {
            filterConfig.buildSideTabs(context)
        }
    // Keyed on selectedData, so a new selection resets the map, while edits made in the dialog
    // survive recomposition until then.
    val dialogOptionSelectedResult =
        remember(
            key1 = selectedData,
        ) {
            mutableStateMapOf<String, String>().also { map ->
                sideTabsData.forEach { sideTab ->
                    when (ViewRange.values().find { it.id == sideTab.id }) {
                        // Only the first view range is preselected; if the list is empty, no entry
                        // is written for this tab.
                        ViewRange.VIEW_RANGE ->
                            selectedData.viewRanges.firstOrNull()?.value?.let { map[sideTab.id] = it }

                        null -> {}
                    }
                }
            }
        }
    // Always shown, so leaving the page is handled entirely by onBackClicked.
    GroupOptionSelectorDialog(
        shouldShow = true,
        groups = sideTabsData,
        selectedOptionsMap = dialogOptionSelectedResult,
        setShouldShowToFalse = onBackClicked,
        onConfirm = {
            selectedData.applyDialogResult(
                    dialogOptionSelectedResult = it,
                    projectsFilterConfig = filterConfig,
                ).let(onConfirmClicked)
        },
    )
}

/**
 * Starts from the receiver and replaces one field per recognised tab id; keys that match no
 * ViewRange id leave the data unchanged.
 */
private fun ProjectsFilterSelectedData.applyDialogResult(
    dialogOptionSelectedResult: Map<String, String?>,
    projectsFilterConfig: ProjectsFilterConfig,
): ProjectsFilterSelectedData {
    return dialogOptionSelectedResult.keys.fold(initial = this) { data, key ->
        when (ViewRange.values().find { it.id == key }) {
            ViewRange.VIEW_RANGE ->
                data.copy(viewRanges =
                    projectsFilterConfig.viewRangeOptions
                        .find {
                            // For example, a result value "b" that matches a configured option's
                            // value gives viewRanges = [that option]; with no match, listOfNotNull
                            // yields an empty list.
                            it.value == dialogOptionSelectedResult[key]
                        }
                        .let(::listOfNotNull)
                )

            null -> data
        }
    }
}

/**
 * Tabs whose id is not a ViewRange id map to null and are dropped by the final mapNotNull, so the
 * result can be shorter than sideTabs.
 */
private fun ProjectsFilterConfig.buildSideTabs(
    context: Context,
): List<GroupInfo> {
    return sideTabs.map {
        when (ViewRange.values().find { type -> type.id == it.id }) {
            ViewRange.VIEW_RANGE ->
                GroupInfo(
                    id = it.id,
                    title = it.tabText,
                    items = buildList {
                        // Leading option without an id, placed before the configured options
                        add(
                            element = GroupInfo.Option(
                                id = null,
                                name = context.getString(StringRes.allOptionTitle),
                            )
                        )
                        // Each option's value becomes the dialog option id, which is the value
                        // applyDialogResult later matches against.
                        this@buildSideTabs.viewRangeOptions.forEach { option ->
                            add(
                                element = GroupInfo.Option(
                                    id = option.value,
                                    name = option.title,
                                )
                            )
                        }
                    }
                )

            null -> null
        }
    }
        .mapNotNull { it }
}
