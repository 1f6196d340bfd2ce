/*
 * Maps each order status to an integer id; no constant uses 3.
 */
package trade

import app.build.Identifiable2

enum class OrderStatus2(override val id: Int) : Identifiable2<Int> {
    OTHERS(0),
    FINISH(1),
    TERMINATED(2),
    GOING(4),
    ;
}
