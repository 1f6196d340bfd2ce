/*
 * Renders a horizontally scrolling row of community tabs, with each tab sized so that at most 5.5
 * tabs span the screen width. A fade sits at the row's end when there are six or more tabs.
 * HomeFollowedSelectorBar works out the item width and compact mode, then buildLazyRowTabs emits
 * one SelectorItem per tab. The first tab writes its measured pixel height into a shared
 * MutableIntState that sizes the fade overlay. SelectorItem picks its colours from the tab's hex
 * strings by theme and selection, falling back to theme colours when parsing yields null.
 * drawSelectorItemContent then draws the optional icon and the title, in a Row when compact and a
 * Column otherwise.
 */
package home_follow.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.onSizeChanged
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import color.ColorParser
import app.content.ContentType
import app.image.Thumbnail
import app.image2.ImageUrlBuilder
import app.image2.LoadingScene
import app.theme.AppTheme
import app.theme.isSystemInDarkMode
import com.netease.huajia.home_follow.model.CommunityTabContent
import compose.DimensionExt
import kotlin.math.roundToInt

/**
 * A fractional cap leaves half a tab showing at the screen edge once six or more tabs exist, since
 * the width maths divides by 5.5.
 */
private const val MAXIMUM_ITEM_VISIBLE = 5.5f

/**
 * Draws nothing for fewer than two tabs. Otherwise it lays out the tab row, and with six or more
 * tabs it adds a gradient overlay at the row's end.
 */
@Composable
fun HomeFollowedSelectorBar(
    communityTabs: List<CommunityTabContent>,
    contentType: ContentType?,
    onClicked: (CommunityTabContent) -> Unit
) {
    // A single tab needs no selector
    if (communityTabs.size < 2) {
        return
    }

    val configuration = LocalConfiguration.current
    val horizontalPadding = 12.dp
    val itemSpacing = 8.dp

    // With 3 tabs visibleCount is 3.0, while 10 tabs are capped at 5.5, so the cap only applies
    // from six tabs up.
    val visibleCount = minOf(MAXIMUM_ITEM_VISIBLE, communityTabs.size * 1.0f)
    val availableWidth = configuration.screenWidthDp.dp - (horizontalPadding * 2)
    val totalSpacing = itemSpacing * (visibleCount - 1)
    // On a 360dp screen with 10 tabs, the available width is 336dp and the spacing is 8 × 4.5 =
    // 36dp, so itemWidth is (336 − 36) / 5.5 ≈ 54.5dp.
    val itemWidth = (availableWidth - totalSpacing) / visibleCount
    val color = MaterialTheme.colors.surface
    // Given the early return, only two or three tabs give compact mode, which places the icon
    // beside the title.
    val compact = visibleCount <= 3f
    // The fade covers half a tab width, the same width as the partly visible half tab.
    val gradientWidth = itemWidth * 0.5f

    // Holds a height in pixels, written by the first tab's onSizeChanged; until that tab is
    // measured, the overlay height is derived from 0.
    val tabHeight: MutableIntState = remember { mutableIntStateOf(0) }
    Box(modifier = Modifier) {
        LazyRow(
            horizontalArrangement = Arrangement.spacedBy(itemSpacing),
            contentPadding = PaddingValues(
                horizontal = horizontalPadding,
                vertical = itemSpacing
            )
        ) {
            buildLazyRowTabs(
                communityTabs = communityTabs,
                contentType = contentType,
                itemWidth = itemWidth,
                compact = compact,
                onClicked = onClicked,
                tabHeight = tabHeight
            )
        }

        // Fades out the row's end when more tabs than fit are present
        if (visibleCount == MAXIMUM_ITEM_VISIBLE) {
            // Exact float equality holds because visibleCount is either the constant itself or a
            // whole tab count. The overlay fades from transparent to the surface colour at the
            // row's end.
            Box(
                modifier = Modifier
                    .width(gradientWidth)
                    .height(DimensionExt.px2DpInt(tabHeight.intValue))
                    .align(Alignment.CenterEnd)
                    .background(
                        brush = Brush.horizontalGradient(
                            0f to Color.Transparent,
                            1f to color
                        )
                    )
            )
        }
    }
}

/**
 * A tab counts as selected when its communityMessageType equals contentType, so a null contentType
 * matches only a tab whose type is also null.
 */
private fun LazyListScope.buildLazyRowTabs(
    communityTabs: List<CommunityTabContent>,
    contentType: ContentType?,
    itemWidth: Dp,
    compact: Boolean,
    onClicked: (CommunityTabContent) -> Unit,
    tabHeight: MutableIntState,
) {
    itemsIndexed(communityTabs) { index, item ->
        val isSelected = contentType == item.communityMessageType

        // The first tab reports its height so the fade overlay can match it
        val measuredModifier = if (index == 0) {
            Modifier
                .widthIn(min = itemWidth)
                .onSizeChanged { tabHeight.intValue = it.height }
        } else {
            // Every tab gets at least itemWidth but may grow wider for a long title, so the row
            // can be wider than the computed layout.
            Modifier.widthIn(min = itemWidth)
        }

        SelectorItem(
            modifier = measuredModifier,
            content = item,
            compact = compact,
            selected = isSelected,
            onClick = { onClicked(item) }
        )
    }
}

/**
 * Resolves six colours, each from the dark or light hex string chosen by theme, and uses theme
 * defaults where ColorParser returns null. It then draws a rounded, bordered, clickable tab.
 */
@Composable
private fun SelectorItem(
    modifier: Modifier = Modifier,
    content: CommunityTabContent,
    compact: Boolean,
    selected: Boolean,
    onClick: () -> Unit
) {
    val isDarkTheme = isSystemInDarkMode()

    val titleColor = ColorParser.parse(
        if (isDarkTheme) content.titleColorDarkHex else content.titleColorHex
    ) ?: MaterialTheme.colors.onSurface.copy(alpha = AppTheme.textAlphaOnBackground.secondary)
    val selectedTitleColor = ColorParser.parse(
        if (isDarkTheme) content.selectedTitleColorDarkHex else content.selectedTitleColorHex
    ) ?: MaterialTheme.colors.onSurface.copy(alpha = AppTheme.textAlphaOnBackground.primary)
    val backgroundColor = ColorParser.parse(
        if (isDarkTheme) content.bgColorDarkHex else content.bgColorHex
    ) ?: AppTheme.colors.background
    val selectedBackgroundColor = ColorParser.parse(
        if (isDarkTheme) content.selectedBgColorDarkHex else content.selectedBgColorHex
    ) ?: AppTheme.colors.primary.copy(alpha = if (isDarkTheme) 0.1f else 0.08f)
    val borderColor = ColorParser.parse(
        if (isDarkTheme) content.borderColorDarkHex else content.borderColorHex
    ) ?: AppTheme.colors.onSurface.copy(alpha = 0.1f).copy(alpha = 0.7f)
    val selectedBorderColor = ColorParser.parse(
        if (isDarkTheme) content.selectedBorderColorDarkHex else content.selectedBorderColorHex
    ) ?: AppTheme.colors.primary.copy(alpha = if (isDarkTheme) 0.2f else 0.15f)

    // The icon is chosen by theme first and selection second; a null URL leaves a text-only tab.
    val iconUrl = if (isDarkTheme) {
        if (selected) content.selectedIconDark else content.iconDark
    } else if (selected) {
        content.selectedIcon
    } else {
        content.icon
    }

    val shape = RoundedCornerShape(4.dp)

    // The callers append padding after clickable, so the padding sits inside the background,
    // border and touch area.
    val innerModifier = modifier
        .background(
            color = if (selected) selectedBackgroundColor else backgroundColor,
            shape = shape
        ).border(
            0.6.dp,
            if (selected) selectedBorderColor else borderColor,
            shape
        )
        .clickable { onClick() }

    // The two branches differ only in container and vertical padding; the content is shared.
    if (compact) {
        Row(
            horizontalArrangement = Arrangement.Center,
            verticalAlignment = Alignment.CenterVertically,
            modifier = innerModifier.padding(vertical = 4.5.dp)
        ) {
            drawSelectorItemContent(
                iconUrl = iconUrl,
                item = content,
                selected = selected,
                compact = compact,
                selectedTextColor = selectedTitleColor,
                textColor = titleColor
            )
        }
    } else {
        Column(
            verticalArrangement = Arrangement.Center,
            horizontalAlignment = Alignment.CenterHorizontally,
            modifier = innerModifier.padding(vertical = 4.dp)
        ) {
            drawSelectorItemContent(
                iconUrl = iconUrl,
                item = content,
                selected = selected,
                compact = compact,
                selectedTextColor = selectedTitleColor,
                textColor = titleColor
            )
        }
    }
}

@Composable
private fun drawSelectorItemContent(
    iconUrl: String?,
    item: CommunityTabContent,
    selected: Boolean,
    compact: Boolean,
    selectedTextColor: Color,
    textColor: Color
) {
    val iconSize = 16.dp
    if (iconUrl != null) {
        // The image is requested at four times the icon size
        val requestSize = 4 * iconSize.value
        // iconSize.value is 16, so both requested dimensions are 64 while the thumbnail is drawn
        // at 16dp.
        Thumbnail(
            ImageUrlBuilder.buildUrl(
                iconUrl,
                requestSize.roundToInt(),
                requestSize.roundToInt(),
                LoadingScene.HOME_FOLLOWED_TAB_ICON
            ),
            width = iconSize,
            defaultHeight = iconSize
        )
    }

    // Start padding is applied only in the compact Row, where it separates the title from the icon
    // on its left.
    Text(
        text = item.title,
        modifier = if (compact) Modifier.padding(start = 4.dp) else Modifier,
        color = if (selected) selectedTextColor else textColor,
        style = if (selected) {
            if (compact)
                AppTheme.text.subtitle2
            else
                AppTheme.text.subtitle1
        } else {
            if (compact)
                AppTheme.text.caption
            else
                AppTheme.text.body2
        }
    )
}
