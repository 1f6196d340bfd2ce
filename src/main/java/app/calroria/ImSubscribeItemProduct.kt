/*
 * Draws a product card for an IM subscribe message. The public function hands the title, theme and
 * click callback to IMSubscribeItemScaffold and supplies the card body as its trailing content
 * lambda. The body puts the cover thumbnail, with a type tag over it, on the left. To the right is
 * a column with the attribute tag and name, an optional author row, and a price row. No state is
 * kept: every value arrives as a parameter, and the default colors are read from AppTheme and
 * MaterialTheme when the function is called.
 */
package app.calroria

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.style.BaselineShift
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.text.withStyle
import androidx.compose.ui.unit.dp
import app.common.formatCurrencyValue
import app.image.Avatar as drawAvatarCard
import app.image.Thumbnail as thumbnail
import app.text2.UserName
import app.theme.AppTheme
import com.netease.huajia.core.model.user.BasicUser
import com.netease.huajia.im_base.SubscribeTheme
import com.netease.huajia.products.model.ProductType
import compose.withAlpha
import products.ui.ProductAttributeTag
import products.ui.ProductTypeTag

@Composable
fun ImSubscribeItemProduct(
    title: String,
    user: BasicUser?,
    productCoverUrl: String,
    productName: String,
    price: Long,
    priceUnit: String?,
    productType: ProductType?,
    productAttribute: String?,
    subtitle: String?,
    priceColor: Color = AppTheme.colors.highlight.primary,
    subtitleColor: Color =
        MaterialTheme.colors.onBackground.withAlpha(AppTheme.textAlphaOnBackground.secondary),
    theme: SubscribeTheme?,
    onViewContentClicked: () -> Unit,
) = IMSubscribeItemScaffold(title, theme, onViewContentClicked) {
    // Arguments are passed by position, so their order must match SubscribeItemBody's parameter
    // list. Several neighbours share a type (productName and productCoverUrl are both String;
    // priceColor and subtitleColor are both Color), so swapping them would still compile but show
    // the wrong content.
    SubscribeItemBody(
        productCoverUrl,
        productType,
        user,
        productAttribute,
        productName,
        priceColor,
        subtitle,
        subtitleColor,
        price,
        priceUnit,
    )
}

@Composable
private fun SubscribeItemBody(
    productCoverUrl: String,
    type: ProductType?,
    user: BasicUser?,
    productAttribute: String?,
    productName: String,
    priceColor: Color,
    subtitle: String?,
    subtitleColor: Color,
    price: Long,
    priceUnit: String?,
) {
    Row(
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically
    ) {
        // TopStart alignment, together with ProductTypeTag being declared after the thumbnail,
        // draws the tag on top of the cover's top-left corner, because later Box children paint
        // over earlier ones.
        Box(
            contentAlignment = Alignment.TopStart
        ) {
            thumbnail(
                url = productCoverUrl,
                width = 80.dp,
                defaultHeight = 80.dp,
                cornerRadius = 4.dp
            )
            ProductTypeTag(type)
        }
        // Product name, author and price
        Column(
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            Row(
                modifier = Modifier.padding(start = 8.dp),
                verticalAlignment = Alignment.CenterVertically
            ) {
                ProductAttributeTag(
                    text = productAttribute,
                    modifier = Modifier.padding(end = 2.dp),
                )
                // weight(1f) gives the name only the width left after the attribute tag, so a long
                // name is cut off with an ellipsis instead of pushing the tag out of the row.
                Text(
                    text = productName,
                    modifier = Modifier.weight(1f),
                    color = MaterialTheme.colors.onBackground,
                    overflow = TextOverflow.Ellipsis,
                    maxLines = 1,
                    style = AppTheme.text.body2,
                )
            }
            // With a null user the whole author row is left out, and the price row sits directly
            // under the name row.
            if (user != null) {
                Row(
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    // The start padding of 8dp is set on the avatar itself because this row has no
                    // padding of its own. That keeps the avatar in line with the name and price
                    // rows above and below.
                    drawAvatarCard(
                        url = user.avatar,
                        size = 16.dp,
                        modifier = Modifier.padding(top = 6.dp, start = 8.dp),
                        frameBackgroundUrl = user.avatarFrame,
                        withFrame = true,
                    )
                    // 作者名
                    UserName(
                        user = user,
                        color = MaterialTheme.colors.onBackground.withAlpha(AppTheme.textAlphaOnBackground.secondary),
                        modifier = Modifier.weight(1f).padding(top = 6.dp),
                        maxLines = 1,
                        overflow = TextOverflow.Ellipsis,
                        style = AppTheme.text.caption,
                    )
                }
            }
            Row(
                modifier = Modifier.padding(
                    start = 8.dp,
                    top = 4.dp,
                    end = 8.dp
                ),
                horizontalArrangement = Arrangement.spacedBy(6.dp),
                verticalAlignment = Alignment.Top
            ) {
                // The price is built from spans. First comes the yen sign and a narrow no-break
                // space in caption style, raised by a 0.05 baseline shift. The formatted amount
                // follows in the Text's subtitle1 style, then the optional unit in the same raised
                // caption style. For example, a priceUnit of "page" gives "¥ amount page", with
                // both separators being narrow spaces.
                val priceText = buildAnnotatedString {
                    withStyle(
                        AppTheme.text.caption.toSpanStyle()
                            .copy(baselineShift = BaselineShift(0.05f))
                    ) { append("\u00a5\u202f") }
                    append(formatCurrencyValue(price))
                    // A null or blank unit appends nothing, so the text never ends in a stray
                    // space.
                    if (!priceUnit.isNullOrBlank()) {
                        withStyle(
                            AppTheme.text.caption.toSpanStyle()
                                .copy(baselineShift = BaselineShift(0.05f))
                        ) { append("\u202f$priceUnit") }
                    }
                }
                // The price and subtitle differ in size, and alignByBaseline on both lines them up
                // on their text baselines. The Row's Top alignment then applies only to children
                // without alignBy. weight(1f) lets the price take the free width, which pushes the
                // subtitle to the right edge.
                Text(
                    text = priceText,
                    modifier = Modifier.weight(1f).alignByBaseline(),
                    color = priceColor,
                    style = AppTheme.text.subtitle1,
                )
                // A null or blank subtitle is not drawn, so the price row then holds only the
                // price.
                if (!subtitle.isNullOrBlank()) {
                    Text(
                        text = subtitle,
                        modifier = Modifier.alignByBaseline(),
                        color = subtitleColor,
                        style = AppTheme.text.caption,
                    )
                }
            }
        }
    }
}
