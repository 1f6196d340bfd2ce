/*
 * Star filter choices whose ids are the strings "false" and "true", each with a display label.
 */
package app.order.file

import app.build.Identifiable2

enum class OrderStarFilter(override val id: String, val showName: String) : Identifiable2<String> {
    ALL(id = "false", "全部订单"),
    ONLY_STARRED(id = "true", "仅看星标"),
}
