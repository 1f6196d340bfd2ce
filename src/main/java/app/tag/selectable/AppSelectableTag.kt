/*
 * Draws one tag chip whose colors and clickability depend on its TagSelectStatus. The public
 * function maps each of the four states to a text color, a fill, a border color and an enabled
 * flag. It then passes them, together with the caller's name, padding, text size and modifier, to
 * a private layout. That layout draws a rounded, bordered, clickable box holding a single line of
 * text. DISABLED and FORBIDDEN always turn clicking off. UNSELECTED and SELECTED pass the caller's
 * enabled flag through.
 */
package app.tag.selectable

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.TextUnit
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import app.theme.AppTheme

/**
 * Every state uses this one border width. FORBIDDEN still applies it, but its border color is
 * transparent.
 */
private val borderWidth = 0.6.dp

/**
 * 可选标签
 *
 * @param enabled 是否可以与之交互
 * @param tagSelectStatus 标签的选择状态
 * @param onClick 选定或取消选定时的监听
 */
@Composable
fun AppSelectableTag(
    name: String,
    tagSelectStatus: TagSelectStatus,
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
    enabled: Boolean = true,
    padding: PaddingValues = PaddingValues(start = 2.dp, top = 7.dp, end = 2.dp, bottom = 7.dp),
    textSize: TextUnit = 11.sp
) {
    when (tagSelectStatus) {
        // DISABLED shows dimmed text over a faint outline with no fill. Enabled is forced to
        // false, so onClick never fires here even when the caller passes enabled = true.
        TagSelectStatus.DISABLED -> {
            SelectableTagLayout(
                name = name,
                textStyle = AppTheme.text.caption.copy(
                    color = MaterialTheme.colorScheme.onSurface.copy(alpha = AppTheme.textAlphaOnBackground.disabled),
                    fontSize = textSize
                ),
                backgroundColor = Color.Transparent,
                borderColor = MaterialTheme.colorScheme.onSurface.copy(alpha = AppTheme.textAlphaOnBackground.placeholder),
                borderWidth = borderWidth,
                onClick = onClick,
                modifier = modifier,
                enabled = false,
                padding = padding
            )
        }

        // UNSELECTED uses full-strength onSurface text and the same faint outline as DISABLED, and
        // it can be clicked only when enabled is true.
        TagSelectStatus.UNSELECTED -> {
            SelectableTagLayout(
                name = name,
                textStyle = AppTheme.text.caption.copy(
                    color = MaterialTheme.colorScheme.onSurface,
                    fontSize = textSize
                ),
                backgroundColor = Color.Transparent,
                borderColor = MaterialTheme.colorScheme.onSurface.copy(alpha = AppTheme.textAlphaOnBackground.placeholder),
                borderWidth = borderWidth,
                onClick = onClick,
                modifier = modifier,
                enabled = enabled,
                padding = padding
            )
        }

        // SELECTED fills the chip with the primary color and uses onPrimary for both the text and
        // the border.
        TagSelectStatus.SELECTED -> {
            SelectableTagLayout(
                name = name,
                textStyle = AppTheme.text.caption.copy(
                    color = MaterialTheme.colorScheme.onPrimary,
                    fontSize = textSize
                ),
                backgroundColor = MaterialTheme.colorScheme.primary,
                borderColor = MaterialTheme.colorScheme.onPrimary,
                borderWidth = borderWidth,
                onClick = onClick,
                modifier = modifier,
                enabled = enabled,
                padding = padding
            )
        }

        // FORBIDDEN differs from DISABLED in that the faint placeholder tint becomes the fill
        // instead of the outline, and the border is transparent. Clicking is forced off here as
        // well.
        TagSelectStatus.FORBIDDEN -> {
            SelectableTagLayout(
                name = name,
                textStyle = AppTheme.text.caption.copy(
                    color = MaterialTheme.colorScheme.onSurface.copy(alpha = AppTheme.textAlphaOnBackground.disabled),
                    fontSize = textSize
                ),
                backgroundColor = MaterialTheme.colorScheme.onSurface.copy(alpha = AppTheme.textAlphaOnBackground.placeholder),
                borderColor = Color.Transparent,
                borderWidth = borderWidth,
                onClick = onClick,
                modifier = modifier,
                enabled = false,
                padding = padding
            )
        }
    }
}

/**
 * Modifier order matters here. Clip comes before background, so the fill follows the 4.dp rounded
 * corners. Border is drawn after the background with the same 4.dp shape; change both radii
 * together or the outline and fill will not line up. Clickable comes before padding, so the touch
 * area covers the whole chip, and padding only insets the text.
 */
@Composable
private fun SelectableTagLayout(
    name: String,
    textStyle: TextStyle,
    backgroundColor: Color,
    borderColor: Color,
    borderWidth: Dp,
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
    enabled: Boolean = true,
    padding: PaddingValues
) {
    Box(
        modifier = modifier
            .clip(RoundedCornerShape(4.dp))
            .background(backgroundColor)
            .border(
                width = borderWidth,
                color = borderColor,
                shape = RoundedCornerShape(4.dp)
            )
            .clickable(enabled = enabled, onClick = onClick)
            .padding(padding), contentAlignment = Alignment.Center
    ) {
        // A long name is cut to one line ending in an ellipsis, so the chip keeps one line's
        // height and its width is set by the modifier and content.
        Text(
            text = name,
            style = textStyle,
            maxLines = 1,
            overflow = TextOverflow.Ellipsis
        )
    }
}
