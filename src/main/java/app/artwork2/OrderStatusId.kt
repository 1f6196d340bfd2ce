/*
 * Enumerates order statuses, each mapped to a string id; ids are not contiguous.
 */
package app.artwork2

import app.build.Identifiable2

enum class OrderStatusId(override val id: String) : Identifiable2<String> {
    NEW("0"),
    ONGOING("2"),
    FINISHED("3"),
    PAY_TIMEOUT("10"),
    PAY_CANCELLED("11"),
    TERMINATED("14"),
    ADMIN_CLOSED("101"),
}
