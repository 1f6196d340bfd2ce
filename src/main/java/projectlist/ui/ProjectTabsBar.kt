/*
 * Draws the project list header as one row. The tab toolbar comes first, then an optional sort
 * entrance and an optional filter icon at the end. Through weight(1f), the toolbar takes all the
 * width the icons leave.
 */
package projectlist.ui

import androidx.compose.material.MaterialTheme
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import app.filter.ui.FilterIcon
import app.layout.AppSecondaryToolbar
import app.layout.Tab as HomeTab
import app.projects.DualFlagState
import app.projects.ProjectsFilterState
import app.theme.AppTheme
import compose.withAlpha
import sortorder.SortEntrance

@Composable
fun ProjectTabsBar(
    tabs: List<HomeTab>,
    selectedTab: HomeTab,
    sortUIState: DualFlagState,
    onTabClicked: (HomeTab) -> Unit,
    filterState: ProjectsFilterState? = null,
    onFilterTabChange: (ProjectsFilterState) -> Unit = { }
) {
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .background(AppTheme.colors.surface)
            .padding(horizontal = 4.dp, vertical = 0.dp),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically
    ) {
        AppSecondaryToolbar(
            modifier = Modifier.weight(1f),
            selectedTab = selectedTab,
            tabs = tabs,
            onTabClick = onTabClicked,
            contentPadding = PaddingValues(horizontal = 8.dp, vertical = 8.dp),
        )
        // The sort entrance shows only while primaryValue is true. Clicking it sets secondaryValue
        // to true, and it is drawn selected whenever computeVisible() returns false.
        if (sortUIState.primaryValue) {
            SortEntrance(
                isSelected = !sortUIState.computeVisible(),
                onClicked = { sortUIState.secondaryValue = true },
                contentPadding = PaddingValues(8.dp),
                enabled = sortUIState.primaryValue
            )
        }
        // With no filterState, the icon is left out. Otherwise it is highlighted when some filter
        // is selected, and a click hands the current state to onFilterTabChange, which does
        // nothing by default.
        filterState?.also { filterState ->
            FilterIcon(
                isActive = filterState.hasSelectedFilters(),
                onClick = { onFilterTabChange(filterState) },
                contentPadding = PaddingValues(8.dp)
            )
        }
    }
}
