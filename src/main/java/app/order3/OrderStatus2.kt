/*
 * Maps order states to string ids that differ from the constant names; for example, SHUTDOWN is
 * "cancel".
 */
package app.order3

import app.build.Identifiable2

enum class OrderStatus2(override val id: String) : Identifiable2<String> {
    WAIT_TO_DELIVERY("wait_for_delivery"),
    WAIT_TO_RECEIPT("delivered"),
    WAIT_TO_REVIEW("to_be_evaluated"),
    FINISH("finish"),
    SHUTDOWN("cancel")
}
