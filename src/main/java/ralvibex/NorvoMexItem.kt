/*
 * Compose building blocks for a goods item and its price and amount lines. NorvoMexItem lays out a
 * horizontal row: the result of mediaCover, then an info column that takes the leftover width,
 * then an optional trailing slot. The info column stacks an optional title, an optional number
 * label, a wrapping row of caption strings and an optional content slot. The bottom price and
 * amount composables stand alone, drawing their colors from MaterialTheme and AppTheme.
 */
package ralvibex

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import app.common.formatCurrency
import app.common.formatCurrencyValue
import app.media2.MediaSelection
import app.theme.AppTheme
import com.netease.huajia.R
import app.ui.spacer.LineSpacer
import com.netease.huajia.physical_base.model.GoodsNumberLabel
import compose.withAlpha

@Composable
fun NorvoMexItem(
    title: String?,
    mediaSelection: MediaSelection,
    list: List<String>,
    modifier: Modifier = Modifier,
    subtitle: String? = null,
    label: GoodsNumberLabel? = null,
    verticalAlignment: Alignment.Vertical = Alignment.Top,
    content: (@Composable () -> Unit)? = null,
    trailing: (@Composable RowScope.() -> Unit)? = null,
) {
    Row(
        modifier = modifier,
        verticalAlignment = verticalAlignment,
        horizontalArrangement = Arrangement.Start
    ) {

        // Cover, info column and trailing slot are emitted in this order, which fixes their
        // left-to-right placement.
        mediaCover(
            media = mediaSelection, subtitle = subtitle
        )

        // Modifier.weight(1f) makes Row measure cover and trailing first and give the info column
        // whatever width remains, so the trailing slot stays at the end edge. maxLines and maxRows
        // are not passed here, so the title and wrapped rows are unlimited.
        NorvoMexItemInfoColumn(
            title = title,
            list = list,
            modifier = Modifier.weight(1f),
            label = label,
            content = content,

            )

        // Passing this gives the trailing lambda the RowScope, so it can use weight or align.
        trailing?.invoke(this)
    }
}


@Composable
fun NorvoMexItemInfoColumn(
    title: String?,
    list: List<String>?,
    modifier: Modifier = Modifier,
    label: GoodsNumberLabel? = null,
    maxLines: Int = Int.MAX_VALUE,
    maxRows: Int = Int.MAX_VALUE,
    content: (@Composable () -> Unit)? = null
) {

    Column(
        modifier = modifier,
        verticalArrangement = Arrangement.spacedBy(4.dp),
        horizontalAlignment = Alignment.Start
    ) {
        // A null title emits no Text at all, so spacedBy adds no 4dp gap for it.
        if (title != null) {
            val color =  MaterialTheme.colors.onSurface
            Text(
                text = title,
                style = AppTheme.text.subtitle,
                color = color,
                overflow = TextOverflow.Ellipsis,
                maxLines = maxLines
            )
        }

        // LimitedNumberLabel returns early on a null label and emits nothing.
        LimitedNumberLabel(label)

        // maxRows limits how many wrapped rows FlowRow shows; items past that limit are not shown.
        FlowRow(
            maxLines = maxRows,
            verticalArrangement = Arrangement.Top
        ) {
            // A null or empty list leaves the FlowRow empty.
            list?.forEachIndexed { index, item ->
                if (index != 0) {
                    LineSpacer(Modifier.align(Alignment.CenterVertically).padding(horizontal = 4.dp))
                }
                val color = MaterialTheme.colors.onSurface.withAlpha(AppTheme.textAlphaOnBackground.secondary)
                Text(
                    text = item,
                    style = AppTheme.text.caption,
                    color = color,
                )
            }
        }

        content?.invoke()
    }
}


@Composable
fun LimitedNumberLabel(
    label: GoodsNumberLabel?,
    modifier: Modifier = Modifier
) {
    // Returning before Row means a null label adds no background box.
    if (label == null){
        return
    }

    val backgroundColor = MaterialTheme.colors.primary.withAlpha(0.08f)
    Row(
        modifier
            .background(
                backgroundColor, shape = RoundedCornerShape(4.dp)
            )
            .padding(horizontal = 4.dp, vertical = 2.dp),
        horizontalArrangement = Arrangement.spacedBy(4.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        // Blank or null title and value are skipped one by one. If both are skipped, the row still
        // draws its tinted rounded background with only padding inside.
        label.title?.takeIf { it.isNotBlank() }?.let {
            Text(
                text = it,
                style = AppTheme.text.caption,
                color = MaterialTheme.colors.primary
            )
        }
        label.value?.takeIf { it.isNotBlank() }?.let {
            Text(
                text = it,
                style = AppTheme.text.body,
                color = MaterialTheme.colors.primary
            )
        }
    }
}


@Composable
fun DefaultBottomUnitPrice(
    price: Long, modifier: Modifier = Modifier
) {
    // Bottom alignment lines up the bottoms of the texts, and the 2dp bottom padding on the
    // caption raises it slightly against the larger price.
    Row(
        modifier = modifier, horizontalArrangement = Arrangement.Start, verticalAlignment =  Alignment.Bottom
    ) {
        val color =  MaterialTheme.colors.onSurface.withAlpha(AppTheme.textAlphaOnBackground.tertiary)
        Text(
            text = stringResource(R.string.unit_price), modifier = Modifier.padding(bottom = 2.dp),
            color = color,
            style = AppTheme.text.caption
        )
        // The unit price goes through the formatCurrency extension, while the total price below
        // uses formatCurrencyValue behind its own symbol Text.
        val priceText = price.formatCurrency()
        Text(
            text = priceText, modifier = Modifier.padding(start = 4.dp),
            color = AppTheme.colors.price.color,
            style = AppTheme.text.heading
        )
    }
}

@Composable
fun DefaultBottomTotalPrice(
    price: Long, modifier: Modifier = Modifier
) {
    Row(
        modifier = modifier, horizontalArrangement = Arrangement.Start, verticalAlignment =  Alignment.Bottom
    ) {
        val color =  MaterialTheme.colors.onSurface
        // The currency symbol is a separate Text so it can take its own style and padding apart
        // from the value.
        Text(
            text = "¥", modifier = Modifier.padding(bottom = 2.dp, end = 2.dp),
            color = color,
            style = AppTheme.text.title
        )
        val priceText = formatCurrencyValue(price)
        Text(
            text = priceText,
            color = color,
            style = AppTheme.text.value
        )
    }
}


@Composable
fun DefaultBottomAmount(amount: String?) {
    // A null amount renders nothing, not even the top padding.
    if (amount == null) {
        return
    }
    val color =  MaterialTheme.colors.onSurface.withAlpha(AppTheme.textAlphaOnBackground.secondary)
    Row(modifier = Modifier.padding(top = 4.dp), horizontalArrangement = Arrangement.Start, verticalAlignment = Alignment.Bottom) {
        Text(
            text = stringResource(R.string.total_amount),
            style = AppTheme.text.caption,
            color = color,
        )

        Text(
            text = amount,
            style = AppTheme.text.body,
            color = color
        )
    }
}
