/*
 * Renders one product card for sending in a chat: a bordered thumbnail with a type tag on the
 * left, and on the right the seller's avatar and name, the product name with its attribute tag,
 * and the price beside a send button. Every value shown is read from the one UserProduct, and the
 * composable keeps no state of its own. Its only interaction is the send button, which passes that
 * same product back through onSendClicked. A fixed 12dp gap follows the card row.
 */
package app.imchat.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.defaultMinSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import app.common.formatCurrencyValue
import app.image.Avatar
import app.image.Thumbnail
import app.media3.FileType
import app.text2.UserName
import app.theme.AppTheme
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import com.netease.huajia.products.model.UserProduct
import compose.withAlpha
import media.cover.CoverTagState
import media.cover.coverTagModifier
import products.ui.ProductAttributeTag
import products.ui.ProductTypeTag

@Composable
fun IMProductSenderItemLayout(product: UserProduct, onSendClicked: (UserProduct) -> Unit) {
    // Context and density are read from composition locals here and used only to build the
    // CoverTagState for the thumbnail's cover tag modifier.
    val context = LocalContext.current
    val density = LocalDensity.current
    Column(
        modifier = Modifier.fillMaxWidth(),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .background(AppTheme.colors.background.card)
                .padding(12.dp)
        ) {
            // This Box draws later children above earlier ones, so ProductTypeTag is overlaid on
            // the thumbnail at the box's default top-start position.
            Box {
                // Clip and border use the same 4dp rounded shape, so the 0.5dp outline follows the
                // clipped corners of the image.
                Box(
                    modifier = Modifier
                        .clip(RoundedCornerShape(4.dp))
                        .border(0.5.dp, AppTheme.colors.border.light, RoundedCornerShape(4.dp))
                ) {
                    // The GIF flag is true only when the cover's media type is FileType.GIF, and
                    // it is passed to coverTagModifier together with mediaTagType.
                    Thumbnail(
                        url = product.coverImage.url,
                        width = 80.dp,
                        defaultHeight = 80.dp,
                        modifier = Modifier.coverTagModifier(
                            product.mediaTagType,
                            product.coverImage.mediaType == FileType.GIF,
                            CoverTagState(context, density)
                        )
                    )
                }
                ProductTypeTag(product.productType)
            }
            // weight(1f) gives this column whatever width is left after the 80dp thumbnail and the
            // 12dp card padding, and defaultMinSize keeps it at least 80dp wide. Each row inside
            // adds its own 12dp start padding to keep the text clear of the thumbnail.
            Column(
                modifier = Modifier
                    .weight(1f)
                    .defaultMinSize(minWidth = 80.dp),
                verticalArrangement = Arrangement.Center,
                horizontalAlignment = Alignment.Start
            ) {
                Row(
                    modifier = Modifier.fillMaxWidth(),
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    // sellerInfo may be null, as the safe calls show. In that case the avatar URL
                    // and frame are null, while UserName still receives the nullable user
                    // unchanged.
                    val user = product.sellerInfo
                    Avatar(
                        user?.avatar, 16.dp,
                        spacePadding = PaddingValues(start = 12.dp, end = 4.dp),
                        frameBackgroundUrl = user?.avatarFrame,
                        withFrame = true
                    )
                    UserName(
                        user = product.sellerInfo,
                        color = MaterialTheme.colors.onSurface.withAlpha(AppTheme.alphas.medium),
                        maxLines = 1,
                        overflow = TextOverflow.Ellipsis,
                        style = AppTheme.text.small
                    )
                }
                Row(
                    modifier = Modifier.padding(
                        start = 12.dp,
                        top = 6.dp
                    ),
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    // The attribute tag comes before the name with a 2dp gap, and the name is
                    // limited to one ellipsized line so long titles cannot push the row taller.
                    ProductAttributeTag(product.productAttributeTag, Modifier.padding(end = 2.dp))
                    Text(
                        text = product.name,
                        color = MaterialTheme.colors.onSurface,
                        overflow = TextOverflow.Ellipsis,
                        maxLines = 1,
                        style = AppTheme.text.body
                    )
                }
                // SpaceBetween, together with fillMaxWidth, keeps the price at the start and
                // pushes the send button to the far end of the row.
                Row(
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(start = 12.dp, top = 4.dp),
                    horizontalArrangement = Arrangement.SpaceBetween,
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    // Currency sign and amount share a baseline
                    Row {
                        Text(
                            text = "¥",
                            modifier = Modifier.alignByBaseline(),
                            color = MaterialTheme.colors.error,
                            style = AppTheme.text.small
                        )
                        // The amount is built from priceCents by formatCurrencyValue and uses the
                        // larger price style, so only the baseline alignment lines it up with the
                        // smaller sign.
                        Text(
                            text = formatCurrencyValue(product.priceCents),
                            modifier = Modifier.alignByBaseline(),
                            color = MaterialTheme.colors.error,
                            style = AppTheme.text.price
                        )
                    }
                    // The lambda captures the product this call was composed with, so a click
                    // reports exactly the item this card shows.
                    SendButton(onClicked = {
                        onSendClicked(product)
                    })
                }
            }
        }
        // This trailing gap sits outside the card's background, so stacked items are separated by
        // 12dp of uncolored space.
        Spacer(modifier = Modifier.height(12.dp))
    }
}
