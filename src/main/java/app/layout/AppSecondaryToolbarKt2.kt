/*
 * Renders a horizontally scrolling row of rounded tab chips, each with an optional count badge or
 * a plain dot badge. Each tab is matched against selectedTab by id, and that choice sets its
 * background, text weight and colour, and border colour. Clicks only report the tab through
 * onTabClick; the caller owns the selection and must pass the new selectedTab back in. Each chip
 * sits in a Box so that its badge can be aligned to the Box's top-right corner over the chip.
 */
package app.layout

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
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
import app.badge2.AppBadgeSmall
import app.badge2.AppCountBadgeSmall
import app.theme.AppTheme
import androidx.compose.ui.text.font.FontWeight

/**
 * A null selectedTab leaves every tab unselected. A borderWidth of 0.dp skips the border entirely,
 * and a caller-supplied listState lets the caller observe or drive scrolling.
 */
@Composable
public fun AppSecondaryToolbar(
    modifier: Modifier = Modifier,
    selectedTab: Tab?,
    tabs: List<Tab>,
    onTabClick: (Tab) -> Unit = {},
    listState: LazyListState = rememberLazyListState(),
    contentPadding: PaddingValues = PaddingValues(horizontal = 12.dp, vertical = 6.dp),
    horizontalItemSpacing: Dp = 8.dp,
    borderWidth: Dp = 0.dp
) {
    // Resolved once per composition of the toolbar and shared by every item, so all tabs react
    // together when the theme changes.
    val selectedBackgroundColor = MaterialTheme.colorScheme.primary.copy(alpha = 0.04f)
    val tabBackgroundColor = MaterialTheme.colorScheme.surfaceVariant
    val tabTextColor = MaterialTheme.colorScheme.onSurface.copy(alpha = AppTheme.textAlphaOnBackground.secondary)
    val selectedTextColor = MaterialTheme.colorScheme.primary

    LazyRow(
        modifier = modifier,
        state = listState,
        contentPadding = contentPadding,
        verticalAlignment = Alignment.CenterVertically
    ) {
        itemsIndexed(tabs) { index, tab ->
            val selected = selectedTab?.id == tab.id
            // Used only to keep end spacing on the last tab, leaving room for its badge, which is
            // aligned into that spacing.
            val hasBadge = tab.badgeCount > 0 || tab.showBadgeWithoutCount
            Box {
                val shape = RoundedCornerShape(4.dp)
                // The spacing is applied before clip and background, so the gap stays outside the
                // coloured chip yet inside the Box the badge aligns to.
                var tabModifier = Modifier
                    .padding(end = if (index == tabs.lastIndex && !hasBadge) 0.dp else horizontalItemSpacing)
                    .clip(shape)
                    .background(if (selected) selectedBackgroundColor else tabBackgroundColor)
                if (borderWidth != 0.dp) {
                    tabModifier = tabModifier.border(
                        borderWidth,
                        if (selected) {
                            MaterialTheme.colorScheme.primary.copy(alpha = 0.12f)
                        } else {
                            MaterialTheme.colorScheme.outline.copy(alpha = 0.7f)
                        },
                        shape
                    )
                }
                // clickable comes after clip, so the ripple is confined to the rounded shape, and
                // the inner padding after it keeps the whole chip tappable.
                Row(
                    modifier = tabModifier
                        .clickable { onTabClick(tab) }
                        .padding(horizontal = 8.dp, vertical = 4.dp),
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    Text(
                        text = tab.name,
                        style = if (selected) {
                            MaterialTheme.typography.bodyMedium.copy(color = selectedTextColor, fontWeight = FontWeight.Bold)
                        } else {
                            MaterialTheme.typography.bodyMedium.copy(color = tabTextColor)
                        }
                    )
                    if (tab.subtitle != null) {
                        Text(
                            text = tab.subtitle,
                            modifier = Modifier.padding(start = 4.dp, top = 0.dp, end = 0.dp, bottom = 0.dp),
                            style = MaterialTheme.typography.labelSmall.copy(
                                color = if (selected) selectedTextColor else tabTextColor
                            )
                        )
                    }
                }
                // A positive count takes precedence, so showBadgeWithoutCount only matters when
                // badgeCount is zero or negative.
                if (tab.badgeCount > 0) {
                    // Starts as Zero and is remembered per item, so the first frame draws with no
                    // horizontal shift until onSizeChanged reports the measured size.
                    var badgeSize by remember { mutableStateOf(IntSize.Zero) }
                    val badgeColor = tab.badgeColor ?: AppBadgeDefaults.backgroundColor
                    // The x shift is half the badge width minus (3dp + spacing), floored at 0.
                    // With spacing 8dp, a 20dp badge gives 10 − 11 = −1, so it stays at 0; a 30dp
                    // badge gives 15 − 11 = 4dp to the right. y is always 4dp upward.
                    AppCountBadgeSmall(
                        count = tab.badgeCount,
                        modifier = Modifier
                            .align(Alignment.TopEnd)
                            .onSizeChanged { badgeSize = it }
                            .offset {
                                // Shift the badge so it overlaps the tab's top-right corner once its size is known
                                IntOffset(
                                    x = if (badgeSize != IntSize.Zero) {
                                        (badgeSize.width.toDp() / 2 + -(3.dp + horizontalItemSpacing))
                                            .coerceAtLeast(0.dp)
                                            .roundToPx()
                                    } else {
                                        // Before measurement, the badge stays right-aligned to the
                                        // Box, inside the spacing gap.
                                        0
                                    },
                                    y = (-4).dp.roundToPx()
                                )
                            },
                        backgroundColor = badgeColor
                    )
                } else if (tab.showBadgeWithoutCount) {
                    // The end padding pulls the dot back out of the spacing gap, so it sits on the
                    // chip's own corner.
                    AppBadgeSmall(
                        Modifier
                            .padding(end = horizontalItemSpacing)
                            .align(Alignment.TopEnd)
                    )
                }
            }
        }
    }
}
