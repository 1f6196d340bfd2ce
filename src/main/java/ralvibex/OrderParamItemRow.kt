/*
 * Lays out one order-detail row: a title with an optional subtitle and arrow on the left, and a
 * value pushed to the far edge by SpaceBetween. The String overload wraps the value in a Text and
 * hands it to the slot overload, which owns all of the layout. Passing onClick both enables the
 * click area and shows the arrow; leaving it null makes that area inert and hides the arrow.
 */
package ralvibex

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material.Icon
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.unit.dp
import compose.withAlpha
import app.interaction.clickableHuajia as appClickable
import com.netease.huajia.R as CommonR
import app.theme.AppTheme

/**
 * color and textStyle style only the value text, since the title always uses onSurface and
 * regular. subtitleColor is not forwarded, so subtitles from this overload always get the slot
 * overload's default color.
 */
@Composable
fun OrderParamItemRow(
    title: String,
    value: String,
    modifier: Modifier = Modifier,
    subtitle: String? = null,
    color: Color = MaterialTheme.colors.onSurface,
    textStyle: TextStyle = AppTheme.text.regular,
    onClick: (() -> Unit)? = null,
    contentPadding: PaddingValues = PaddingValues(horizontal = 12.dp, vertical = 6.dp),
) {
    // The lambda runs in the outer Row's RowScope, which is why weight is available. With fill =
    // false, a long value shrinks and wraps within the leftover width but never claims more than
    // it needs.
    OrderParamItemRow(
        title = title,
        valueContent = {
            Text(
                text = value,
                modifier = Modifier.weight(1f, fill = false),
                color = color,
                style = textStyle,
            )
        },
        modifier = modifier,
        subtitle = subtitle,
        onClick = onClick,
        contentPadding = contentPadding,
    )
}

@Composable
fun OrderParamItemRow(
    title: String,
    valueContent: @Composable RowScope.() -> Unit,
    modifier: Modifier = Modifier,
    subtitle: String? = null,
    onClick: (() -> Unit)? = null,
    contentPadding: PaddingValues = PaddingValues(horizontal = 12.dp, vertical = 6.dp),
    subtitleColor: Color = MaterialTheme.colors.onSurface.withAlpha(AppTheme.alphas.secondary),
) {
    // Background comes before padding, so the surface color also fills the contentPadding area.
    Row(
        modifier = modifier
            .fillMaxWidth()
            .background(MaterialTheme.colors.surface)
            .padding(contentPadding),
        horizontalArrangement = Arrangement.SpaceBetween,
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // The 8dp end padding keeps a gap between the title group and the value, even when the
        // value is wide.
        Row(
            modifier = Modifier.padding(end = 8.dp),
            horizontalArrangement = Arrangement.spacedBy(2.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            Text(
                title,
                color = MaterialTheme.colors.onSurface,
                style = AppTheme.text.regular
            )
            // Only the subtitle and arrow group is clickable, not the title. The click is disabled
            // when onClick is null, and the safe call covers that case.
            Row(
                modifier = Modifier.appClickable(
                    "",
                    enabled = onClick != null,
                    onClick = { onClick?.invoke() }
                ),
                verticalAlignment = Alignment.CenterVertically,
            ) {
                // Blank subtitles are skipped as well as null ones. If there is no subtitle and no
                // onClick, this inner Row is empty.
                if (!subtitle.isNullOrBlank()) {
                    Text(
                        text = subtitle,
                        color = subtitleColor,
                        style = AppTheme.text.regular
                    )
                }

                if (onClick != null) {
                    Icon(
                        painter = painterResource(CommonR.drawable.ic_arrow_right),
                        contentDescription = null,
                        tint = subtitleColor
                    )
                }
            }
        }
        // Called last, so the value sits at the end edge opposite the title group.
        valueContent()
    }
}
