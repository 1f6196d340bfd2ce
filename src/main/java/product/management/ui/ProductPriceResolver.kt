/*
 * Chooses the sale value shown for a seller's product.
 */
package product.management.ui

import com.netease.huajia.products.model.ProductForSeller
import com.netease.huajia.products.model.ProductType

internal object ProductPriceResolver {
    fun resolveSalePrice(product: ProductForSeller, oversea: Boolean): Long? {
        // Only General products that are oversea yield null. Any other type, or any non-oversea
        // product, returns product.stock.
        return if (product.productType == ProductType.General && oversea) {
            null
        } else {
            product.stock
        }
    }
}
