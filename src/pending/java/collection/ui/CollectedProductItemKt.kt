/*
 * Renders one row of a user's collected-products list: a cover thumbnail or an empty placeholder
 * on the left, and seller, product name and a price bar on the right. CollectedProductItem chooses
 * the price bar from product.status. Published and waiting products go to PublishedDataBar, and
 * any unpublished product goes to UnPublishDataBar. The row click, checkbox state and
 * cancel-collection callback all come from the caller. The only object handed to every item is the
 * CoverTagState passed into each cover's tag modifier.
 */
package collection.ui

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import com.netease.huajia.products.model.UserProduct
import common.R as CommonR
import media.cover.CoverTagState
import cover.coverTagModifier
import app.media3.FileType
import app.common.formatWithSymbol
import app.image.EmptyCoverLayout
import image.drawAvatar
import image.thumbnail
import modifier.paddingAll
import app.product.model.ProductStatus
import resource.R
import spacer.FilledWeakSpacer
import products.ui.ProductAttributeTag
import products.ui.ProductTypeTag
import app.theme.AppTheme
import theme.ContentAlphas
import app.text2.UserName
import widget.AppCheckBoxIcon
import widget.appButtonXsGrey

/**
 * showCheckBox and checked only change what is drawn, because the checkbox gets no click callback
 * here. Any selection toggling therefore has to go through onItemClicked. onCancelCollectedClicked
 * receives product.id, and only the unpublished price bar calls it, and only when showCheckBox is
 * false.
 */
@Composable
fun CollectedProductItem(
    product: UserProduct,
    coverTagSharedState: CoverTagState,
    showCheckBox: Boolean = false,
    checked: Boolean = false,
    onCancelCollectedClicked: (String) -> Unit,
    onItemClicked: () -> Unit,
) {
    Column(modifier = Modifier.fillMaxWidth()) {
        // background and clickable come before paddingAll, so the colour and the click area both
        // cover the 12dp padding as well as the content.
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .background(MaterialTheme.colors.n)
                .clickable(onClick = onItemClicked)
                .paddingAll(12),
        ) {
            // Box children are stacked in call order, so the type tag and the checkbox are drawn
            // over the cover or placeholder.
            Box {
                // The cover stays hidden once the author or an admin has taken the product down
                val showCover = when (product.status) {
                    null, ProductStatus.WAIT_PUBLISH, ProductStatus.PUBLISH, ProductStatus.AUTO_UNPUBLISH -> true
                    ProductStatus.AUTHOR_UNPUBLISH, ProductStatus.ADMIN_UNPUBLISH -> false
                }
                if (showCover) {
                    // This 80dp matches the placeholder and the text column's minimum height, so a
                    // row keeps the same height whether or not a cover is shown.
                    val coverSize = 80.dp
                    thumbnail(
                        placeholder = null,
                        url = product.coverImage.url,
                        width = coverSize,
                        height = coverSize,
                        modifier = Modifier.coverTagModifier(
                            mediaTagType = product.mediaTagType,
                            isGif = product.coverImage.type == FileType.GIF,
                            sharedCoverTagState = coverTagSharedState,
                        ),
                    )
                } else {
                    // The placeholder fills the same 80dp slot as the cover, clipped to 4dp
                    // rounded corners.
                    EmptyCoverLayout(Modifier.size(80.dp).clip(RoundedCornerShape(4.dp)))
                }
                ProductTypeTag(productType = product.productType)
                // The checkbox sits 6dp in from the top-start corner of the cover and has a fixed
                // size of 24dp.
                if (showCheckBox) {
                    AppCheckBoxIcon(
                        checked = checked,
                        modifier = Modifier
                            .align(Alignment.TopStart)
                            .padding(start = 6.dp, top = 6.dp, end = 0.dp, bottom = 0.dp),
                        size = 24.dp,
                    )
                }
            }

            // weight(1f) gives this column all the width left after the cover. The 80dp minimum
            // height and centred arrangement vertically centre short content against the cover.
            Column(
                modifier = Modifier
                    .weight(1f)
                    .heightIn(min = 80.dp),
                verticalArrangement = Arrangement.Center,
            ) {
                Row(
                    modifier = Modifier.fillMaxWidth(),
                    verticalAlignment = Alignment.CenterVertically,
                ) {
                    // sellerInfo may be null, so the avatar URL and frame are read with safe
                    // calls. The 12dp start padding here separates the text column from the cover.
                    drawAvatar(
                        url = product.sellerInfo?.avatar,
                        size = 16.dp,
                        contentPadding = PaddingValues(start = 12.dp, end = 4.dp),
                        frameUrl = product.sellerInfo?.avatarFrame,
                        showFrame = true,
                    )
                    // Secondary alpha dims the seller name relative to the product title, and long
                    // names are cut to one ellipsized line.
                    UserName(
                        user = product.sellerInfo,
                        color = MaterialTheme.colors.i.copy(alpha = ContentAlphas.secondary),
                        maxLines = 1,
                        overflow = TextOverflow.Ellipsis,
                        style = AppTheme.typography.body,
                    )
                }

                // 显示商品名称
                Row(
                    modifier = Modifier.padding(start = 12.dp, top = 6.dp, end = 0.dp, bottom = 0.dp),
                    verticalAlignment = Alignment.CenterVertically,
                ) {
                    // The attribute tag comes before the product name with a 2dp gap between them.
                    ProductAttributeTag(
                        productAttributeTag = product.productAttributeTag,
                        modifier = Modifier.padding(start = 0.dp, top = 0.dp, end = 2.dp, bottom = 0.dp),
                    )
                    Text(
                        text = product.name,
                        color = MaterialTheme.colors.i,
                        overflow = TextOverflow.Ellipsis,
                        maxLines = 1,
                        style = AppTheme.typography.title,
                    )
                }

                // The 12dp start padding lines the price bar up with the avatar and title rows
                // above it.
                Box(modifier = Modifier.padding(start = 12.dp, top = 0.dp, end = 0.dp, bottom = 0.dp)) {
                    // null, WAIT_PUBLISH and PUBLISH get the live price bar, and the three
                    // unpublished states get the removed bar. For example, AUTO_UNPUBLISH shows
                    // its cover but still lands in UnPublishDataBar.
                    when (product.status) {
                        null, ProductStatus.WAIT_PUBLISH, ProductStatus.PUBLISH -> PublishedDataBar(product)
                        ProductStatus.AUTO_UNPUBLISH, ProductStatus.AUTHOR_UNPUBLISH, ProductStatus.ADMIN_UNPUBLISH ->
                            UnPublishDataBar(product, showCheckBox, onCancelCollectedClicked)
                    }
                }
            }
        }

        // A 12dp filled spacer under every item separates it from the next one.
        FilledWeakSpacer(height = 12.dp)
    }
}

/**
 * Shows the price bar for listed products. The left group holds the price, an optional remark and
 * the stock. The right group shows the price change only when it is nonzero.
 */
@Composable
private fun PublishedDataBar(
    product: UserProduct,
) {
    // SpaceBetween pushes the price-change group to the far end; when that group is absent, the
    // left group stays at the start.
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .padding(start = 0.dp, top = 4.dp, end = 0.dp, bottom = 0.dp),
        horizontalArrangement = Arrangement.SpaceBetween,
    ) {
        Row {
            // The currency symbol and the amount are separate Texts with different styles.
            // alignByBaseline keeps them and the caption texts after them on one shared baseline.
            Text(
                text = "¥",
                modifier = Modifier.alignByBaseline(),
                color = MaterialTheme.colors.d,
                style = AppTheme.typography.priceSymbol,
            )
            Text(
                text = formatWithSymbol(product.priceCents),
                modifier = Modifier.alignByBaseline(),
                color = MaterialTheme.colors.d,
                style = AppTheme.typography.price,
            )
            val remark = product.remark
            // A null or empty remark is skipped entirely, so no stray 12dp gap is left before the
            // stock label.
            if (!remark.isNullOrEmpty()) {
                Text(
                    text = remark,
                    modifier = Modifier
                        .alignByBaseline()
                        .padding(start = 12.dp, top = 0.dp, end = 0.dp, bottom = 0.dp),
                    color = MaterialTheme.colors.i.copy(alpha = ContentAlphas.tertiary),
                    overflow = TextOverflow.Ellipsis,
                    maxLines = 1,
                    style = AppTheme.typography.caption,
                )
            }
            // The stock label is built by plain string concatenation with product.stock, so a null
            // value would be appended as text.
            Text(
                text = "库存" + product.stock,
                modifier = Modifier
                    .alignByBaseline()
                    .padding(start = 12.dp, top = 0.dp, end = 0.dp, bottom = 0.dp),
                color = MaterialTheme.colors.i.copy(alpha = ContentAlphas.tertiary),
                overflow = TextOverflow.Ellipsis,
                maxLines = 1,
                style = AppTheme.typography.caption,
            )
        }

        // The value is read once into a local so the null check smart-casts it for the comparison
        // and formatting below.
        val change = product.priceChangeAmountCents
        // Both null and 0L hide the whole change group, so a product whose price has not moved
        // shows nothing on the right.
        if (change != null && change != 0L) {
            Row(verticalAlignment = Alignment.CenterVertically) {
                Text(
                    text = stringResource(R.string.collected_product_price_change),
                    modifier = Modifier.padding(start = 6.dp, top = 0.dp, end = 0.dp, bottom = 0.dp),
                    color = MaterialTheme.colors.i.copy(alpha = ContentAlphas.tertiary),
                    overflow = TextOverflow.Ellipsis,
                    maxLines = 1,
                    style = AppTheme.typography.caption,
                )
                Text(
                    text = formatWithSymbol(change),
                    modifier = Modifier.padding(start = 6.dp, top = 0.dp, end = 0.dp, bottom = 0.dp),
                    color = MaterialTheme.colors.d,
                    overflow = TextOverflow.Ellipsis,
                    maxLines = 1,
                    style = AppTheme.typography.body,
                )
                // The arrow follows the sign of the change: 500 picks ic_price_up and -300 picks
                // ic_price_down. Zero never reaches this point because of the check above.
                Image(
                    painter = painterResource(
                        if (change > 0L) CommonR.drawable.ic_price_up else CommonR.drawable.ic_price_down
                    ),
                    contentDescription = "",
                    modifier = Modifier.padding(start = 2.dp, top = 0.dp, end = 0.dp, bottom = 0.dp),
                )
            }
        }
    }
}

/**
 * Shows the price bar for unpublished products: the price, a fixed removed label, and possibly a
 * cancel-collection button at the far end.
 */
@Composable
private fun UnPublishDataBar(
    product: UserProduct,
    canCancelCollected: Boolean,
    onCancelCollectedClicked: (String) -> Unit,
) {
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .padding(start = 0.dp, top = 4.dp, end = 0.dp, bottom = 0.dp),
        horizontalArrangement = Arrangement.SpaceBetween,
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // The symbol, amount and label share one baseline, as in PublishedDataBar.
        Row {
            Text(
                text = "¥",
                modifier = Modifier.alignByBaseline(),
                color = MaterialTheme.colors.d,
                style = AppTheme.typography.priceSymbol,
            )
            Text(
                text = formatWithSymbol(product.priceCents),
                modifier = Modifier.alignByBaseline(),
                color = MaterialTheme.colors.d,
                style = AppTheme.typography.price,
            )
            Text(
                text = "已下架",
                modifier = Modifier
                    .alignByBaseline()
                    .padding(start = 12.dp, top = 0.dp, end = 0.dp, bottom = 0.dp),
                color = MaterialTheme.colors.i.copy(alpha = ContentAlphas.tertiary),
                style = AppTheme.typography.caption,
            )
        }
        // The button is drawn only when canCancelCollected is false. CollectedProductItem passes
        // showCheckBox here, so the button appears when the checkbox is hidden and disappears in
        // checkbox mode. A tap sends product.id to onCancelCollectedClicked.
        if (!canCancelCollected) {
            appButtonXsGrey(
                text = stringResource(R.string.collected_product_cancel_collect),
                contentPadding = PaddingValues(horizontal = 12.dp, vertical = 4.dp),
                onClick = { onCancelCollectedClicked(product.id) },
            )
        }
    }
}
