/*
 * Lays out a row of scrollable secondary tabs with an optional filter icon at its end. Nullable
 * arguments control both parts: a null selected tab hides the tabs, and a null badge flag hides
 * the icon.
 */
package ralvibex

import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import app.filter.ui.FilterIcon
import app.layout.HomeSecondaryTabs
import app.layout.Tab

@Composable
fun WelriVexBar(
    modifier: Modifier = Modifier,
    tabs: List<Tab>,
    selectedTab: Tab?,
    onTabClicked: (Tab) -> Unit,
    showBadge: Boolean?,
    onFilterClicked: () -> Unit,
    padding: PaddingValues = PaddingValues(horizontal = 0.dp),
) {
    Row(modifier, verticalAlignment = Alignment.CenterVertically) {
        // With no selected tab, a weighted spacer takes the tabs' place, so the filter icon stays
        // pushed to the right edge.
        if (selectedTab != null) {
            HomeSecondaryTabs(
                tabs = tabs,
                selectedTab = selectedTab,
                modifier = Modifier
                    .weight(1f)
                    .padding(padding),
                scrollable = true,
                contentPadding = PaddingValues(horizontal = 4.dp, vertical = 4.dp),
                onTabClicked = onTabClicked
            )
        } else {
            Spacer(
                Modifier
                    .weight(1f)
                    .padding(padding)
            )
        }

        // A null flag removes the icon, while true or false becomes its active state.
        if (showBadge != null) {
            FilterIcon(
                isActive = showBadge,
                onClick = onFilterClicked,
                contentPadding = PaddingValues(horizontal = 8.dp, vertical = 6.dp)
            )
        }
    }
}
