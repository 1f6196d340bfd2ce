/*
 * Whose turn an order waits on: mine, the other party's, or another.
 */
package app.order.types

import app.build.Identifiable2

enum class WaitActionType(override val id: Int) : Identifiable2<Int> {
    WAIT_FOR_MY_ACTION(1),
    WAIT_FOR_OPPOSITE_ACTION(2),
    OTHER_ACTION(3);
}
