/*
 * Converts product chat messages between the wire form ProductMessageForParser and ProductMessage
 * in both directions. Only the data part is reshaped, between ProductMsgData and UserProduct,
 * while the control object passes through unchanged. The custom message parser uses the first
 * direction for its product branch.
 */
package im.quote

import com.netease.huajia.im_base.model.custommsg.ProductMessage
import com.netease.huajia.im_base.model.custommsg.ProductMsgData
import com.netease.huajia.im_base.model.custommsg.parser.ProductMessageForParser
import com.netease.huajia.products.model.UserProduct

/**
 * Builds a UserProduct from the wire data. Fields the message does not carry, such as the unique id,
 * name translations, publish status, price change and model type, are set to null, so the result
 * holds less than a full product.
 */
fun ProductMessageForParser.toProductMessage(): ProductMessage {
    // 通过 ProductMessageForParser->UserProduct 转为 ProductMessage
    val forData = this.data
    // Control is handed to the ProductMessage as is; only the data is rebuilt.
    val forControl = this.control
    val product = UserProduct(
        uniqueId = null,
        id = forData.id,
        name = forData.name,
        nameTranslationsDM = null,
        priceCents = forData.priceCents,
        originalPriceCents = forData.originalPriceCents,
        categoryDesc = forData.categoryDesc,
        sellerInfo = forData.sellerInfo,
        coverImage = forData.coverImage,
        soldCount = forData.soldCount,
        salesDescription = forData.salesDescription,
        mediaTagType = forData.mediaTagType,
        publishStatus = null,
        publishStatusDescription = null,
        priceChangeAmountCents = null,
        stock = forData.stock,
        modelType = null,
        productType = forData.resolveProductType(),
        productAttributeTag = forData.productAttributeTag,
        scheduledSaleDesc = forData.scheduledSaleDesc,
    )
    return ProductMessage(
        data = product,
        control = forControl,
    )
}

/**
 * Reverse of toProductMessage. It copies only the fields that ProductMsgData takes, so a product
 * taken to wire form and back ends with uniqueId, publish status and the other extra fields null.
 */
fun ProductMessage.toProductMessageForParser(): ProductMessageForParser {
    val data = this.data
    val control = this.control
    // productType is reduced to its id parsed as an Int: an id of "3" gives 3, while a non-numeric
    // id or a missing productType gives null.
    val productData = ProductMsgData(
        id = data.id,
        name = data.name,
        priceCents = data.priceCents,
        originalPriceCents = data.originalPriceCents,
        sellerInfo = data.sellerInfo,
        categoryDesc = data.categoryDesc,
        stock = data.stock,
        coverImage = data.coverImage,
        soldCount = data.soldCount,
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
