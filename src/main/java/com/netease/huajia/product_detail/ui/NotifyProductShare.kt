/*
 * Reports to the share-notification API that this product was shared, tagged with the product
 * owner type.
 */
package com.netease.huajia.product_detail.ui

import api.ShareNotifyApi
import com.netease.huajia.products.model.ProductForBuyer
import productuser.GoodsOwnerType

private suspend fun notifyProductShare(data: ProductForBuyer) {
    ShareNotifyApi.notifyShare(data.id, GoodsOwnerType.PRODUCT)
}
