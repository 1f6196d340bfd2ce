/*
 * Two ordered form steps, each with a numeric id and a display title.
 */
package product.listing

import app.build.Identifiable2

enum class ProductListingStep(override val id: Int, val title: String): Identifiable2<Int> {

    STEP_ONE(1, "商品信息"),
    STEP_TWO(2, "更多设置")

}
