/*
 * Renders a horizontally scrolling row of rounded filter tabs and highlights the one matching
 * currentTab. Each tab is labeled with its name resource and its review count. ReviewFilterTabsRow
 * sets up the LazyRow's padding, spacing and vertical centering, then passes every styling
 * parameter to buildTabItems, which emits one Text per tab. No selection state is kept here:
 * clicks are only reported through onTabClicked, and the caller must pass a new currentTab for the
 * highlight to move.
 */
package ui.review

import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.TextUnit
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import compose.withAlpha
import app.orders.review.ReviewFilterTab
import app.theme.AppTheme

/**
 * 评价筛选 Tab 行。
 */
@Composable
fun ReviewFilterTabsRow(
    tabs: List<ReviewFilterTab>,
    currentTab: ReviewFilterTab,
    modifier: Modifier = Modifier,
    contentPadding: PaddingValues = PaddingValues(
        horizontal = 12.dp,
        vertical = 8.dp,
    ),
    spacing: Dp = 8.dp,
    selectedColor: Color = AppTheme.colors.brand.background,
    backgroundColor: Color = MaterialTheme.colors.primary.withAlpha(0.04f),
    unselectedColor: Color = Color.Unspecified,
    fontSize: TextUnit = 14.sp,
    onTabClicked: (ReviewFilterTab) -> Unit,
) {

    // spacedBy puts the gap only between tabs, while contentPadding adds the outer margins, so by
    // default the first and last tabs sit 12.dp from the row's edges.
    LazyRow(
        modifier = modifier,
        contentPadding = contentPadding,
        horizontalArrangement = Arrangement.spacedBy(spacing),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        buildTabItems(
            tabs = tabs,
            currentTab = currentTab,
            selectedColor = selectedColor,
            backgroundColor = backgroundColor,
            unselectedColor = unselectedColor,
            fontSize = fontSize,
            onTabClicked = onTabClicked,
        )
    }
}

private fun LazyListScope.buildTabItems(
    tabs: List<ReviewFilterTab>,
    currentTab: ReviewFilterTab,
    selectedColor: Color,
    backgroundColor: Color,
    unselectedColor: Color,
    fontSize: TextUnit,
    onTabClicked: (ReviewFilterTab) -> Unit,
) {
    // With no key, items are identified by position, so composition state follows the index when
    // tabs change. An empty tabs list yields an empty row. Because selection compares
    // tabNameResId, two tabs sharing a resource would both be highlighted.
    items(
        count = tabs.size,
        key = null,
        contentType = { null },
    ) { index ->
        val tab = tabs[index]
        // 以文案资源判断是否为当前选中的 Tab
        val isSelected = currentTab.tabNameResId == tab.tabNameResId
        // One shape is shared by clip and border so the fill and the outline follow the same
        // corners.
        val shape = RoundedCornerShape(4.dp)
        // Order matters here. clip comes before background so the fill is rounded. clickable comes
        // before padding so the whole padded chip, not just the text, takes taps, and the ripple
        // stays inside the clipped shape.
        val baseModifier = Modifier.clip(shape)
            .background(
                color = if (isSelected) selectedColor else backgroundColor,
            )
            .border(
                width = 0.6.dp,
                color = if (isSelected) unselectedColor else Color.Transparent,
                shape = shape,
            )
            .clickable { onTabClicked(tab) }
            .padding(
                horizontal = 8.dp,
                vertical = 4.dp,
            )

        // The narrow no-break space keeps the name and the count together on one line. For
        // example, a tab named "Good" with reviewCount 12 reads "Good 12" with an unbreakable gap.
        val tabLabel = stringResource(tab.tabNameResId) + "\u202f" + tab.reviewCount
        Text(
            text = tabLabel,
            modifier = baseModifier,
            style = if (isSelected) {
                AppTheme.typography.emphasized.copy(
                    color = MaterialTheme.colors.primary,
                    fontSize = fontSize,
                )
            } else {
                MaterialTheme.typography.body2.copy(
                    color = MaterialTheme.colors.onSurface.copy(alpha = AppTheme.alphas.secondary),
                    fontSize = fontSize,
                )
            },
        )
    }
}
