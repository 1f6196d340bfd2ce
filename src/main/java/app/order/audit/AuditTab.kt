/*
 * Lists the audit tabs, each with a string id and a display label.
 */
package app.order.audit

import app.build.Identifiable2

enum class AuditTab(override val id: String, val tabName: String) : Identifiable2<String> {
    AWAITING_AUDIT("awaitingAudit", "待审核");
}
