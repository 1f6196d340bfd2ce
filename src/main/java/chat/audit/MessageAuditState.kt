/*
 * Batches the ids of messages that still need an audit result and polls a detection API for them.
 * Text, image and quote-custom messages without a stored audit status are either checked at once
 * or added to the shared pendingMsgIds set. A delayed coroutine then takes a copy of that set and
 * clears it. The copy goes to a polling loop that makes up to three API calls, drops every id
 * whose result is no longer AUDITING, and passes those results to updateMsgTips.
 */
package chat.audit

import im.customattachment.CustomAttachment
import im.chat.api.ChatDetailApi
import com.netease.huajia.im_base.model.custommsg.QuoteMessage
import com.netease.huajia.im_chat_detail.model.MsgAuditInfo
import com.netease.huajia.im_chat_detail.model.MsgAuditInfoPayload
import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum
import com.netease.nimlib.sdk.msg.model.IMMessage
import app.ext2.awaitIo
import app.ext2.launchOn
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import app.network.AlertResult
import app.network.ApiResult
import app.network.OkResponse
import im.recall.MsgRepository
import search.AuditStatus

class MessageAuditState(
    private val getScope: () -> CoroutineScope,
    private val updateMsgTips: (Map<String, MsgAuditInfo>) -> Unit
) {

    companion object

    private val pendingMsgIds = mutableSetOf<String>()

    /**
     * 记录需要检测审核状态的消息，以一个时间窗口内的消息为单位调用检测审核状态接口
     */
    fun trackMessage(msg: IMMessage) {
        // Messages that already have an audit_status in their local extension are skipped, as are
        // all types other than text, image and custom quote messages.
        if (!needsAudit(msg) || !hasNoAuditStatus(msg)) return
        synchronized(pendingMsgIds) { pendingMsgIds.add(msg.uuid) }
        // Each call launches its own delayed drain. A drain that runs after an earlier one has
        // already emptied the set passes an empty set, and checkAuditStatus then returns without
        // calling the API.
        checkAuditStatusAfterCollectionDelay()
    }

    fun trackMessages(msgList: List<IMMessage>, needCollected: Boolean) {
        val msgIds = msgList
            .filter { needsAudit(it) }
            .filter { hasNoAuditStatus(it) }
            .map { it.uuid }
        // When needCollected is false, these ids form their own batch and are checked immediately
        // without touching pendingMsgIds.
        if (!needCollected) {
            runAuditCheck(msgIds.toMutableSet())
        } else {
            synchronized(pendingMsgIds) { pendingMsgIds += msgIds }
            checkAuditStatusAfterCollectionDelay()
        }
    }

    fun resolveMessage(message: IMMessage): IMMessage {
        return MsgRepository.cancelMessage(message)
    }

    /**
     * 启动协程调用检测审核状态接口
     */
    private fun runAuditCheck(msgIds: MutableSet<String>) {
        launchOn(getScope()) {
            checkAuditStatus(msgIds)
        }
    }

    /**
     * 延迟一段时间收集消息后，取出当前记录的消息并清空记录，再统一检测审核状态
     */
    private fun checkAuditStatusAfterCollectionDelay() {
        launchOn(getScope()) {
            delay(2_000L)
            var msgIds = HashSet<String>()
            awaitIo {
                // Copying and clearing happen under the same lock that writers use, so an id added
                // at the same moment cannot fall between the copy and the clear.
                synchronized(pendingMsgIds) {
                    msgIds = HashSet(pendingMsgIds)
                    pendingMsgIds.clear()
                }
            }
            runAuditCheck(msgIds)
        }
    }

    private fun hasNoAuditStatus(msg: IMMessage): Boolean {
        return msg.getAuditStatus() == null
    }

    private fun needsAudit(msg: IMMessage): Boolean {
        return msg.msgType == MsgTypeEnum.text ||
                msg.msgType == MsgTypeEnum.image ||
                (msg.msgType == MsgTypeEnum.custom &&
                        (msg.attachment as? CustomAttachment)?.msg is QuoteMessage)
    }

    /**
     * 检测审核状态，对待检测消息列表最多进行三次检测，列表为空时提前结束。
     * 根据待检测消息列表中的id调用接口获取消息审核结果，并更新到提示文字。
     * 前两次检测后分别延迟 3秒、9秒。
     */
    private suspend fun checkAuditStatus(pendingSet: MutableSet<String>) {
        var count = 0
        // Calls happen at about 0 s, 3 s and 12 s, plus the time each request takes. After the
        // third call there is no wait, because index 2 lies outside checkDelaysMillis.
        while (count < 3 && pendingSet.isNotEmpty()) {
            when (val result: ApiResult<MsgAuditInfoPayload> =
                ChatDetailApi.detectMessage(pendingSet)) {
                is AlertResult -> {}
                is OkResponse -> awaitIo { applyAuditInfo(result.data!!, pendingSet) }
            }
            if (count in checkDelaysMillis.indices) delay(checkDelaysMillis[count])
            count++
        }
    }

    /**
     * 非审核中的结果从待检测消息列表移除，
     * 并回调更新界面上的审核状态显示
     */
    private fun applyAuditInfo(payload: MsgAuditInfoPayload, pendingSet: MutableSet<String>) {
        val hashMap: Map<String, MsgAuditInfo> =
            payload.msgList
                .filter { it.auditStatus != AuditStatus.AUDITING }
                .associateBy { it.msgUuid }
                .also { it.forEach { id -> pendingSet.remove(id.key) } }
        updateMsgTips(hashMap)
    }

    /**
     * Indexed by the attempt count, so only the first two attempts are followed by a wait.
     */
    private val checkDelaysMillis = listOf(3000L, 9000L)

}
