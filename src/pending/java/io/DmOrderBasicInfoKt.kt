/*
 * Renders an order summary for one goods item: a header row with the artist's framed avatar and
 * name, then a row pairing a square cover thumbnail with the goods name and its price. Data flows
 * one way from goods and artist into child composables, and no state is held or remembered here,
 * so every recomposition redraws straight from the two arguments. A missing price is shown as zero
 * rather than hiding the price row.
 */
package io

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import app.common.currencySymbol
import common.formatCurrencyValue
import image.drawAvatarCard
import image.thumbnail
import app.text2.UserName
import text.appInlineTextAnnotated
import app.theme.AppTheme
import com.netease.huajia.orders_base.model.UserForOrder
import com.netease.huajia.product_order_preview.model.DmGoodsForOrder
import products.ProductTypeTagsRow

@Composable
fun DmOrderBasicInfo(
    goods: DmGoodsForOrder,
    artist: UserForOrder,
    modifier: Modifier = Modifier,
) {
    // Vertical padding and the 16dp spacing separate the artist header from the goods row; the
    // caller's modifier is applied first, so its own padding or size adds to these.
    Column(
        modifier = modifier
            .padding(vertical = 16.dp)
            .fillMaxWidth(),
        verticalArrangement = Arrangement.spacedBy(16.dp),
        horizontalAlignment = Alignment.Start,
    ) {
        // Centering vertically keeps the 32dp avatar and the possibly two-row UserName aligned on
        // a shared midline.
        Row(verticalAlignment = Alignment.CenterVertically) {
            drawAvatarCard(
                url = artist.avatar,
                size = 32.dp,
                avatarFrameUrl = artist.avatarFrame,
                showFrame = true,
            )
            Spacer(modifier = Modifier.width(8.dp))
            // The artist is converted with toBasicUser because UserName takes that type; the
            // second row uses the body text style.
            UserName(
                info = artist.toBasicUser(),
                expertiseColor = MaterialTheme.colors.i(),
                secondRowStyle = AppTheme.text.bodyText,
            )
        }
        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.spacedBy(8.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // One value drives both height and width, so the cover is always drawn as a 64dp
            // square with 4dp corners.
            val h = 64.dp
            // A goods item with no coverImage passes a null url straight through to thumbnail.
            thumbnail(null, url = goods.coverImage?.url, height = h, width = h, corner = 4.dp)
            // weight(1f) gives this column all width left after the 64dp thumbnail and the 8dp
            // gap, so a long name wraps and ellipsizes instead of pushing the row wider.
            Column(
                modifier = Modifier.weight(1f),
                verticalArrangement = Arrangement.spacedBy(8.dp),
                horizontalAlignment = Alignment.Start
            ) {
                // The name is wrapped in an AnnotatedString so the type tags can be attached
                // inline; the tags get goods.type and hasFollowerLimitedDM as useForCommercialUse,
                // and the text is cut to two lines with an ellipsis.
                appInlineTextAnnotated(
                    text = AnnotatedString(goods.name),
                    color = MaterialTheme.colors.i(),
                    style = AppTheme.text.bodyText,
                    overflow = TextOverflow.Ellipsis,
                    maxLines = 2,
                    inlineContent = {
                        ProductTypeTagsRow(
                            type = goods.type,
                            useForCommercialUse = goods.hasFollowerLimitedDM,
                        )
                    },
                )
                // A null priceCents becomes 0L, so an unpriced item shows the currency symbol
                // followed by formatCurrencyValue(0L).
                val amount = goods.priceCents ?: 0L
                Row(
                    horizontalArrangement = Arrangement.spacedBy(2.dp),
                    verticalAlignment = Alignment.CenterVertically,
                ) {
                    // Symbol and amount are separate Text nodes so each can use its own price
                    // style while sharing the strong accent color, 2dp apart.
                    Text(
                        text = currencySymbol(),
                        color = AppTheme.colors.accent.strong,
                        style = AppTheme.text.priceSymbolText,
                    )
                    Text(
                        text = formatCurrencyValue(amount),
                        color = AppTheme.colors.accent.strong,
                        style = AppTheme.text.priceText,
                    )
                }
            }
        }
    }
}
