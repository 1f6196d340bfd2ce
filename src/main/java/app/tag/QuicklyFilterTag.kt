/*
 * Draws a rounded, bordered filter tag with an optional icon, a title and an optional trailing
 * slot, coloured from a nullable style object. Each colour is parsed from the style's light or
 * dark hex string, picked by system dark mode, and falls back to a tint of the theme's primary
 * colour whenever ColorParser.parse returns null. When the tag is disabled, neutral surface-based
 * colours replace the border, background and text colours, and the icon fades. A click handler is
 * attached only when one is passed.
 */
package app.tag

import color.ColorParser
import app.image.Thumbnail
import app.theme.AppTheme
import app.theme.isSystemInDarkMode
import com.netease.huajia.core.model.tag.PreferencesStyle
import androidx.compose.runtime.Composable
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Surface
import androidx.compose.material.Text
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.clickable
import androidx.compose.foundation.background
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.draw.alpha

/**
 * 通用快速筛选标签
 */
@Composable
fun QuicklyFilterTag(
    modifier: Modifier = Modifier,
    enabled: Boolean,
    title: String,
    style: PreferencesStyle?,
    paddingHorizontal: Dp,
    paddingVertical: Dp,
    cornerRadius: Dp = 4.dp,
    borderWidth: Dp = 0.6.dp,
    textStyle: TextStyle = AppTheme.text.body2,
    content: (@Composable () -> Unit)? = null,
    onClick: (() -> Unit)? = null,
) {
    val isDarkMode = isSystemInDarkMode()
    val titleColor = ColorParser.parse(if (isDarkMode) style?.titleHexColorDark else style?.titleHexColor) ?: MaterialTheme.colors.primary
    // The fallback background is primary at alpha 0.1 in dark mode and 0.065 in light mode; the
    // first argument of copy is alpha.
    val bgColor = ColorParser.parse(if (isDarkMode) style?.bgHexColorDark else style?.bgHexColor) ?: MaterialTheme.colors.primary.copy(
        if (isDarkMode) 0.1f else 0.065f)
    // The fallback border is primary at alpha 0.15 in dark mode and 0.12 in light mode.
    val border = ColorParser.parse(if (isDarkMode) style?.borderHexColorDark else style?.borderHexColor) ?: MaterialTheme.colors.primary.copy(
        if (isDarkMode) 0.15f else 0.12f)
    // A disabled tag ignores the style's border colour entirely and uses onSurface at the
    // placeholder alpha.
    val borderColor = if (enabled) border else AppTheme.colors.onSurface.copy(alpha = AppTheme.textAlphaOnBackground.placeholder)
    Surface(
        shape = RoundedCornerShape(cornerRadius),
        border = BorderStroke(borderWidth, borderColor),
    ) {
        // This alpha only fades the icon; disabled text gets its own colour further down.
        val alpha = if (enabled) 1f else 0.4f
        Row(
            modifier = Modifier.then(modifier)
                .background(if (enabled) bgColor else AppTheme.colors.surface)
                .run {
                    if (onClick != null) {
                        // Clickable sits after background and before padding, so the whole padded
                        // area reacts to touch.
                        this.clickable { onClick() }
                    } else this
                }
                .padding(horizontal = paddingHorizontal, vertical = paddingVertical),
            verticalAlignment = Alignment.CenterVertically
        ) {
            // The icon appears only when the style has a non-blank icon URL, drawn 10dp wide with
            // a 2dp gap before the title.
            style?.icon?.takeIf { it.isNotBlank() }?.let { icon ->
                Thumbnail(
                    url = icon,
                    modifier = Modifier.alpha(alpha).padding(end = 2.dp),
                    width = 10.dp,
                    defaultHeight = 10.dp,
                    cornerRadius = 0.dp,
                )
            }
            val textColor = if (enabled) titleColor else MaterialTheme.colors.onSurface.copy(AppTheme.textAlphaOnBackground.disabled)
            Text(
                text = title,
                color = textColor,
                style = textStyle,
            )
            // Extra content follows the title in the same vertically centred row.
            content?.invoke()
        }
    }
}
