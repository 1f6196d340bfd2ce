/*
 * Enumerates audit results, each bound to a fixed integer id.
 */
package audit2

import app.build.Identifiable2

enum class AuditStatus(override val id: Int) : Identifiable2<Int> {
    PASSED(1),
    SUSPECTING(2),
    ILLEGAL(3),
    UNAUDITED(4),
}
