/*
 * Draws one goods card: a cover image sized to the item's clamped aspect ratio, then a surface
 * panel with an optional seller row, a one-line name, and the price with an optional sale
 * description. Taps and long presses anywhere on the card go through one pointerInput handler
 * keyed on the paging id, so the detector restarts when the card shows different goods. Shared
 * spacing and modifiers come from a NorbeRaGoodsImageStyle that callers pass in, so all cards
 * reuse one instance.
 */
package ralvibex

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.BoxWithConstraintsScope
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import com.netease.huajia.physical_base.model.NorbeRaGoods
import app.image.Avatar
import app.image.BigGridCard
import app.text2.UserName
import app.theme.AppTheme
import app.media3.FileType

// 营销信息区（价格与销售描述）
@Composable
private fun MarketingInfoBlock(
    item: NorbeRaGoodsItemState,
    modifier: Modifier = Modifier
) {
    // SpaceBetween pushes the sale description to the far end, while alignByBaseline on both
    // children keeps the differently styled price and description on one text baseline.
    Row(modifier = modifier, horizontalArrangement = Arrangement.SpaceBetween) {
    Text(
        text = item.priceText,
        modifier = Modifier.alignByBaseline(),
        color = MaterialTheme.colors.primary,
        style = AppTheme.text.subtitle2,
    )
    // Without a sale description, only the price is drawn.
    item.goods.saleDesc?.let {
            SaleDescForGoodsListItem(
                it,
                modifier = Modifier.alignByBaseline().padding(start = 2.dp, top = 0.dp, end = 0.dp, bottom = 0.dp),
            )
        }
    }
}

/**
 * A non-null long-press lambda is always handed to the detector, so a long press never also fires
 * onItemClicked, even when onLongPress is null; each plain tap runs onItemClicked.
 */
@Composable
fun NorbeRaGoodsItem(
    item: NorbeRaGoodsItemState,
    itemsSharedState: NorbeRaGoodsImageStyle,
    modifier: Modifier = Modifier,
    onLongPress: (() -> Unit)? = null,
    onItemClicked: () -> Unit,
) {
    val goods = item.goods
    Box(modifier = modifier.fillMaxWidth()) {
        Column(
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start,
            modifier = Modifier
            .pointerInput(item.goods.pagingItemId) {
                detectTapGestures(
                    onLongPress = { onLongPress?.invoke() },
                    onTap = { onItemClicked() }
                )
            }
                .fillMaxWidth()
    ) {
        // BoxWithConstraints supplies the image area's max width and height, which
        // goodsImageContent uses to cap the sale icon's size.
        BoxWithConstraints(
            modifier = Modifier
                .fillMaxWidth()
                    .aspectRatio(item.aspectRatio)
        ) {
            // The 0.5dp width is used both for the border and for the padding inside it, so the
            // image sits within the hairline rather than under it.
            goodsImageContent(goods, item, itemsSharedState, 0.5.dp, this)
        }
        // The panel rounds only its bottom corners, finishing the card shape begun by the image's
        // top-rounded clip.
        Column(
            modifier = Modifier
                        .background(
                            color = MaterialTheme.colors.surface,
                            shape = RoundedCornerShape(
                                topStart = 0.dp,
                                topEnd = 0.dp,
                                bottomEnd = 4.dp,
                                bottomStart = 4.dp
                            )
                        )
                ) {
            // 上架者（店家）
            goods.seller?.let { owner ->
                    Row(modifier = Modifier.then(itemsSharedState.titleModifier), verticalAlignment = Alignment.CenterVertically) {
                    // titleModifier adds only top spacing, so the row's horizontal insets come
                    // from the avatar's start padding and the name's end padding. Both equal the
                    // shared spacing that tagModifier uses for the name row.
                    Avatar(
                        url = owner.avatar,
                        size = 16.dp,
                        spacePadding = PaddingValues(start = itemsSharedState.spacing, end = 2.dp),
                        frameBackgroundUrl = owner.avatarFrame,
                        withFrame = true,
                    )
                    UserName(
                        owner,
                        color = MaterialTheme.colors.onSurface.copy(alpha = AppTheme.textAlphaOnBackground.secondary),
                        modifier = Modifier.padding(start = 0.dp, top = 0.dp, end = itemsSharedState.spacing, bottom = 0.dp),
                        maxLines = 1,
                        overflow = TextOverflow.Ellipsis,
                        style = AppTheme.text.caption,
                    )
                }
            }
            // tagModifier insets this row by the shared spacing on both sides and 6dp above. When
            // there is no seller, this is the panel's first row.
            Row(
                modifier = Modifier.fillMaxWidth().then(itemsSharedState.tagModifier),
                verticalAlignment = Alignment.CenterVertically
            ) {
                Text(
                    goods.name,
                    color = MaterialTheme.colors.onSurface,
                    overflow = TextOverflow.Ellipsis,
                    maxLines = 1,
                    style = AppTheme.text.subtitle1,
                )
            }
            // 下半部分营销信息
            MarketingInfoBlock(item, Modifier.fillMaxWidth().padding(start = 8.dp, top = 2.dp, end = 8.dp, bottom = 8.dp))
        }
        }
    }
}


/**
 * Draws the cover and, when present, the sale icon inside the caller's BoxWithConstraints. scope
 * is read only for its max width and height.
 */
@Composable
private fun goodsImageContent(
    goods: NorbeRaGoods,
    item: NorbeRaGoodsItemState,
    style: NorbeRaGoodsImageStyle,
    borderWidth: Dp,
    scope: BoxWithConstraintsScope
) {
    // imgPath is the cover's own URL, while coverUrl is the ratio-sized URL from
    // NorbeRaGoodsItemState, passed to BigGridCard as thumbnailUrl.
    val imgPath = goods.coverImage.url
    val coverUrl = item.coverUrl
    // GIF covers take the modifier built with showGifTag set. The border is applied before padding
    // of the same width, so content is inset inside the stroke.
    val coilImageModifier =
        (if (goods.coverImage.mediaType == FileType.GIF) style.gifImageModifier else style.imageModifier)
            .aspectRatio(item.aspectRatio)
            .border(
                BorderStroke(borderWidth, MaterialTheme.colors.onSurface.copy(alpha = AppTheme.textAlphaOnBackground.placeholder)),
                RoundedCornerShape(topStart = 4.dp, topEnd = 4.dp)
            )
            .padding(borderWidth)

    // cornerRadius is 0 because the style modifier already clips the corners. The sale icon below
    // has its expected dp size clamped to between 0 and the box's max width and height; for
    // example, a 200dp-wide icon in a 160dp box gets 160, passed as a Float.
    BigGridCard(
        url = imgPath,
        modifier = coilImageModifier,
        cornerRadius = 0.dp,
        loadingAlignment = Alignment.TopCenter,
        thumbnailUrl = coverUrl,
    )
    
    // 渲染销售图标，尺寸限制在可用空间内
    item.goods.saleIcon?.let { icon ->
        SaleIconForGoodsListItem(
            url = icon.url,
            urlDark = icon.urlForDarkMode,
            width = icon.expectedDisplayWidthDp.dp.coerceIn(0.dp, scope.maxWidth).value,
            height = icon.expectedDisplayHeightDp.dp.coerceIn(0.dp, scope.maxHeight).value,
        )
    }
}
