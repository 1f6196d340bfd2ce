/*
 * Tracker extensions that log a product's exposure, or its exposure duration, by taking the id,
 * model type and hot-support flag from the product and converting its product type to a sale mode.
 */
package app.status3

import android.content.Context
import app.category.Category
import app.tracking.EventTracker
import com.netease.huajia.products.model.UserProduct
import com.netease.huajia.products.model.toSaleMode

fun EventTracker.openProduct(
    context: Context,
    product: UserProduct,
    comeFromPage: Category,
) {
    logShopExposure(
        context = context,
        productId = product.id,
        productType = product.productType.toSaleMode(),
        comeFromPage = comeFromPage,
        modelType = product.modelType,
        hotSupport = product.hotSupport
    )
}

/**
 * Sends the same fields as openProduct, plus the duration the caller passes in, through
 * logShopExposureTime.
 */
fun EventTracker.openProductWithDuration(
    context: Context,
    product: UserProduct,
    comeFromPage: Category,
    duration: Long,
) {
    logShopExposureTime(
        context = context,
        productId = product.id,
        productType = product.productType.toSaleMode(),
        comeFromPage = comeFromPage,
        duration = duration,
        modelType = product.modelType,
        hotSupport = product.hotSupport
    )
}
