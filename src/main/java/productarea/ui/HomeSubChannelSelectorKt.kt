/*
 * Draws a horizontally scrollable row of channel tabs, each an avatar icon above its name, and
 * passes the tapped tab to onTabClicked. A null, empty or single-tab list draws nothing. The
 * selected tab is found by equality with each tab and gets a solid ring and the primary text
 * color. Every tab gets a minimum width worked out from the screen width.
 */
package productarea.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.unit.dp
import app.image.Avatar
import app.layout.Tab as HomeTab
import app.layout.TabRow
import app.theme.AppTheme
import kotlin.math.min

@Composable
fun HomeSubChannelSelector(
    tabs: List<HomeTab>?,
    selectedTab: HomeTab?,
    modifier: Modifier = Modifier,
    onTabClicked: (HomeTab) -> Unit
) {
    // With one tab there is nothing to choose, so the caller's layout simply has no row at all.
    if (tabs.isNullOrEmpty() || tabs.size == 1) {
        return
    }
    // The screen width in dp feeds the minimum tab width. For a 384dp screen, 10 tabs get (384 -
    // 24) / 6 = 60dp each, and 4 tabs get 360 / 4 = 90dp each.
    val configuration = LocalConfiguration.current

    TabRow(
        tabs = tabs,
        selectedTabIndex = selectedTab,
        modifier = modifier.background(MaterialTheme.colors.surface),
        alignment = Alignment.Top,
        scrollable = true
    ) { tab, _ ->
        Column(
            modifier = Modifier
                .clickable { onTabClicked(tab) }
                // At most six tabs share the screen width.
                .widthIn(min = (configuration.screenWidthDp.dp - 24.dp) / min(6, tabs.size)),
            verticalArrangement = Arrangement.Center,
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            // A null selectedTab matches no tab, so every tab is then drawn inactive.
            val tabActivated = tab == selectedTab
            // A faint 4dp ring is always drawn, then a second ring whose width and strength depend
            // on whether the tab is active, and the 2dp padding sets the image in from both rings.
            Avatar(
                url = tab.topIconUrl,
                size = 32.dp,
                modifier = Modifier
                    .border(4.dp, MaterialTheme.colors.primary.copy(alpha = 0.1f), CircleShape)
                    .then(
                        if (tabActivated) {
                            Modifier.border(1.dp, MaterialTheme.colors.primary, CircleShape)
                        } else {
                            Modifier.border(0.5.dp, MaterialTheme.colors.primary.copy(alpha = 0.08f), CircleShape)
                        }
                    )
                    .padding(2.dp)
            )

            Text(
                text = tab.name,
                modifier = Modifier.padding(top = 2.dp),
                color = if (tabActivated) {
                    MaterialTheme.colors.primary
                } else {
                    MaterialTheme.colors.onSurface
                },
                style = AppTheme.text.caption
            )
        }
    }
}
