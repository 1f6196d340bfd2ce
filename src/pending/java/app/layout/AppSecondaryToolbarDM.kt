/*
 * Draws a horizontally scrolling row of rounded tabs, each of which can carry a count badge or a
 * dot badge. The caller owns the selection: a tab counts as selected when its id equals the id of
 * selectedTab, and a tap only reports the tapped tab through onTabSelect. Colors are read once per
 * composition, and each item then picks its own colors from its selected state. Count badges
 * measure their own size and use that width to work out a horizontal offset.
 */
package app.layout

import androidx.compose.foundation.border
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.layout.onSizeChanged
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.IntOffset
import androidx.compose.ui.unit.IntSize
import androidx.compose.ui.unit.dp
import app.badge2.AppBadgeDefaults
import app.badge2.AppCountBadgeSmall
import app.badge2.AppDotBadge
import app.interaction.clickableWithTracking
import app.theme.AppTheme
import compose.withAlpha

/**
 * A null selectedTab leaves every tab unselected, and the default listState is remembered, so
 * scroll position survives recomposition unless the caller passes its own state.
 */
@Composable
fun AppSecondaryToolbarDM(
    modifier: Modifier = Modifier,
    selectedTab: HomeTab?,
    tabs: List<HomeTab>,
    onTabSelect: (HomeTab) -> Unit = {},
    listState: LazyListState = rememberLazyListState(),
    contentPadding: PaddingValues = PaddingValues(horizontal = 12.dp, vertical = 6.dp),
    itemSpacing: Dp = 8.dp,
) {
    val shape = RoundedCornerShape(20.dp)
    val colors = AppTheme.colors

    val selectedBackgroundColor = MaterialTheme.colorScheme.i
    val selectedTextColor = MaterialTheme.colorScheme.n
    val unselectedBackgroundColor = colors.fill.secondary
    val borderColor = colors.border.primary
    // Unselected text takes the same scheme color used for the selected background, faded to the
    // theme's secondary alpha.
    val unselectedTextColor = MaterialTheme.colorScheme.i.withAlpha(AppTheme.alpha.secondary)

    LazyRow(
        modifier = modifier,
        state = listState,
        contentPadding = contentPadding,
        verticalAlignment = Alignment.CenterVertically,
    ) {
        itemsIndexed(tabs) { index, item ->
            val selected = selectedTab?.id == item.id
            // A tab with a count of zero or less and no dot flag gets no badge.
            val hasBadge = item.badgeCount > 0 || item.showBadgeWithoutCount

            val tabColor =
                if (selected) selectedTextColor else unselectedTextColor


            val backgroundColor =
                if (selected) selectedBackgroundColor else unselectedBackgroundColor


            Box {
                // The gap between items is end padding inside each item, dropped only on the last
                // tab when it has no badge; otherwise it leaves room for a TopEnd badge. Clip
                // comes before background and the click handler so both follow the rounded shape,
                // and the last padding sits inside the clickable area.
                val itemModifier =
                    Modifier
                        .padding(start = 0.dp, end = if (index == tabs.lastIndex && !hasBadge) 0.dp else itemSpacing)
                        .heightIn(min = 46.dp)
                        .clip(shape)
                        .background(backgroundColor)
                        .then(
                            if (!selected) Modifier.border(
                                width = 0.5.dp,
                                color = borderColor,
                                shape = shape
                            ) else Modifier
                        )
                        .clickableWithTracking("dm_tab_${item.id}", onClick = { onTabSelect(item) })
                        .padding(horizontal = 8.dp, vertical = 5.dp)


                Box(itemModifier, contentAlignment = Alignment.Center) {
                    Text(
                        text = item.name,
                        style = AppTheme.typography.body.copy(color = tabColor),
                    )
                }



                // When both are set, the count badge wins over the dot.
                if (item.badgeCount > 0) {
                    // Holds the measured badge size; it starts at zero, so the first frame draws
                    // with no horizontal shift.
                    var badgeSize by remember { mutableStateOf(IntSize.Zero) }

                    val badgeColorValue = item.badgeColor ?: AppBadgeDefaults.backgroundColor
                    AppCountBadgeSmall(
                        badge = item.badgeCount,
                        modifier = Modifier.align(Alignment.TopEnd)
                            .onSizeChanged { size ->
                                badgeSize = size
                            }
                            .offset {
                                // Horizontal shift follows the measured badge width; stays zero until measured
                                val dx = if (badgeSize != IntSize.Zero) {
                                    // Example: a badge 28dp wide with 8dp spacing gives 14 - 11 =
                                    // 3dp of rightward shift, while a 16dp badge gives 8 - 11,
                                    // which is clamped to 0.
                                    val halfCell = badgeSize.width.toDp() / 2
                                    (halfCell - (3.dp + itemSpacing)).coerceAtLeast(0.dp).roundToPx()
                                } else {
                                    0
                                }
                                // The badge is always lifted 2dp above the top edge, measured or
                                // not.
                                IntOffset(dx, (-2).dp.roundToPx())
                            },
                        backgroundColor = badgeColorValue
                    )
                } else if (item.showBadgeWithoutCount) {
                    // End padding equal to the spacing pulls the dot back from the gap onto the
                    // pill's top-right corner.
                    AppDotBadge(
                        modifier = Modifier.padding(end = itemSpacing).align(Alignment.TopEnd),
                    )
                }
            }
        }
    }
}
