/*
 * Draws the publish-status tabs in a full-width secondary toolbar, marks the tab whose id matches
 * the selected id, and passes tab clicks back to the caller.
 */
package product.management.ui

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.background
import androidx.compose.material3.MaterialTheme
import app.layout.AppSecondaryToolbar
import app.layout.Tab
import androidx.compose.foundation.layout.PaddingValues

@Composable
fun ManagementPublishStatusSelectorBar(
    showTabs: List<Tab>,
    selectedTabId: String,
    modifier: Modifier = Modifier,
    paddingValues: PaddingValues = BarPaddingHolder.padding,
    onTabClicked: (Tab) -> Unit,
) {
    // If no tab matches the id, the toolbar gets a null selected tab; if ids repeat, the first
    // match wins.
    val tab = showTabs.firstOrNull {
        it.id == selectedTabId
    }

    AppSecondaryToolbar(
        modifier = modifier
            .fillMaxWidth()
            .background(MaterialTheme.colorScheme.n()),
        selectedTab = tab,
        tabs = showTabs,
        onTabClicked = onTabClicked,
        paddingValues = paddingValues
    )
}
