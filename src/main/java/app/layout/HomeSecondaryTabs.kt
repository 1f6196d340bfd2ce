/*
 * Renders a row of secondary home tabs: HomeSecondaryTabs hands the tab list and layout options to
 * TabRow, and builds a TabItem for each tab, marking it selected when its id matches selectedTab.
 * TabItem picks its colour and text style from that flag. It lays out an optional leading
 * thumbnail, the name and an optional trailing icon in a row, with an arc indicator beneath.
 * Clicks only report the tab through onTabClicked, so the caller must pass the new selectedTab
 * back in for the highlight to move.
 */
package app.layout

import app.image.Thumbnail
import app.layout.Tab as HomeTab
import app.theme.AppTheme
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

/**
 * Selection is matched by id, not by object, so two entries with the same id would both show as
 * selected.
 */
@Composable
fun HomeSecondaryTabs(
    tabs: List<HomeTab>,
    selectedTab: HomeTab,
    modifier: Modifier = Modifier,
    scrollable: Boolean = false,
    showDivider: Boolean = false,
    spacing: Dp = 8.dp,
    contentPadding: PaddingValues = PaddingValues(horizontal = 12.dp),
    onTabClicked: (HomeTab) -> Unit
) {

    TabRow(
        tabs = tabs,
        selectedTabIndex = selectedTab,
        modifier = modifier.background(MaterialTheme.colorScheme.surface),
        showDivider = showDivider,
        indicator = Arrangement.spacedBy(spacing),
        alignment = Alignment.CenterVertically,
        contentPadding = contentPadding,
        scrollable = scrollable
    ) { tab, _ ->
        TabItem(
            text = tab.name,
            selected = selectedTab.id == tab.id,
            leadingIcon = tab.leadingIconUrl?.takeIf { it.isNotBlank() }?.let { url -> {
                // A thumbnail is built only for a non-blank URL; null, empty or whitespace-only
                // URLs leave leadingIcon null, so no icon or extra gap appears.
                Thumbnail(
                    url = url,
                    width = 12.dp,
                    defaultHeight = 12.dp,
                )
            } },
            trailingIcon = tab.trailingIconRes?.let { value -> {
                // Color.Unspecified keeps the drawable's own colours rather than tinting it.
                Icon(
                    painterResource(value),
                    null,
                    tint = Color.Unspecified
                )
            } },
            padding = PaddingValues(bottom = 4.dp, top = 8.dp),
            onClick = {
                onTabClicked(tab)
            }
        )
    }
}

@Composable
private fun TabItem(
    text: String,
    selected: Boolean,
    leadingIcon: (@Composable  RowScope.() -> Unit)? = null,
    trailingIcon: (@Composable  RowScope.() -> Unit)? = null,
    padding: PaddingValues = PaddingValues(8.dp),
    onClick: (() -> Unit) = {},
) {
    // Unselected tabs fade onSurface to the theme's tertiary text alpha; selected ones use it at
    // full strength.
    val tabColor = if (selected) MaterialTheme.colorScheme.onSurface
    else MaterialTheme.colorScheme.onSurface.copy(alpha = AppTheme.textAlphaOnBackground.tertiary)
    val tabStyle = if (selected) AppTheme.text.subtitle1
    else MaterialTheme.typography.bodyMedium
    // clickable comes before padding, so the padded area and the indicator are part of the touch
    // target.
    Column(
        modifier = Modifier
            .clickable(
                onClick = onClick
            )
            .padding(padding),
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        Row(
            modifier = Modifier.padding(PaddingValues(bottom = 2.dp)),
            horizontalArrangement = Arrangement.spacedBy(2.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // The icon lambdas run in this RowScope, so they sit beside the text with the 2dp gap.
            leadingIcon?.invoke(this)
            Text(
                text = text,
                color = tabColor,
                style = tabStyle
            )
            trailingIcon?.invoke(this)
        }

        // Kept in the layout for every tab; only the selected one shows it
        ArcIndicator(
            modifier = Modifier
                .alpha(alpha = if (selected) 1f else 0f)
        )
    }
}
