/*
 * Renders one cell of a physical-goods type picker: a cover image with an optional sale icon over
 * it, a row with an optional status tag and the type name, and a price row with an optional sale
 * description. The caller supplies the cover height, while the width follows the modifier it
 * passes in. A null type still produces the full layout at the same size, but fully transparent
 * and with blank text, so an empty slot takes the same space as a filled one. Taps on the card go
 * to onClick.
 */
package ralvotro.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.draw.clip
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.text.withStyle
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.netease.huajia.physical_goods.model.PhysicalTypesPayload
import ralvibex.SaleDescForGoodsListItem as GoodsSaleDescLabel
import ralvibex.SaleIconForGoodsListItem as GoodsSaleIconImage
import app.image.AsyncImage
import app.image2.ImageUrlBuilder
import app.image2.LoadingScene as ImageUsage
import app.common.formatCurrencyValue as formatPrice
import app.projects.ui.StatusTag
import theme.ThemeTokens as AppTheme
import app.interaction.clickableHuajia as appClickable

@Composable
fun PhysicalTypeSelectorItemLayout(
    modifier: Modifier = Modifier,
    type: PhysicalTypesPayload.PhysicalType?,
    coverHeight: Dp,
    onClick: (() -> Unit) = {}
) {
    // The outer Box takes the caller's modifier, and the inner Box carries the card styling;
    // clipping comes before the background so the surface colour gets the 4dp rounded corners.
    Box(modifier = modifier) {
        Box(
            modifier = Modifier
                .clip(RoundedCornerShape(4.dp))
                .fillMaxWidth()
                .background(MaterialTheme.colors.surface)
                // an empty slot keeps its place in the layout but stays invisible
                .alpha(if (type != null) 1f else 0f)
                .appClickable("", onClick = onClick)
        ) {
            // The 12dp bottom padding leaves space under the price row inside the card.
            Column(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(start = 0.dp, top = 0.dp, end = 0.dp, bottom = 12.dp)
            ) {
                // BoxWithConstraints exposes maxWidth, the actual cover width, which is used to
                // clamp the sale icon below.
                BoxWithConstraints {
                    // The cover URL, or an empty one when there is no type or cover, goes to the
                    // URL builder with fixed sizes of 720 and 720 and the list-cover loading
                    // scene; the shown height is always coverHeight, whatever the image size.
                    AsyncImage(
                        null,
                        modifier = Modifier.fillMaxWidth().height(coverHeight),
                        cornerRadius = 0.dp,
                        url = ImageUrlBuilder.buildUrl(
                            type?.cover?.url ?: "",
                            720,
                            720,
                            ImageUsage.PHYSICAL_GOODS_LIST_COVER,
                        )
                    )
                    // The clamped sizes are passed as plain dp numbers; for example, a requested
                    // width of 400 on a cell 160dp wide becomes 160, and a negative request
                    // becomes 0.
                    type?.saleIcon?.let { icon ->
                        // the icon never grows beyond the cover
                        GoodsSaleIconImage(
                            icon.url,
                            icon.urlForDarkMode,
                            icon.expectedDisplayWidthDp.dp.coerceIn(0.dp, maxWidth).value,
                            icon.expectedDisplayHeightDp.dp.coerceIn(0.dp, coverHeight).value
                        )
                    }
                }
                Row(
                    modifier = Modifier.padding(start = 8.dp, top = 4.dp, end = 8.dp, bottom = 0.dp),
                    horizontalArrangement = Arrangement.spacedBy(2.dp),
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    // The tag is drawn only when the type has one, so without it the name starts
                    // at the left padding.
                    type?.goodsStatusTag?.let {
                        StatusTag(it, AppTheme.colors.highlight.primary)
                    }
                    // The weight gives the name whatever width the tag leaves, and long names are
                    // cut to one line with an ellipsis.
                    Text(
                        text = type?.name ?: "",
                        modifier = Modifier.weight(1f),
                        color = MaterialTheme.colors.onSurface,
                        overflow = TextOverflow.Ellipsis,
                        maxLines = 1,
                        style = AppTheme.typography.body2
                    )
                }
                val price = buildAnnotatedString {
                    withStyle(SpanStyle(fontSize = 12.sp, fontWeight = FontWeight.Bold)) {
                        append("")
                    }
                    withStyle(SpanStyle(fontSize = 4.sp, fontWeight = FontWeight.Bold)) {
                        append("")
                    }
                    // The price is formatted from the default SKU's price in cents; with no type a
                    // single space is used, so the row still holds text.
                    append(type?.let { formatPrice(it.defaultSkuPriceCents) } ?: " ")
                }
                Row(
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(start = 8.dp, top = 2.dp, end = 8.dp, bottom = 0.dp)
                ) {
                    // Both children align by baseline, so the sale description's text lines up
                    // with the price text even when their sizes differ.
                    Text(
                        text = price,
                        modifier = Modifier.alignByBaseline(),
                        color = AppTheme.colors.highlight.primary,
                        style = AppTheme.typography.priceText
                    )
                    type?.saleDesc?.let {
                        GoodsSaleDescLabel(
                            it,
                            Modifier.alignByBaseline().padding(start = 2.dp, top = 0.dp, end = 0.dp, bottom = 0.dp)
                        )
                    }
                }
            }
        }
    }
}
