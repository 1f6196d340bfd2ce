/*
 * Draws a horizontal row of tabs, each showing its name and an optional value beside it, and
 * highlights the tab whose id matches the selected one. AppTopBarInlineTabs passes the list to
 * TabRow with a lambda that builds each item. The private item composable picks the color and text
 * styles from the selection flag and sends clicks back with the tapped tab.
 */
package app.layout

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import app.theme.AppTheme
import app.ui.padding
import app.layout.TabRow
import app.layout.Tab as HomeTab

/**
 * The caller owns the selection: a click only reports the tab through onTabClicked, so selectedTab
 * must be updated by the caller for the highlight to move.
 */
@Composable
fun AppTopBarInlineTabs(
  tabs: List<HomeTab>,
  selectedTab: HomeTab,
  modifier: Modifier = Modifier,
  onTabClicked: (HomeTab) -> Unit,
) {
  // The background is chained after the caller's modifier, so the caller's modifiers wrap it.
  TabRow(
    tabs = tabs,
    selectedTab = selectedTab,
    modifier = modifier.background(MaterialTheme.colors.background),
    spacing = Arrangement.spacedBy(8.dp),
  ) { tab ->
    AppPageTopBarTabItem(
      text = tab.name,
      subText = tab.value,
      selected = selectedTab.id == tab.id,
    ) { onTabClicked(tab) }
  }
}

@Composable
private fun AppPageTopBarTabItem(text: String, subText: String?, selected: Boolean, onClick: () -> Unit = {}) {
  // Both texts share one color; unselected tabs use the primary color dimmed by the theme's text
  // alpha.
  val color = if (selected) MaterialTheme.colors.primary
  else MaterialTheme.colors.primary.copy(alpha = AppTheme.alphas.textOnBackground)
  // Style as well as color marks selection; unselected tabs fall back to the plain Material body
  // styles.
  val titleStyle = if (selected) AppTheme.text.titleSelected else MaterialTheme.typography.body1
  val subTitleStyle = if (selected) AppTheme.text.subSelected else MaterialTheme.typography.body2
  // Because clickable comes before padding(8), the touch target also covers the padded area around
  // both texts.
  Row(
    modifier = Modifier
      .clickable(onClick = onClick)
      .padding(8),
    horizontalArrangement = Arrangement.Start,
    verticalAlignment = Alignment.CenterVertically,
  ) {
    Text(
      text = text,
      color = color,
      style = titleStyle,
    )

    // A null subText drops the second Text and its 3.dp start gap, so the name stands alone.
    subText?.let {
      Text(
        text = subText,
        modifier = Modifier.padding(start = 3.dp),
        color = color,
        style = subTitleStyle,
      )
    }
  }
}
