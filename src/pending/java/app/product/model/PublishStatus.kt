package app.product.model

import app.build.Identifiable2
import resources.ProductStrings

enum class PublishStatus(override val id: Int, val textRes: Int) :
    Identifiable2<Int> {
    /**
     * Ids start at 0, unlike ProductStatus, and must match the server values.
     */
    UNPUBLISHED(0, ProductStrings.unpublished),
    ON_SALE(1, ProductStrings.onSale),
}
