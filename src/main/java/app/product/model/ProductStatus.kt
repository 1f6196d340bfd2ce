/*
 * Product publish states, each carrying a fixed integer id from one to five.
 */
package app.product.model

import app.build.Identifiable2

// 商品上下架状态：1_待上架，2_已上架，3_主动下架，4_后台下架，5_系统自动下架
enum class ProductStatus(override val id: Int) : Identifiable2<Int> {
    WAIT_PUBLISH(1),
    PUBLISH(2),
    AUTHOR_UNPUBLISH(3),
    ADMIN_UNPUBLISH(4),
    AUTO_UNPUBLISH(5),
}
