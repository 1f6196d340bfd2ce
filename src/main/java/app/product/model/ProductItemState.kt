/*
 * Turns a UserProduct into display-ready values for a product list item: a styled current-price
 * text, the formatted original price, a tip label chosen by tipType, and the cover aspect ratio
 * and image URL. Every derived value is computed once at construction, so a changed product needs
 * a new instance. Equality, hashing and toString use only the four constructor properties, not the
 * derived values, and the paging id comes straight from the product.
 */
package app.product.model

import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.withStyle
import androidx.compose.ui.unit.sp
import app.common.formatCurrency
import app.common.formatCurrencyValue
import app.image2.LoadingScene
import com.netease.gpdd.utilities.network.paging.Identifiable
import com.netease.huajia.products.model.ProductBlockReason
import com.netease.huajia.products.model.UserProduct
import com.netease.huajia.products.model.isAuction
import media.cover.CoverImageUtil
import products.ui.ProductInfoItemType

class ProductItemState(
    val product: UserProduct,
    val tipType: ProductInfoItemType?,
    val canBlock: Boolean = false,
    val blockReasons: List<ProductBlockReason>? = null,
) : Identifiable {

    // 商品现价富文本
    val annotatedText = buildAnnotatedString {
        // A 12sp currency sign, then a 4sp space that gives a narrow gap before the number.
        withStyle(SpanStyle(fontSize = 12.sp, fontWeight = FontWeight.Bold)) {
            append("¥")
        }
        withStyle(SpanStyle(fontSize = 4.sp, fontWeight = FontWeight.Bold)) {
            append(" ")
        }
        append(formatCurrencyValue(product.priceCents))
        // Comparing with true treats a null isAuctionFinished as not finished; the 9sp suffix
        // starts with a narrow no-break space so it stays on the price's line.
        if (product.productType.isAuction && product.isAuctionFinished == true) {
            withStyle(SpanStyle(fontSize = 9.sp, fontWeight = FontWeight.Bold)) {
                append("\u202F成交")
            }
        }
    }

    // 原价
    val priceText = product.originalPriceCents?.formatCurrency()

    // 标签
    val tipText = when (tipType) {
        ProductInfoItemType.SOLD_COUNT -> {
            // Null, zero or negative counts give an empty label; counts above 9999 are capped, so
            // 35 shows as 已售35 and 12000 as 已售9999+.
            val soldCount = product.soldCount?.takeIf { it > 0 }?.let {
                when {
                    it <= 9999 -> it.toString()
                    else -> "9999+"
                }
            }
            soldCount?.let { "已售$it" } ?: ""
        }

        ProductInfoItemType.SALES_DESCRIPTION -> {
            product.salesDescription ?: ""
        }

        ProductInfoItemType.PUBLISH_STATUS_DESCRIPTION -> {
            // Only the three unpublished states produce a label; published, waiting and a null
            // status show nothing.
            when (product.publishStatus) {
                ProductStatus.ADMIN_UNPUBLISH,
                ProductStatus.AUTHOR_UNPUBLISH,
                ProductStatus.AUTO_UNPUBLISH -> "已下架"

                ProductStatus.PUBLISH -> ""
                ProductStatus.WAIT_PUBLISH -> ""
                null -> ""
            }
        }

        ProductInfoItemType.SCHEDULE_SALE -> {
            product.scheduledSaleDesc ?: ""
        }

        ProductInfoItemType.AUCTION_DESCRIPTION -> {
            product.salesDescription ?: ""
        }

        null -> ""
    }

    val aspectRatio =
        CoverImageUtil.getCoverAspectRatio(product.coverImage.imageWidth, product.coverImage.imageHeight)

    val imageUrl = CoverImageUtil.getCoverImageUrl(product.coverImage, LoadingScene.PRODUCT_LIST_ITEM)

    /**
     * Compares the four constructor properties field by field; hashCode below mixes the same four
     * with a multiplier of 31, so equal objects hash alike.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is ProductItemState) return false

        if (product != other.product) return false
        if (tipType != other.tipType) return false
        if (canBlock != other.canBlock) return false
        if (blockReasons != other.blockReasons) return false

        return true
    }

    override fun hashCode(): Int {
        var result = product.hashCode()
        result = 31 * result + (tipType?.hashCode() ?: 0)
        result = 31 * result + canBlock.hashCode()
        result = 31 * result + (blockReasons?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String {
        return "ProductItemState(product=$product, tipType=$tipType, canBlock=$canBlock, blockReasons=$blockReasons)"
    }

    override val pagingItemId: String get() = product.pagingItemId

}
