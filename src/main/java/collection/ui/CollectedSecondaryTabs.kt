/*
 * Draws a surface-colored row with secondary tabs on the left and a group of optional icons on the
 * right. Each icon appears only when its callback is non-null, while showSort and showManagement
 * only control how the sort and management controls look when selected. All selection and click
 * handling is passed back to the caller through callbacks, and nothing here keeps state.
 */
package collection.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material.Icon
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import app.layout.Tab
import app.layout.AppSecondaryToolbar
import com.netease.huajia.R
import app.theme.AppTheme
import app.button2.AppIconButton
import app.interaction.clickableHuajia
import sortorder.SortEntrance

@Composable
fun CollectedSecondaryTabs(
    tabs: List<Tab>,
    selectedTab: Tab?,
    showSort: Boolean,
    showManagement: Boolean,
    onTabClicked: (Tab) -> Unit,
    onManagementClick: (() -> Unit)? = null,
    onBackClick: (() -> Unit)? = null,
    onSortClick: (() -> Unit)? = null
) {
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .background(MaterialTheme.colors.surface),
        verticalAlignment = Alignment.CenterVertically
    ) {
        // The empty check is required, because the fallback to tabs[0] would throw on an empty
        // list. With no tabs, no toolbar is drawn and the icon group sits at the start of the row.
        if (tabs.isNotEmpty()) {
            // weight(1f) lets the toolbar take all width not used by the icon group.
            AppSecondaryToolbar(
                modifier = Modifier.weight(1f),
                // Falls back to the first tab when the selected one is not in the list
                selectedTab = tabs.find { it.id == selectedTab?.id } ?: tabs[0],
                tabs = tabs,
                onTabClick = { onTabClicked(it) },
            )
        }
        // The end padding is 12.dp while management mode is on and 6.dp otherwise, even if no
        // management button is shown.
        val iconPaddingEnd = if (showManagement) {
            12.dp
        } else {
            6.dp
        }
        Row(
            modifier = Modifier.padding(start = 6.dp, top = 0.dp, end = iconPaddingEnd, bottom = 0.dp),
            verticalAlignment = Alignment.CenterVertically
        ) {
            // The icons always appear in the fixed order close, sort, management, and any of them
            // may be missing when its callback is null.
            if (onBackClick != null) {
                AppIconButton(
                    icon = R.drawable.ic_close,
                    padding = PaddingValues(horizontal = 6.dp, vertical = 8.dp),
                    color = MaterialTheme.colors.onSurface.copy(alpha = AppTheme.alpha.secondary),
                    contentDescription = null,
                    onClick = onBackClick
                )
            }
            if (onSortClick != null) {
                SortEntrance(
                    isSelected = showSort,
                    onClicked = onSortClick,
                )
            }
            if (onManagementClick != null) {
                ManagementButton(
                    isSelected = showManagement,
                    onClick = onManagementClick
                )
            }
        }
    }
}

/**
 * Toggle-style button whose drawable, tint, padding and label all depend only on isSelected. A
 * click just calls onClick, so the caller must flip the mode and pass the new isSelected back.
 */
@Composable
private fun ManagementButton(
    isSelected: Boolean,
    onClick: () -> Unit,
) {
    Row(
        modifier = Modifier.clickableHuajia("", onClick = onClick),
        verticalAlignment = Alignment.CenterVertically
    ) {
        // When selected, the icon uses the selected drawable and the primary tint, and its end
        // padding drops from 6.dp to 2.dp so it sits close to the label that follows.
        Icon(
            painter = painterResource(
                if (isSelected) R.drawable.ic_ai_history_selected else R.drawable.ic_ai_history_unselect
            ),
            contentDescription = null,
            modifier = Modifier.padding(start = 6.dp, top = 0.dp, end = if (isSelected) 2.dp else 6.dp, bottom = 0.dp),
            tint = if (isSelected) {
                MaterialTheme.colors.primary
            } else {
                MaterialTheme.colors.onSurface.copy(alpha = AppTheme.alpha.secondary)
            }
        )
        // The label is only shown while management mode is on
        if (isSelected) {
            Text(
                text = stringResource(R.string.manage),
                color = MaterialTheme.colors.primary,
                style = AppTheme.text.caption
            )
        }
    }
}
