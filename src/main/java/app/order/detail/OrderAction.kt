/*
 * Lists the order actions, each tied to a fixed integer id.
 */
package app.order.detail

import app.build.Identifiable2

enum class OrderAction(override val id: Int) : Identifiable2<Int> {
    RECEIVING_ARTWORK(1), TERMINATING(3), CANCELING(4), REJECTING(5)
}
