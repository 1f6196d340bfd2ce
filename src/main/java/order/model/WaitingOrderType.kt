/*
 * Maps each waiting order kind to its string id through Identifiable2.
 */
package order.model

import app.build.Identifiable2

/**
 * 等待中的订单类型
 */
enum class WaitingOrderType(override val id: String) : Identifiable2<String> {
    PRODUCT("store_order_waiting"),
    PROJECT("commission_order_waiting")
}
