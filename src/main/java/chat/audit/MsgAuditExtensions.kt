/*
 * Reads and writes a message's audit state as audit_status and audit_id entries in its local
 * extension map.
 */
package chat.audit

import com.netease.huajia.im_chat_detail.model.MsgAuditInfo
import com.netease.nimlib.sdk.msg.model.IMMessage
import app.chat.message.localExtensionNullable
import search.AuditStatus

fun IMMessage.getAuditStatus(): Int? = this.localExtensionNullable?.get("audit_status") as? Int

fun IMMessage.getAuditId(): String? = this.localExtensionNullable?.get("audit_id") as? String

/**
 * 更新审核信息
 */
fun IMMessage.withAuditInfo(auditInfo: MsgAuditInfo): IMMessage {
    // Works on a copy, or on a new map, and then assigns it back. The assignment happens even when
    // the status is null.
    val temp = this.localExtensionNullable?.toMutableMap() ?: mutableMapOf()
    val status = auditInfo.auditStatus
    if (status != null) {
        val id = status.id
        if (id == AuditStatus.ILLEGAL.id) temp["audit_id"] = auditInfo.msgTipId
        // An AUDITING result stores no status, so hasNoAuditStatus still treats the message as
        // unchecked.
        if (id != AuditStatus.AUDITING.id) temp["audit_status"] = id
    }
    this.localExtension = temp
    return this
}
