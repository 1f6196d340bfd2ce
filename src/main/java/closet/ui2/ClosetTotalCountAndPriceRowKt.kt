/*
 * Renders a wrapping row with the item count and, optionally, a total price with controls to hide
 * or show it. The public composable only sets up a FlowRow and passes everything to a private
 * FlowRowScope extension, which emits an optional label, a count row and a price row as separate
 * flow items. The two rows share alphaScale: the price row writes it from its layout position, and
 * the count row's separator reads it. Price visibility is owned by the caller, and the toggle only
 * reports the requested new value through onToggle.
 */
package closet.ui2

import app.common.formatCurrencyValue
import closet.ui2.ClosetResIds as DrawableIds
import closet.ui2.ClosetResIds as StyleIds
import app.theme.AppTheme
import app.button2.AppIconButton
import compose.withAlpha
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material.Icon
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableFloatStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.layout.onGloballyPositioned
import androidx.compose.ui.layout.positionInParent
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.withStyle
import androidx.compose.ui.unit.dp

@Composable
fun ClosetTotalCountAndPriceRow(
    count: Int,
    price: Long,
    priceVisible: Boolean,
    showTotal: Boolean = true,
    showLabel: Boolean = false,
    titleStyle: TextStyle,
    modifier: Modifier = Modifier,
    // 是否显示切换金额可见性btn，切换金额可见性应在上层处理
    showToggle: Boolean = false,
    onToggle: (Boolean) -> Unit = {},
) {
    // The 2dp vertical spacing applies only when the items wrap onto more than one line.
    FlowRow(
        modifier = modifier,
        verticalArrangement = Arrangement.spacedBy(2.dp, Alignment.CenterVertically)
    ) {
        totalCountAndPriceContent(
            showLabel,
            titleStyle,
            showTotal,
            count,
            priceVisible,
            showToggle,
            onToggle,
            price
        )
    }
}

/**
 * Each top-level composable here becomes its own FlowRow item, so the label, count row and price
 * row can wrap independently.
 */
@Composable
private fun androidx.compose.foundation.layout.FlowRowScope.totalCountAndPriceContent(
    showLabel: Boolean,
    titleStyle: TextStyle,
    showTotal: Boolean,
    count: Int,
    priceVisible: Boolean,
    showToggle: Boolean,
    onToggle: (Boolean) -> Unit,
    price: Long
) {
    if (showLabel) {
        Text(
            stringResource(StyleIds.rowLabel),
            modifier = Modifier.align(Alignment.CenterVertically).padding(end = 8.dp),
            color = MaterialTheme.colors.onSurface.withAlpha(AppTheme.textAlphaOnBackground.c()),
            style = titleStyle,
        )
    }
    // Starts at 1f, so the separator is drawn until the first positioning callback of the price
    // row reports a wrap.
    var alphaScale by remember { mutableFloatStateOf(1f) }
    Row(verticalAlignment = Alignment.CenterVertically) {
        val countText = buildAnnotatedString {
            withStyle(titleStyle.toSpanStyle()) {
                append("收录")
            }
            // The narrow no-break space keeps the label and the number together on one line.
            append("\u202f" + count)
        }
        // With fill = false the text takes only the width it needs but can shrink if the row is
        // too narrow.
        Text(
            text = countText,
            modifier = Modifier.weight(1f, fill = false),
            style = AppTheme.text.A().copy(
                color = if (AppTheme.colors.u()) MaterialTheme.colors.secondary else MaterialTheme.colors.onSurface
            ),
        )
        // The separator sits at the end of the count row and is only added when a price row
        // follows it.
        if (showTotal) {
            Spacer(
                modifier = Modifier.alpha(alphaScale)
                    .padding(horizontal = 8.dp, vertical = 0.dp)
                    .size(1.dp, 6.dp)
                    .background(AppTheme.colors.i().b()),
            )
        }
    }
    if (showTotal) {
        Row(
            // The separator is only visible while this row stays on the first line
            modifier = Modifier.onGloballyPositioned {
                // For example, if both rows fit on one line, the price row's y is 0 and the
                // separator is drawn. If the row wraps, y is the first line's height plus the 2dp
                // spacing, and the separator is hidden.
                alphaScale = if (it.positionInParent().y == 0f) 1f else 0f
            },
            verticalAlignment = Alignment.CenterVertically,
        ) {
            val text = buildAnnotatedString {
                withStyle(titleStyle.toSpanStyle()) {
                    append("总价")
                }
                append("\u202f")
                // When the price is hidden, only the label and the space are emitted, and the icon
                // below takes the amount's place.
                if (priceVisible) {
                    withStyle(AppTheme.text.x().toSpanStyle()) {
                        append("¥\u202f")
                    }
                    append(formatCurrencyValue(price))
                }
            }
            Text(
                modifier = Modifier.weight(1f, fill = false),
                text = text,
                style = AppTheme.text.A().copy(
                    color = if (AppTheme.colors.u()) MaterialTheme.colors.secondary else MaterialTheme.colors.onSurface
                ),
            )
            if (!priceVisible) {
                Icon(
                    painterResource(DrawableIds.priceHiddenMark),
                    contentDescription = null,
                    modifier = Modifier.offset(y = 3.dp),
                    tint = if (AppTheme.colors.u()) MaterialTheme.colors.secondary else MaterialTheme.colors.onSurface,
                )
            }
            if (showToggle) {
                AppIconButton(
                    icon = if (priceVisible) DrawableIds.priceVisibleToggle else DrawableIds.priceHiddenToggle,
                    modifier = if (!priceVisible) Modifier.offset(y = 3.dp) else Modifier,
                    padding = PaddingValues(4.dp),
                ) {
                    // Sends the opposite of the current state, for example false when the price is
                    // visible; nothing changes until the caller passes a new priceVisible.
                    onToggle(!priceVisible)
                }
            }
        }
    }
}
