package im.quote

import com.netease.huajia.im_base.model.custommsg.ProductMessage
import com.netease.huajia.im_base.model.custommsg.ProductMsgData
import com.netease.huajia.im_base.model.custommsg.parser.ProductMessageForParser
import com.netease.huajia.products.model.UserProduct

/**
 * Builds a UserProduct from the wire data. Fields the message does not carry, such as title image,
 * like and review counts, descriptions and buyer limit, are set to null, so the result holds less
 * than a full product.
 */
fun ProductMessageForParser.toProductMessage(): ProductMessage {
    // 通过 ProductMessageForParser->UserProduct 转为 ProductMessage
    val forData = this.data
    val forControl = this.control
    // Both id and productId take the same message id, because the message carries only one
    // identifier.
    val product = UserProduct(
        id = forData.id,
        productId = forData.id,
        name = forData.name,
        titleImage = null,
        prices = forData.priceCents,
        originPrice = forData.originalPriceCents,
        productCategory = forData.categoryDesc,
        artistInfo = forData.sellerInfo,
        coverImage = forData.coverImage,
        timesOfOrders = forData.soldCount,
        salesDescription = forData.salesDescription,
        mediaTagType = forData.mediaTagType,
        timesOfLike = null,
        timesOfReview = null,
        descriptions = null,
        stockCount = forData.stock,
        buyerLimit = null,
        productType = forData.resolveProductType(),
        productAttributeTag = forData.productAttributeTag,
        scheduledSaleDesc = forData.scheduledSaleDesc,
    )
    // The control block is passed through unchanged; only the data part is reshaped.
    return ProductMessage(
        data = product,
        control = forControl,
    )
}

/**
 * Inverse of toProductMessage for the fields the message carries; values nulled on the way in are
 * dropped here, so a round trip loses nothing that the message holds.
 */
fun ProductMessage.toProductMessageForParser(): ProductMessageForParser {
    val data = this.data
    val control = this.control
    // The product type is written back as its numeric id. An id that is not an integer string, or
    // a missing type, becomes null instead of throwing.
    val productData = ProductMsgData(
        id = data.id,
        name = data.name,
        priceCents = data.prices,
        originalPriceCents = data.originPrice,
        sellerInfo = data.artistInfo,
        categoryDesc = data.productCategory,
        stock = data.stockCount,
        coverImage = data.coverImage,
        soldCount = data.timesOfOrders,
        salesDescription = data.salesDescription,
        mediaTagType = data.mediaTagType,
        productType = data.productType?.id?.toIntOrNull(),
        productAttributeTag = data.productAttributeTag,
        scheduledSaleDesc = data.scheduledSaleDesc
    )
    return ProductMessageForParser(
        data = productData,
        control = control,
    )
}
