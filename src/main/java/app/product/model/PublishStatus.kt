/*
 * Two publish states, each pairing an integer id with a string resource for its label.
 */
package app.product.model

import app.build.Identifiable2
import com.netease.huajia.R

enum class PublishStatus(override val id: Int, val textRes: Int) :
    Identifiable2<Int> {
    UNPUBLISHED(0, R.string.product_unpublished),
    ON_SALE(1, R.string.product_on_sale),
}
