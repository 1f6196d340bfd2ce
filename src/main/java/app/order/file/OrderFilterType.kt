package app.order.file

import app.build.Identifiable2

/**
 * The groups of the sold-orders filter panel: the sort order and the starred filter.
 */
enum class OrderFilterType(override val id: String, val title: String) : Identifiable2<String> {
    ORDER_TYPE("order_type", "排序方式"),
    STARRED_TYPE("starred_type", "星标订单"),
}
