/*
 * Maps a possibly null product list to item states that share one tipType and block settings; a
 * null list gives an empty list.
 */
package app.product.model

import com.netease.huajia.products.model.ProductBlockReason
import com.netease.huajia.products.model.UserProduct
import products.ui.ProductInfoItemType

fun List<UserProduct>?.toItemStates(
    tipType: ProductInfoItemType,
    canBlock: Boolean = false,
    blockReasons: List<ProductBlockReason>? = null,
): List<ProductItemState> {
    return this?.map {
        ProductItemState(it, tipType, canBlock, blockReasons)
    } ?: listOf()
}
