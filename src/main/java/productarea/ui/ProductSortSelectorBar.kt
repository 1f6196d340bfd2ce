/*
 * Renders a horizontally scrolling row of sort tabs in which tabs sharing a sortName form one
 * group, shown as a single item. For each group, the item shows the member whose sortTabType
 * matches the selected tab, or else the group's first member. SortTabItem draws each item and
 * paints its up or down arrow according to that type. A click on the already selected group
 * reports the group's other-order tab through onTabClicked, so repeated clicks toggle the order.
 * The caller owns selectedTab and is expected to pass the clicked tab back in.
 */
package productarea.ui

import androidx.compose.foundation.clickable
import androidx.compose.foundation.horizontalScroll
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import app.productfilter.ProductSortSelectorTab as ProductSortTab
import app.productfilter.SortOrder
import com.netease.huajia.R
import androidx.compose.material.LocalContentAlpha as AppContentAlpha
import app.theme.AppTheme

@Composable
fun ProductSortSelectorBar(
    modifier: Modifier = Modifier,
    tabs: List<ProductSortTab>,
    selectedTab: ProductSortTab?,
    onTabClicked: (ProductSortTab) -> Unit,
    contentPadding: PaddingValues = PaddingValues(horizontal = 12.dp),
) {
    // groupBy keeps groups in the order each sortName first appears in tabs, and every group has
    // at least one tab, so the later group.first() cannot fail.
    val groupedTabs = remember(tabs) {
        tabs.groupBy { it.sortName }
    }

    // Only sortTabType is compared, not the name, so an unselected group also shows its member
    // with the selected order. For example, with "Price" DESC selected, a "Sales" group holding
    // ASC and DESC shows its DESC tab. With nothing selected, a member with a null type is
    // preferred.
    val displayTabs = groupedTabs.map { (_, group) ->
        group.firstOrNull { it.sortTabType == selectedTab?.sortTabType }
            ?: group.first()
    }

    Row(
        modifier
            .fillMaxWidth()
            .padding(contentPadding)
            .horizontalScroll(rememberScrollState()),
        horizontalArrangement = Arrangement.Start,
    ) {
        displayTabs.forEachIndexed { index, tab ->
            val isSelectedGroup = selectedTab?.sortName == tab.sortName

            // The outer edges get no padding, so the row's contentPadding alone sets the inset.
            // With a single tab, index 0 matches first, so that tab keeps its 8dp end padding.
            val itemPadding = when (index) {
                0 -> PaddingValues(start = 0.dp, top = 8.dp, end = 8.dp, bottom = 8.dp)
                displayTabs.size - 1 -> PaddingValues(start = 8.dp, top = 8.dp, end = 0.dp, bottom = 8.dp)
                else -> PaddingValues(8.dp)
            }

            SortTabItem(
                tab,
                padding = itemPadding,
                isSelectedGroup
            ) {
                // Clicking the selected group switches to the tab with the other sort order, if there is one
                if (isSelectedGroup && selectedTab?.sortTabType != null) {
                    // This searches the full tabs list rather than the group. A match has the same
                    // name and any other type, including null.
                    val otherOrderTab = tabs.find {
                        tab.sortName == it.sortName && selectedTab.sortTabType != it.sortTabType
                    }
                    if (otherOrderTab != null) {
                        onTabClicked(otherOrderTab)
                    } else {
                        // The group has only one order, so the click re-reports the tab already
                        // shown.
                        onTabClicked(tab)
                    }
                } else {
                    onTabClicked(tab)
                }
            }
        }
    }
}

@Composable
private fun SortTabItem(
    tab: ProductSortTab,
    padding: PaddingValues = PaddingValues(8.dp),
    selected: Boolean,
    onClick: () -> Unit,
) {
    // This colour is used only for the arrows. The label colour uses the ambient content alpha
    // instead.
    val unselectedColor = MaterialTheme.colorScheme.onSurface.copy(alpha = AppTheme.textAlphaOnBackground.secondary)

    Row(
        modifier = Modifier
            .clickable(onClick = onClick)
            .padding(padding),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        Text(
            text = tab.sortName,
            color = if (selected) {
                MaterialTheme.colorScheme.primary
            } else {
                MaterialTheme.colorScheme.onSurface.copy(alpha = AppContentAlpha.current)
            },
            style = MaterialTheme.typography.bodyMedium,
        )

        // Tabs without an order show only the label, with no arrows.
        tab.sortTabType?.let { sortTabType ->
            Column {
                Icon(
                    painter = painterResource(if (selected && sortTabType == SortOrder.DESC) {
                        R.drawable.ic_sort_up_active
                    } else {
                        R.drawable.ic_sort_up
                    }),
                    contentDescription = "",
                    tint = if (selected && sortTabType == SortOrder.DESC) {
                        MaterialTheme.colorScheme.primary
                    } else {
                        unselectedColor
                    },
                )
                Icon(
                    painter = painterResource(if (selected && sortTabType == SortOrder.ASC) {
                        R.drawable.ic_sort_down_active
                    } else {
                        R.drawable.ic_sort_down
                    }),
                    contentDescription = "",
                    tint = if (selected && sortTabType == SortOrder.ASC) {
                        MaterialTheme.colorScheme.primary
                    } else {
                        unselectedColor
                    },
                )
            }
        }
    }
}
