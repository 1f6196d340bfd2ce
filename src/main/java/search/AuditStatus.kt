/*
 * Review states of content, each exposing a fixed integer id via Identifiable2.
 */
package search

import app.build.Identifiable2

enum class AuditStatus(override val id: Int): Identifiable2<Int> {
    // 审核中
    AUDITING(0),

    // 审核通过
    PASS(1),

    // 审核未通过
    ILLEGAL(2);
}
