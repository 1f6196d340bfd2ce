/*
 * Renders one product order as a tappable feedback card: a header row with the seller's avatar,
 * name and a trailing arrow, then a row with the product cover beside its name, category and
 * price. Two separate click targets exist. Tapping anywhere on the card calls the caller's
 * onClicked, while the header row opens the user's detail page through the nested openUserDetail
 * helper. isOversea drives two choices: whether the category line is shown and which currency
 * symbol precedes the price.
 */
package feedback.ui

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material.Icon
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import app.common.formatCurrencyValue
import app.image.Avatar as AvatarCard
import app.image.AppImage
import app.interaction.clickableHuajia
import app.layout.OneRowWithFixedTrailLayout
import app.price.PriceFormatter
import com.netease.huajia.R
import app.text2.UserName
import app.theme.AppTheme
import app.theme.GreyAlphaRelatedToOnSurface
import com.netease.huajia.core.model.user.BasicUser
import feedback.res.FeedbackStringIds
import com.netease.huajia.media_manager.model.Media
import com.netease.huajia.route.UserDetailRouter

@Composable
fun FeedbackProductOrderItem(
    isOversea: Boolean,
    user: BasicUser,
    productName: String,
    price: Long,
    productCover: Media,
    productCategoryDesc: String,
    modifier: Modifier = Modifier,
    onClicked: () -> Unit,
) {
    // Shared 12dp spacing for the card's end and bottom edges, the avatar and name insets, and the
    // start inset of the product row.
    val contentPadding = 12.dp
    // Read during composition because openUserDetail is a plain nested function that runs later
    // inside a click callback, where a composition local cannot be read.
    val context = LocalContext.current

    fun openUserDetail() {
        // Opens the detail page for user.uid, tagging the source as FromPage.OTHER.
        UserDetailRouter.openUserDetail(
            context = context,
            fromPage = UserDetailRouter.FromPage.OTHER,
            uid = user.uid,
        )
    }

    // clickable comes before padding in the chain, so the tap area includes the 12dp end and
    // bottom padding. The start padding is 0 because each child row adds its own 12dp start inset
    // instead.
    Column(
        modifier = modifier
            .fillMaxWidth()
            .clickable(
                onClick = { onClicked.invoke() },
            )
            .padding(
                start = 0.dp,
                top = 0.dp,
                bottom = contentPadding,
                end = contentPadding,
            ),
    ) {
        // The header takes its own click handler that calls openUserDetail. The final empty lambda
        // leaves the layout's trailing content blank.
        OneRowWithFixedTrailLayout(
            modifier = Modifier.clickableHuajia(label = "反馈点击用户") { openUserDetail() },
            contentStart = {
                Row(
                    modifier = Modifier.align(Alignment.CenterStart),
                    verticalAlignment = Alignment.CenterVertically,
                ) {
                    // 头像
                    val p = contentPadding
                    // The start padding p gives the avatar the 12dp left inset that the outer
                    // Column omits. The 8dp end value separates it from the name.
                    AvatarCard(
                        url = user.avatar,
                        size = 24.dp,
                        spacePadding = PaddingValues(
                            top = p, start = p, end = 8.dp, bottom = p,
                        ),
                        frameBackgroundUrl = user.avatarFrame,
                        withFrame = true,
                    )
                    // 昵称
                    UserName(
                        user = user,
                        color = MaterialTheme.colors.onSurface.copy(
                            alpha = GreyAlphaRelatedToOnSurface.a2,
                        ),
                        modifier = Modifier.padding(
                            top = p,
                            bottom = p,
                        ),
                        maxLines = 1,
                        overflow = TextOverflow.Ellipsis,
                        style = AppTheme.text.subtitle2,
                    )
                }
            },
            contentStartTrail = {
                // 最右边详情icon
                Icon(
                    painter = painterResource(R.drawable.ic_arrow_right),
                    contentDescription = null,
                    modifier = Modifier.padding(
                        top = contentPadding,
                        bottom = contentPadding,
                    ),
                    tint = Color.Unspecified,
                )
            },
        ) {}
        // The start padding lines the cover image up with the avatar's 12dp inset above it.
        Row(
            modifier = Modifier.fillMaxWidth().padding(start = contentPadding),
            verticalAlignment = Alignment.Top,
        ) {
            // 商品图
            val imageWidth = 64.dp
            // Draws a 64dp by 64dp square. It is centred vertically, overriding the Row's Top
            // alignment, so it stays centred whether the text column has two lines or three.
            AppImage(
                url = productCover.url,
                width = imageWidth,
                height = imageWidth,
                modifier = Modifier.align(Alignment.CenterVertically),
            )
            // 标题 + 商品分类 + 价格
            Column(
                modifier = Modifier
                    .padding(start = contentPadding)
                    .weight(1f),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start,
            ) {
                // weight(1f) on the enclosing Column gives this title whatever width is left after
                // the image and the 12dp gap. Longer names are cut to one line with an ellipsis.
                Text(
                    text = productName,
                    color = MaterialTheme.colors.onSurface,
                    overflow = TextOverflow.Ellipsis,
                    maxLines = 1,
                    style = AppTheme.text.subtitle1,
                )
                // Overseas orders skip the category line, so the price row then sits directly
                // under the title.
                if (!isOversea) {
                    // productCategoryDesc is passed as the format argument of the localized
                    // category string.
                    Text(
                        text = stringResource(FeedbackStringIds.product_category_desc, productCategoryDesc),
                        modifier = Modifier.padding(top = 7.dp),
                        color = MaterialTheme.colors.onSurface.copy(
                            alpha = GreyAlphaRelatedToOnSurface.a2,
                        ),
                        overflow = TextOverflow.Ellipsis,
                        maxLines = 1,
                        style = AppTheme.text.caption,
                    )
                }
                // Label, currency symbol and amount are separate Texts so each can use its own
                // style. alignByBaseline on every child overrides the Row's Top alignment, keeping
                // the larger subtitle2 symbol and the caption text on one baseline.
                Row(modifier = Modifier.padding(top = 5.dp), verticalAlignment = Alignment.Top) {
                    Text(
                        text = "商品价格：",
                        modifier = Modifier.alignByBaseline(),
                        color = MaterialTheme.colors.onSurface.copy(
                            alpha = GreyAlphaRelatedToOnSurface.a2,
                        ),
                        style = AppTheme.text.caption,
                    )
                    // The symbol is chosen by the same isOversea flag that hides the category
                    // line.
                    Text(
                        text = PriceFormatter.currencySymbol(oversea = isOversea),
                        modifier = Modifier.alignByBaseline(),
                        color = MaterialTheme.colors.onSurface,
                        style = AppTheme.text.subtitle2,
                    )
                    // price is handed over as priceCents; formatCurrencyValue turns it into the
                    // displayed amount.
                    Text(
                        text = formatCurrencyValue(priceCents = price),
                        modifier = Modifier.alignByBaseline(),
                        color = MaterialTheme.colors.onSurface,
                        style = AppTheme.text.caption,
                    )
                }
            }
        }
    }
}
