package ordering

import app.build.Identifiable2

/**
 * The sort orders of the product order lists, sent as `order_by`: by the time the order was placed
 * (the default) or by the earliest deadline. [label] is what the sort and filter choices show.
 */
enum class OrderBy(override val id: String, val label: String) : Identifiable2<String> {
    ORDER_TIME("order_time", "按最近下单"),
    DEADLINE("ddl", "按最早截稿"),
}
