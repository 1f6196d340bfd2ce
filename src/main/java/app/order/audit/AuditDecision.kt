/*
 * Maps each audit outcome to the integer code it carries.
 */
package app.order.audit

enum class AuditDecision(val code: Int) {
    REJECT(2),  // 拒绝
    AGREE(3);
}
