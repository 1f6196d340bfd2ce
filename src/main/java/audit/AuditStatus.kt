/*
 * Maps the four audit states to the integer codes 1 to 4, exposed as id.
 */
package audit

import app.build.Identifiable2

enum class AuditStatus(private val code: Int) : Identifiable2<Int> {
    PASSED(1),
    SUSPECTING(2),
    ILLEGAL(3),
    WAIT_AUDIT(4);

    override val id: Int
        get() = code
}
