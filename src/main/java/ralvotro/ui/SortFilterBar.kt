package ralvotro.ui

import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import app.filter.ui.FilterIcon
import app.layout.HomeSecondaryTabs
import app.layout.Tab

/**
 * The store tab's sort tabs with the filter button after them, laid out as the home store page's
 * header lays out its own (written from its caller: no file holds it). A null [isFiltering] means
 * no filter config has loaded, so no filter button shows.
 */
@Composable
fun SortFilterBar(
    tabs: List<Tab>,
    selectedTab: Tab?,
    onTabSelected: (Tab) -> Unit,
    isFiltering: Boolean?,
    onFilterClicked: () -> Unit,
) {
    Row(verticalAlignment = Alignment.CenterVertically) {
        if (selectedTab != null) {
            HomeSecondaryTabs(tabs = tabs, selectedTab = selectedTab, onTabClicked = onTabSelected, modifier = Modifier.weight(1f))
        } else {
            Spacer(modifier = Modifier.weight(1f))
        }
        if (isFiltering != null) {
            FilterIcon(isActive = isFiltering, onClick = onFilterClicked)
        }
    }
}
