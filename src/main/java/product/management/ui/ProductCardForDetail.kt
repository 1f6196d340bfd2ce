/*
 * Renders a product summary row for the seller-side detail screen. On the left is the cover image,
 * with a type tag and an optional auto-delivery badge layered over it. On the right is a weighted
 * text column with the attribute tag, a one-line name, optional marketing data and a price
 * section. Auction products show auction price info, but only when goodsAuctionInfo is present.
 * Other products always show the list price, a deal price from ProductPriceResolver and the sold
 * count. includePlatformFee sets both the currency symbol and the resolver's oversea flag, so the
 * two always agree.
 */
package product.management.ui

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.material.Icon
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import com.netease.huajia.products.model.ProductForSeller
import com.netease.huajia.products.model.isAuction
import app.price.PriceFormatter
import app.image.AppImage
import app.image2.LoadingScene
import app.theme.AppTheme
import compose.paddingAllInt
import product.manage.ProductIcons
import products.ui.ProductAttributeTag
import products.ui.ProductTypeTag

/**
 * 展示在详情界面上面的商品信息
 */
@Composable
fun ProductCardForDetail(
    product: ProductForSeller,
    includePlatformFee: Boolean,
    modifier: Modifier = Modifier,
    marketingDataInfo: ProductMarketingDataBlockInfo? = null,
    coverSize: Dp = 64.dp,
) {
    Row(
        modifier = modifier.paddingAllInt(12),
        verticalAlignment = Alignment.CenterVertically
    ) {
        // Box draws its children in declaration order, so the type tag and badge are painted over
        // the cover image.
        Box {
            //图片
            AppImage(
                null,
                url = product.coverUrl.url,
                scene = LoadingScene.PRODUCT_MANAGEMENT_PRODUCT_COVER,
                width = coverSize,
                height = coverSize
            )
            ProductTypeTag(product.productType)
            // isAutoDelivery is a nullable Boolean, and comparing with true treats null the same
            // as false.
            if (product.isAutoDelivery == true) {
                // Color.Unspecified keeps the drawable's own colors instead of tinting it. The
                // null contentDescription makes the badge decorative for accessibility.
                Icon(
                    painter = painterResource(ProductIcons.autoDelivery),
                    contentDescription = null,
                    modifier = Modifier.align(Alignment.TopStart),
                    tint = Color.Unspecified
                )
            }
        }
        //文本信息
        Column(
            modifier = Modifier
                .weight(1f)
                .padding(start = 12.dp)
        ) {
            // The Row measures the attribute tag first and gives the name only the width that is
            // left. With maxLines 1, a long name is cut off with an ellipsis instead of wrapping.
            Row {
                //属性tag
                ProductAttributeTag(
                    product.productAttributeTag,
                    Modifier.padding(end = 2.dp)
                )
                Text(
                    text = product.name,
                    color = AppTheme.colors.onSurface,
                    overflow = TextOverflow.Ellipsis,
                    maxLines = 1,
                    style = AppTheme.text.subtitle1,
                )
            }
            // The marketing block appears only when the caller passes marketing info, and it sits
            // 4dp below the name.
            if (marketingDataInfo != null) {
                ProductMarketingDataBlock(
                    type = product.productType,
                    markingData = marketingDataInfo,
                    alwaysShow = false,
                    modifier = Modifier
                        .padding(top = 4.dp)
                )
            }
            // For auction products with no goodsAuctionInfo, the card shows no price section at
            // all.
            if (product.productType.isAuction) {
                product.goodsAuctionInfo?.let {
                    ProductAuctionPriceInfo(
                        it,
                        modifier = Modifier
                            .padding(top = 8.dp)
                    )
                }
            } else {
                // Unlike the auction branch, this call gets no top padding modifier, so the price
                // section sits directly under the name or the marketing block.
                ProductPriceAndSaleInfo(
                    price = product.priceCents,
                    currencySymbol = PriceFormatter.currencySymbol(
                        includePlatformFee
                    ),
                    dealPrice = ProductPriceResolver.resolveSalePrice(
                        product = product,
                        oversea = includePlatformFee
                    ),
                    salesCount = product.soldCount,
                )
            }
        }
    }
}
