/*
 * Lists the two order categories, each tied to a product type id and a string resource for its
 * label.
 */
package order.station

import app.build.Identifiable2
import com.netease.huajia.R
import com.netease.huajia.products.model.ProductType

enum class OrderCategory(override val id: String, val nameResId: Int) : Identifiable2<String> {
    COMMISSIONS(
        id = ProductType.General.id,
        nameResId = R.string.commissions
    ),
    SHOP_ORDERS(
        id = ProductType.Finished.id,
        nameResId = R.string.shop_orders
    )
}
