/*
 * Lists order types, each exposing a fixed integer id through Identifiable2.
 */
package trade.order

import app.build.Identifiable2

/**
 *
 * 订单类型
 *
 */
enum class OrderType(override val id: Int) : Identifiable2<Int> {
    PROJECT_ORDER(1),
    PRODUCT_ORDER(2),
    NEW_PROJECT_ORDER(3),
    OVS_PRODUCT_ORDER(4);
}
