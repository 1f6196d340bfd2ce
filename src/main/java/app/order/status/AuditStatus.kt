/*
 * Audit states of an order, each exposing a fixed integer id.
 */
package app.order.status

import app.build.Identifiable2

enum class AuditStatus(override val id: Int) : Identifiable2<Int> {
    WAIT_AUDIT(1),
    ILLEGAL(2),
    PASSED(3);

}
