/*
 * Enumerates approval states, each exposing its fixed integer code, 0 through 3, as the
 * Identifiable2 id.
 */
package approval

import app.build.Identifiable2

enum class ApprovalStatus(private val code: Int) : Identifiable2<Int> {
    /**
     * 无效
     */
    INVALID(0),

    /**
     * 审核中
     */
    PENDING(1),

    /**
     * 驳回（不通过）
     */
    REJECTED(2),

    /**
     * 通过
     */
    APPROVED(3),
    ;

    override val id: Int get() = code
}
