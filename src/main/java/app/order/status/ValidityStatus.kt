/*
 * Validity stages with integer ids, running from not enabled to finished.
 */
package app.order.status

import app.build.Identifiable2

enum class ValidityStatus(override val id: Int) : Identifiable2<Int> {
    NOT_ENABLED(0),
    IN_EFFECT(1),
    EXPIRED(2),
    FINISH(3);
}
