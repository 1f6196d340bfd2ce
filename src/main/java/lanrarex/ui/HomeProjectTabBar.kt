package lanrarex.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import app.filter.ui.FilterIcon
import commission.filter.CommissionFilterStore

/**
 * The project search's bar: the filter icon at the end, active while [hasFilter] holds a selection;
 * a tap runs [close], which the search page hands its filter-screen opener.
 */
@Composable
fun HomeProjectTabBar(
    hasFilter: CommissionFilterStore,
    showSearchBar: () -> Unit,
    close: () -> Unit,
    showFilter: () -> Unit,
) {
    Row(Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.End) {
        FilterIcon(isActive = hasFilter.hasActiveFilters(), onClick = close)
    }
}
