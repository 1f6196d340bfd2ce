/*
 * Draws user tags as rounded pill chips, each with an optional icon, optional text and an optional
 * badge dot, and lays a list of them out in a wrapping row. Data goes down one chain: UserTagRows
 * builds one UserTagView per tag. UserTagView picks the text and the light or dark hex colours,
 * UserTagBadge turns the hex strings into Colors, and UserTagItem draws the chip.
 * UserDisableTagLayout enters the chain at UserTagBadge with a drawable icon and fixed colour
 * arguments.
 */
package app.tag.selectable

import androidx.annotation.DrawableRes
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.ExperimentalLayoutApi
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Icon
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.TextUnit
import androidx.compose.ui.unit.dp
import com.netease.huajia.tag.model.TagForUser
import app.badge2.AppBadgeMedium
import color.ColorParser
import app.image.Thumbnail
import app.image.defaultUseSystemDark
import app.image.quality.currentImageQuality
import app.image2.LoadingScene as ImageScene
import app.image2.ImageUrlBuilder
import app.tag2.UserTagForUI as DisplayTag
import app.theme.AppTheme
import app.theme.isSystemInDarkMode
import app.interaction.clickableHuajia
import kotlin.math.roundToInt

/**
 * Shows a chip from a drawable resource and text, going straight to UserTagBadge with no text or
 * border hex and an empty background hex.
 */
@Composable
fun UserDisableTagLayout(
    @DrawableRes iconResId: Int? = null,
    text: String?,
) {
    UserTagBadge(
        iconResId = iconResId,
        text = text,
        textHex = null,
        backgroundHex = "",
        borderHex = null
    )
}

/**
 * Turns a TagForUser into UserTagBadge arguments and passes the styling parameters through
 * unchanged, with iconPadding becoming the icon-to-text spacing.
 */
@Composable
fun UserTagView(
    tag: TagForUser,
    modifier: Modifier = Modifier,
    padding: PaddingValues = UserTagDefaults.padding(),
    minHeight: Dp = UserTagDefaults.minHeight(),
    iconPadding: Dp = UserTagDefaults.spacing(),
    textSize: TextUnit = UserTagDefaults.textSize(),
    iconSize: Dp = UserTagDefaults.iconSize(),
    shouldShowBadge: Boolean? = null,
    useSystemDark: Boolean = defaultUseSystemDark(),
    onClick: (() -> Unit)? = null,
) {
    val isInDarkMode = isSystemInDarkMode()
    val darkTextHex = tag.hexColorForTextDark
    val darkBackgroundHex = tag.hexColorForBackgroundDark
    val iconUrl = tag.icon
    // A null or blank shortText falls back to the full text, so a tag with text "Verified artist"
    // and shortText "" shows "Verified artist".
    val shortText = if (tag.shortText.isNullOrBlank()) tag.text else tag.shortText
    // A dark-mode colour is used only when the system is dark and the tag supplies one; otherwise
    // the light hex is kept. The border has no dark variant.
    val textHex = if (isInDarkMode && darkTextHex != null) darkTextHex else tag.hexColorForText
    val backgroundHex = if (isInDarkMode && darkBackgroundHex != null) darkBackgroundHex else tag.hexColorForBackground
    val borderHex = tag.hexColorForBorder

    UserTagBadge(
        modifier = modifier,
        padding = padding,
        minHeight = minHeight,
        spacing = iconPadding,
        iconUrl = iconUrl,
        text = shortText,
        textSize = textSize,
        iconSize = iconSize,
        textHex = textHex,
        backgroundHex = backgroundHex,
        borderHex = borderHex,
        shouldShowBadge = shouldShowBadge,
        useSystemDark = useSystemDark,
        onClick = onClick
    )
}

/**
 * Draws one chip from ready Colors; a null colour falls back to a theme-derived default (onSurface
 * at 10% alpha for the background, transparent for the border).
 */
@Composable
fun UserTagItem(
    modifier: Modifier = Modifier,
    padding: PaddingValues = UserTagDefaults.padding(),
    minHeight: Dp = UserTagDefaults.minHeight(),
    spacing: Dp = UserTagDefaults.spacing(),
    iconUrl: String? = null,
    iconResId: Int? = null,
    text: String?,
    textSize: TextUnit = UserTagDefaults.textSize(),
    iconSize: Dp = UserTagDefaults.iconSize(),
    textColor: Color? = null,
    backgroundColor: Color? = null,
    borderColor: Color? = null,
    shouldShowBadge: Boolean? = null,
    useSystemDark: Boolean = defaultUseSystemDark(),
    onClick: (() -> Unit)? = null,
) {
    Box {
        // RoundedCornerShape(100) is a 100% corner, which gives pill-shaped ends. clip comes
        // before clickable so the press ripple stays inside the pill. heightIn sits outside
        // padding, so minHeight counts the padding too.
        var rowModifier = modifier
            .clip(RoundedCornerShape(100))
            .heightIn(min = minHeight)
            .background(
                color = backgroundColor ?: MaterialTheme.colors.onSurface.copy(alpha = 0.1f),
                shape = RoundedCornerShape(100)
            )
            .border(
                width = 0.5.dp,
                color = borderColor ?: Color.Transparent,
                shape = RoundedCornerShape(100)
            )
        if (onClick != null) {
            rowModifier = rowModifier.clickableHuajia(label = "$text", onClick = onClick)
        }
        Row(
            modifier = rowModifier.padding(padding),
            horizontalArrangement = Arrangement.spacedBy(spacing),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // A drawable resource wins over a URL when both are given; with neither, only text is
            // shown.
            if (iconResId != null) {
                // Color.Unspecified keeps the drawable's own colours instead of tinting it.
                Icon(
                    painter = painterResource(iconResId),
                    contentDescription = "",
                    modifier = Modifier.size(iconSize),
                    tint = Color.Unspecified
                )
            } else if (iconUrl != null) {
                // The icon is requested at four times its display size
                val scaledSize = iconSize.value * 4
                // For example, an iconSize of 14.dp gives scaledSize 56f, so the URL asks for a 56
                // by 56 image while the Thumbnail is still laid out at 14.dp.
                Thumbnail(
                    url = ImageUrlBuilder.buildUrl(
                        iconUrl,
                        scaledSize.roundToInt(),
                        scaledSize.roundToInt(),
                        ImageScene.ARTIST_LEVEL_ICON,
                        currentImageQuality()
                    ),
                    width = iconSize,
                    defaultHeight = iconSize,
                    cornerRadius = 0.dp,
                )
            }

            // Blank text draws no Text at all, which leaves an icon-only chip.
            if (!text.isNullOrBlank()) {
                Text(
                    text = text,
                    style = AppTheme.text.caption,
                    color = textColor ?: MaterialTheme.colors.onBackground.copy(alpha = AppTheme.textAlphaOnBackground.secondary),
                    fontSize = textSize,
                )
            }
        }

        // The dot is a sibling of the Row inside the Box, so the Row's clip does not cut it and it
        // sits on the chip's top-end corner. A null shouldShowBadge counts as not shown.
        if (shouldShowBadge == true) {
            AppBadgeMedium(
                modifier = Modifier.align(Alignment.TopEnd).size(6.dp)
            )
        }
    }
}

/**
 * Converts the three hex strings with ColorParser.parse and hands the results to UserTagItem,
 * where a null result means the theme default.
 */
@Composable
fun UserTagBadge(
    modifier: Modifier = Modifier,
    padding: PaddingValues = UserTagDefaults.padding(),
    minHeight: Dp = UserTagDefaults.minHeight(),
    spacing: Dp = UserTagDefaults.spacing(),
    iconUrl: String? = null,
    iconResId: Int? = null,
    text: String?,
    textSize: TextUnit = UserTagDefaults.textSize(),
    iconSize: Dp = UserTagDefaults.iconSize(),
    textHex: String? = null,
    backgroundHex: String? = null,
    borderHex: String? = null,
    shouldShowBadge: Boolean? = null,
    useSystemDark: Boolean = defaultUseSystemDark(),
    onClick: (() -> Unit)? = null,
) {
    UserTagItem(
        modifier = modifier,
        padding = padding,
        minHeight = minHeight,
        spacing = spacing,
        iconUrl = iconUrl,
        iconResId = iconResId,
        text = text,
        textSize = textSize,
        iconSize = iconSize,
        textColor = ColorParser.parse(textHex),
        backgroundColor = ColorParser.parse(backgroundHex),
        borderColor = ColorParser.parse(borderHex),
        shouldShowBadge = shouldShowBadge,
        useSystemDark = useSystemDark,
        onClick = onClick
    )
}

/**
 * Lays the tags out in a FlowRow that wraps to new lines, with 4.dp between items and between
 * lines.
 */
@OptIn(ExperimentalLayoutApi::class)
@Composable
fun UserTagRows(
    modifier: Modifier = Modifier,
    tags: List<DisplayTag>,
    leading: (@Composable () -> Unit)? = null,
    trailing: (@Composable () -> Unit)? = null,
    onTagClick: ((TagForUser) -> Unit)? = null
) {
    // An empty list draws nothing, including leading and trailing.
    if (tags.isNotEmpty()) {
        FlowRow(
            modifier = modifier,
            horizontalArrangement = Arrangement.spacedBy(4.dp),
            verticalArrangement = Arrangement.spacedBy(4.dp),
        ) {
            // leading and trailing are ordinary FlowRow children, so they wrap and are spaced like
            // the tags.
            leading?.invoke()
            tags.forEach {
                UserTagView(
                    tag = it.tag,
                    shouldShowBadge = it.shouldShowBadge,
                    onClick = onTagClick?.let { innerClick -> { innerClick(it.tag) } },
                )
            }
            trailing?.invoke()
        }
    }

}
