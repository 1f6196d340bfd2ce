/*
 * Renders a selectable option card with a title row (optional leading icon and badge), a thin
 * divider, one line per description, and an optional end icon on the right. The selected flag
 * drives the border, title, divider and description colors, and adds a background image. Each
 * description line is drawn by a private helper that reads its own text layout to line up an
 * indicator icon with the first line of text.
 */
package product.listing.dialog

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableFloatStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import app.res2.DrawableRes
import app.theme.AppTheme
import compose.px2DpFloat
import theme.ThemeTokens
import compose.withAlpha

/**
 * Draws one description line. When showIcon is true, an indicator icon sits left of the text and
 * is pushed down to center on the text's first line rather than the top of the whole block.
 */
@Composable
private fun DescriptionItemLayout(
    selected: Boolean,
    text: String,
    showIcon: Boolean,
) {
    // vertical center of the first text line, in px
    val offset = remember { mutableFloatStateOf(value = 0f) }
    Row(
        horizontalArrangement = Arrangement.Start,
    ) {
        if (showIcon) {
            // Top padding is the first line's center converted to dp, minus 6dp, and never below
            // zero. A center at 10dp gives 4dp of padding; a center at 5dp gives 0dp. On the first
            // pass offset is still 0, so the icon starts at the top and moves once onTextLayout
            // writes the state and triggers recomposition.
            Icon(
                painter = painterResource(DrawableRes.descriptionIndicator),
                contentDescription = "",
                tint = if (selected) AppTheme.colors.primary else AppTheme.colors.onBackground.withAlpha(AppTheme.textAlphaOnBackground.secondary),
                modifier = Modifier
                    .padding(top = maxOf(0.dp, px2DpFloat(offset.value).dp-(12.dp/2)))
            )
        }
        // Unselected text uses the tertiary alpha, which differs from the secondary alpha used for
        // the icon tint.
        Text(
            text = text,
            modifier = Modifier.padding(horizontal = 4.dp, vertical = 0.dp),
            style = AppTheme.text.caption.copy(color = if (selected) AppTheme.colors.primary else AppTheme.colors.onBackground.copy(alpha = AppTheme.textAlphaOnBackground.tertiary)),
            onTextLayout = { offset.value = (it.getLineTop(0) + it.getLineBottom(0)) / 2 }
        )
    }
}

@Composable
fun ProductAreaScopeOrTypesSelectItem(
    selected: Boolean,
    title: String,
    icon: Int?,
    descriptions: List<String>?,
    showIcon: Boolean,
    endIcon: Int?,
    showBadge: Boolean,
    onClicked: () -> Unit,
    modifier: Modifier = Modifier
) {
    // One shape serves both clip and border, so the background, selection image and click ripple
    // stay inside the rounded outline.
    val shape = RoundedCornerShape(8.dp)
    val unselectedBorderColor = ThemeTokens.colors.line.divider
    val borderColor = if (selected) AppTheme.colors.primary else unselectedBorderColor
    // Modifier order matters: clip comes before background and clickable so both are rounded. The
    // 0.5dp border is primary when selected and the divider color otherwise.
    Box (
        modifier= modifier
            .fillMaxWidth()
            .clip(shape)
            .background(AppTheme.colors.surface)
            .border(width = 0.5.dp, color = borderColor,shape=shape)
            .clickable(
                onClick = onClicked
            ),
        contentAlignment = Alignment.TopStart,
    ) {
        // Drawn before the Row, so it sits under the content. matchParentSize fills the Box
        // without affecting how the Box is measured.
        if (selected) {
            Image(
                painter = painterResource(DrawableRes.selectedBackground),
                contentDescription = "",
                modifier = Modifier
                    .matchParentSize(),
                contentScale = ContentScale.FillBounds
            )
        }
        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // weight(1f) gives this column all width the end icon leaves free. spacedBy puts 8dp
            // between the title row, the divider and each description.
            Column(
                modifier = Modifier
                    .weight(1f)
                    .padding(
                        horizontal = 12.dp,
                        vertical = 16.dp
                    ),
                verticalArrangement = Arrangement.spacedBy(8.dp),
                horizontalAlignment = Alignment.Start
            ) {
                Row (
                    verticalAlignment = Alignment.CenterVertically,
                ) {
                    icon?.let { id ->
                        Image(
                            painter = painterResource(id),
                            contentDescription = ""
                        )
                    }
                    Text(
                        text = title,
                        style = AppTheme.text.body2,
                        color = if (selected )AppTheme.colors.primary else AppTheme.colors.onBackground
                    )
                    if(showBadge) {
                        Icon(
                            painter = painterResource(
                                id = DrawableRes.badge,
                            ),
                            contentDescription = null,
                            modifier = Modifier.padding(start = 4.dp),
                            tint = Color.Unspecified
                        )
                    }
                }
                // A full-width 0.5dp divider, tinted primary at 35% alpha when selected.
                Spacer(
                    modifier = Modifier
                        .fillMaxWidth()
                        .height(0.5.dp)
                        .background(if (selected) AppTheme.colors.primary.withAlpha(0.35f) else ThemeTokens.colors.line.divider)
                )
                // Null or empty descriptions leave nothing below the divider.
                descriptions?.forEach {
                    DescriptionItemLayout(
                        selected = selected,
                        text = it,
                        showIcon= showIcon
                    )
                }
            }
            // Aligned to the row's bottom rather than centered. Color.Unspecified keeps the
            // drawable's own colors, and the alpha halves its opacity when unselected.
            endIcon?.let { id ->
                Icon(
                    painter = painterResource(id),
                    contentDescription = null,
                    modifier = Modifier
                        .align(Alignment.Bottom)
                        .alpha(if (selected) 1f else 0.5f),
                    tint = Color.Unspecified
                )
            }
        }
    }
}
