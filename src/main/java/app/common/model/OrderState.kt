/*
 * Lists order states, each exposing a fixed integer id through the overridden Identifiable2
 * property.
 */
package app.common.model

import app.build.Identifiable2

enum class OrderState(override val id: Int) : Identifiable2<Int> {
    SUBMITTED(1),
    REFUNDED(2),
    OPPOSITE_REJECTED(3),
    RECALLED(4),
    SYSTEM_CONFIRMED(5),
    BOTH_CONFIRMED(6),
    SYSTEM_REJECTED(7),
    ADMIN_CLOSED(8),
}
