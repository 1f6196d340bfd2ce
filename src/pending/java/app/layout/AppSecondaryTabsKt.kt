/*
 * Renders a row of secondary tabs through TabRow, filling the full width over a background colour.
 * Each tab is a clickable, padded row holding its name text and optional trailing content. A tab
 * counts as selected when its id equals selectedTab's id. Clicking a tab only reports it through
 * onTabSelected, so the caller must pass the new selectedTab back in to move the highlight.
 */
package app.layout

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import app.theme.AppTheme
import app.theme.GreyAlphaRelatedToOnSurface

@Composable
private fun AppSecondaryTabContent(
    text: String,
    selected: Boolean,
    content: @Composable RowScope.() -> Unit = {},
    onClick: () -> Unit = {}
) {
    // Clickable comes before padding, so the touch area includes the 8dp by 4dp padding around the
    // text.
    val itemModifier = Modifier
        .clickable(onClick = onClick)
        .padding(horizontal = 8.dp, vertical = 4.dp)
    Row(
        modifier = itemModifier,
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.Start
    ) {
        // Unselected text takes the alpha of GreyAlphaRelatedToOnSurface over its base colour,
        // which dims it next to the selected tab.
        val color = if (selected) MaterialTheme.colorScheme.j() else MaterialTheme.colorScheme.i().copy(
            alpha = GreyAlphaRelatedToOnSurface.alpha
        )
        val textStyle =  if (selected) AppTheme.text.j() else AppTheme.textAlphaOnBackground.b()

        Text(
            text = text,
            color = color,
            style = textStyle,
        )
        content()
    }
}

@Composable
fun AppSecondaryTabs(
    tabs: List<HomeTab>,
    selectedTab: HomeTab,
    spacing: Dp = 8.dp,
    modifier: Modifier = Modifier,
    contentPadding: PaddingValues = PaddingValues(
        horizontal = 12.dp,
        vertical = 8.dp
    ),
    backgroundColor: Color = MaterialTheme.colorScheme.n(),
    onTabSelected: (HomeTab) -> Unit = {}
) {
    TabRow(
        tabs = tabs,
        selectedTab = selectedTab,
        modifier = modifier.fillMaxWidth().background(backgroundColor),
        spacing = spacing,
        contentPadding = contentPadding,
        tabItemContent = { tab, _ ->
            val isSelected = selectedTab.id == tab.id
            AppSecondaryTabContent(
                onClick = {
                    onTabSelected(tab)
                },
                text = tab.name,
                selected = isSelected,
            )
        }
    )
}
