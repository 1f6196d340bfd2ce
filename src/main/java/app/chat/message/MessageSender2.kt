/*
 * Sends, resends and stores chat messages through the NIM SDK message service and reports failed
 * sends. The public senders build an IMMessage and pass it to sendMessage2, which fills the sender
 * account, attaches a site-specific push payload, checks that the SDK is initialized and then
 * sends asynchronously. The SDK result sets the message status and picks the success or failure
 * callback. Failures go to reportSendError, whose detailed report is throttled through the shared
 * lastErrorReportTime. Other methods write local-only messages (blocked tips, recall notices,
 * inserted messages) with unread counting disabled.
 */
package app.chat.message

import android.os.SystemClock
import app.codec.toHexString
import app.crash.SentinelLogger
import app.crypto3.Hasher
import app.ext2.isTrue
import app.im.download.WordFilter
import app.im.setStatus
import app.media3.FileUtils
import app.media3.ImageTypeDetector
import app.reporting.EventReporter
import app.repository2.ConfigRepository
import app.repository2.LoginManager
import app.util3.MapUtils
import com.netease.huajia.im_base.model.custommsg.RecalledMessage
import com.netease.nimlib.sdk.NIMClient
import com.netease.nimlib.sdk.RequestCallbackWrapper
import com.netease.nimlib.sdk.msg.MessageBuilder
import com.netease.nimlib.sdk.msg.MsgService
import com.netease.nimlib.sdk.msg.attachment.ImageAttachment
import com.netease.nimlib.sdk.msg.constant.MsgStatusEnum
import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum
import com.netease.nimlib.sdk.msg.model.CustomMessageConfig
import com.netease.nimlib.sdk.msg.model.IMMessage
import im.customattachment.CustomAttachment
import im.init.NimInitializerHolder
import sitetype.DefaultSiteProvider
import sitetype.SiteType
import java.io.File
import java.io.IOException

object MessageSender2 {
    /**
     * Uptime in milliseconds (SystemClock.elapsedRealtime) of the last detailed failure report. It
     * starts at 0, so the first failure is reported once the device has been up for more than
     * three minutes.
     */
    private var lastErrorReportTime = 0L

    /**
     * Keeps an account already set on the message and only falls back to the logged-in account
     * when none is set.
     */
    private fun fillFromAccount(msg: IMMessage) {
        if (msg.fromAccount == null) {
            msg.fromAccount = LoginManager.yunxinAccountId
        }
    }

    /**
     * Builds the push payload in two layers. The base "msg" entry is a JSON string naming the
     * sender's accid; with no session, string interpolation writes the text null there. The
     * per-site map is then merged in with putAll, so its keys sit beside "msg" in one flat map
     * that MapUtils serializes.
     */
    private fun IMMessage.attachPushPayload() {
        val payloadData = mutableMapOf<String, Any>(
            "msg" to """{"type":"chat_p2p","data":{"title":"","content":"","extra":{"from":"${LoginManager.session?.yunxin?.accid}"}}}"""
        )
        val site = DefaultSiteProvider.defaultSite
        // HUAJIA adds a channel and per-vendor click actions that all open the IM tab of the home
        // screen; DRAW_MARKET adds only an fcmField channel id.
        val sitePayload = when (site) {
            SiteType.HUAJIA -> mapOf(
                "channel_id" to "108661",
                "notify_effect" to "2",
                "intent_uri" to "intent://home?tab=im#Intent;scheme=huajia;category=android.intent.category.DEFAULT;category=android.intent.category.BROWSABLE;end",
                "hwField" to mapOf(
                    "androidConfig" to mapOf("category" to "IM"),
                    "click_action" to mapOf(
                        "type" to 1,
                        "intent" to "intent://home?tab=im#Intent;scheme=huajia;category=android.intent.category.DEFAULT;category=android.intent.category.BROWSABLE;end"
                    )
                ),
                "oppoField" to mapOf(
                    "channel_id" to "nim_message_channel_001",
                    "click_action_type" to 5,
                    "click_action_url" to "huajia-splash://home?tab=im"
                ),
                "vivoField" to mapOf(
                    "classification" to 1,
                    "category" to "IM",
                    "skipType" to 4,
                    "skipContent" to "intent://home?tab=im#Intent;scheme=huajia;category=android.intent.category.DEFAULT;category=android.intent.category.BROWSABLE;end"
                ),
                "honorField" to mapOf(
                    "notification" to mapOf(
                        "clickAction" to mapOf(
                            "intent" to "intent://home?tab=im#Intent;scheme=huajia;category=android.intent.category.DEFAULT;category=android.intent.category.BROWSABLE;end",
                            "type" to 1
                        ),
                        "importance" to "NORMAL"
                    )
                ),
            )

            SiteType.DRAW_MARKET -> mapOf(
                "fcmField" to mapOf(
                    "android_channel_id" to "0"
                )
            )
        }
        payloadData.putAll(sitePayload)
        pushPayload = MapUtils.toPushPayload(payloadData)
    }

    /**
     * Builds a local tip whose content packs the type and the text as "type,content", e.g. type 2
     * gives "2,<text>". It is marked successful and excluded from unread counts, because it is
     * only stored locally and never sent.
     */
    private fun createTipMessage(
        toAccount: String,
        sessionTypeEnum: SessionTypeEnum,
        type: Int,
        content: String
    ): IMMessage {
        val msg = MessageBuilder.createTipMessage(toAccount, sessionTypeEnum)
        msg.content = "$type,$content"
        msg.status = MsgStatusEnum.success
        msg.config = CustomMessageConfig().apply {
            enableUnreadCount = false
        }
        return msg
    }

    /**
     * Runs for every send result, before success or failure is decided, so the tip is stored even
     * though the send is then reported as failed.
     */
    private fun saveBlockedTip(code: Int, msg: IMMessage) {
        // 7101: the message went out but the peer has blocked the sender
        if (code.toShort() == 7101.toShort()) {
            val tip = createTipMessage(msg.sessionId, msg.sessionType, 2, "消息已发出，但被对方屏蔽了")
            NIMClient.getService(MsgService::class.java).saveMessageToLocal(tip, true)
        }
    }

    /**
     * Collects the file details only for image messages, and for other types passes null path,
     * size and file path. The summary event is sent on every call, while the detailed report is
     * rate-limited.
     */
    private fun reportSendError(msg: IMMessage, exception: Throwable?, nimErrorCode: Int?) {
        val isImage = msg.msgType == MsgTypeEnum.image
        val path = if (isImage) {
            val attachment = msg.attachment as? ImageAttachment
            File(attachment?.path ?: "")
        } else {
            null
        }
        // A read error becomes an "Error …" string in the mime-type field, so the report still
        // goes out.
        val mimeType = try {
            ImageTypeDetector.detectFile(path)?.mimeType
        } catch (e: IOException) {
            "Error ${e.message}"
        }
        val fileSize = path?.let {
            FileUtils.getFolderSize(it)
        }
        val filePath = path?.path
        val accountId = LoginManager.yunxinAccountId
        val sessionId = msg.sessionId
        val uuid = msg.uuid
        val msgTypeString = msg.msgType.getSendMessageTip()
        val time = msg.time
        EventReporter.reportMessageSend(
            accountId,
            sessionId,
            uuid,
            msgTypeString,
            time,
            mimeType,
            fileSize,
            filePath,
            exception,
            nimErrorCode,
        )

        // The detailed failure report is sent at most once every three minutes
        val now = SystemClock.elapsedRealtime()
        // Example: a last report at 100000 ms and now at 250000 gives a gap of 150000, which is
        // under the 180000 limit, so it is skipped; at now 290000 the gap is 190000 and the report
        // is sent.
        if (now - lastErrorReportTime > 3 * 60 * 1_000L) {
            lastErrorReportTime = now
            EventReporter.reporter.reportMsgSentFail(
                accountId,
                sessionId!!,
                uuid!!,
                time,
                msgTypeString!!,
                mimeType,
                fileSize,
                filePath,
                nimErrorCode,
                exception
            )
        }

    }

    /**
     * Runs only when the remote config flag is true. Missing attachment fields fall back to "", -1
     * or -100, so the event always has a value for each field. The sender account is sent as a hex
     * SHA-256 hash, not as the raw id.
     */
    private fun reportImageUpload(msg: IMMessage) {
        if (!ConfigRepository.androidConfig.isUploadEnabled.isTrue()) {
            return
        }
        val serverId = msg.serverId
        val uuid = msg.uuid ?: ""
        val url = (msg.attachment as? ImageAttachment)?.urlNullable ?: ""
        val sceneKey = (msg.attachment as? ImageAttachment)?.nosTokenSceneKey ?: ""
        val path = (msg.attachment as? ImageAttachment)?.path ?: ""
        val ext = (msg.attachment as? ImageAttachment)?.extension ?: ""
        val size = (msg.attachment as? ImageAttachment)?.size ?: -1L
        val md5 = (msg.attachment as? ImageAttachment)?.md5 ?: ""
        val w = (msg.attachment as? ImageAttachment)?.width ?: -100
        val h = (msg.attachment as? ImageAttachment)?.height ?: -100
        val fromAccount = msg.fromAccount
            ?.let { Hasher.sha256(it.toByteArray()).toHexString() } ?: ""
        val code = msg.status?.value ?: -100
        val attachStatus = msg.attachStatus?.value ?: -100
        EventReporter.reporter.reportImageSent(
            serverId, uuid, url, sceneKey, path, ext, size, md5, w, h, fromAccount, code, attachStatus
        )
    }



    /**
     * Shared send path; it returns the message at once, before the SDK answers. Callbacks run
     * later from the SDK result, except when the SDK is not initialized. In that case the message
     * is marked failed, the error is reported and onFailure(null, null) is called synchronously
     * before returning.
     */
    private fun sendMessage2(
        msg: IMMessage,
        resend: Boolean,
        shouldAddPayload: Boolean,
        onSuccess: () -> Unit,
        onFailure: (Int?, Throwable?) -> Unit
    ): IMMessage {
        fillFromAccount(msg)
        // The payload is attached before the readiness check, so a message that fails that check
        // still carries it.
        if (shouldAddPayload) msg.attachPushPayload()
        if (!isReady()) {
            setStatus(msg, MsgStatusEnum.fail)
            reportSendError(msg, Exception("SDK not initialized"), null)
            onFailure(null, null)
            return msg
        }
        NIMClient.getService(MsgService::class.java).sendMessage(msg, resend)
            .setCallback(object : RequestCallbackWrapper<Void>() {
                override fun onResult(
                    code: Int,
                    result: Void?,
                    exception: Throwable?
                ) {
                    saveBlockedTip(code, msg)
                    // 200 is the only code treated as success; every other code is reported, marks
                    // the message failed and passes the code and exception on.
                    if (code.toShort() == 200.toShort()) {
                        setStatus(msg, MsgStatusEnum.success)
                        onSuccess()
                    } else {
                        reportSendError(msg, exception, code)
                        setStatus(msg, MsgStatusEnum.fail)
                        onFailure(code, exception)
                    }
                }
            })
        return msg
    }

    /**
     * The text is masked with "*" before sending. The unmasked text is reported only when masking
     * changed something. The same callback runs on success and failure, so callers read msg.status
     * to tell them apart.
     */
    fun sendText(
        toAccount: String,
        content: String,
        resend: Boolean,
        callback: (IMMessage) -> Unit
    ): IMMessage {
        val filteredContent = WordFilter.mask(content, "*")
        if (content != filteredContent) {
            EventReporter.reportOriginalText(content)
        }
        val msg = MessageBuilder.createTextMessage(
            toAccount,
            SessionTypeEnum.P2P,
            filteredContent
        )
        return sendMessage2(
            msg,
            resend,
            true,
            onSuccess = { callback(msg) },
            onFailure = { _, _ -> callback(msg) },
        )
    }

    /**
     * Persists only the message's status through the SDK and returns the same instance for
     * chaining.
     */
    fun updateMessageStatus(msg: IMMessage): IMMessage {
        NIMClient.getService(MsgService::class.java).updateIMMessageStatus(msg)
        return msg
    }

    /**
     * Persists the whole message through the SDK and returns the same instance for chaining.
     */
    fun updateMessage(msg: IMMessage): IMMessage {
        NIMClient.getService(MsgService::class.java).updateIMMessage(msg)
        return msg
    }

    fun deleteHistory(message: IMMessage) {
        NIMClient.getService(MsgService::class.java).deleteChattingHistory(message)
    }

    /**
     * Returns null without saving when the SDK is not initialized. The notice text depends on
     * whether the current user did the recall, and for the other side it falls back to a fixed
     * name when fromNick is null.
     */
    fun sendRecallNotice(accountChatWith: String, isRevoker: Boolean, recalledMessage: IMMessage): IMMessage? {
        if (!isReady()) {
            return null
        }
        val text = if (isRevoker) {
            "你撤回了一条消息"
        } else {
            "${recalledMessage.fromNick ?: "对方"} 撤回了一条消息"
        }
        val recalledMsg = RecalledMessage(text)
        val message = MessageBuilder.createCustomMessage(
            accountChatWith,
            recalledMessage.sessionType,
            CustomAttachment(recalledMsg)
        ).apply {
            config = CustomMessageConfig().apply {
                enableUnreadCount = false
            }
        }
        setStatus(message, MsgStatusEnum.success)
        // Saved locally with the recalled message's time, so the notice takes the original
        // message's place in the history.
        NimInitializerHolder.getInstance().services.msgService
            .saveMessageToLocalEx(message, false, recalledMessage.time)
        return message
    }

    /**
     * A blocking query for this single uuid; it returns null when nothing matches.
     */
    fun findMessageByUuid(uuid: String): IMMessage? {
        val msgs = NimInitializerHolder.getInstance().services.msgService
            .queryMessageListByUuidBlock(listOf(uuid))
        return msgs.firstOrNull()
    }

    /**
     * Does nothing when the SDK is not initialized. Any config already on the message is replaced,
     * so the inserted message never counts as unread.
     */
    fun insertLocalMessage2(fromAccount: String, message: IMMessage) {
        if (!isReady()) {
            return
        }
        message.config = CustomMessageConfig().apply {
            enableUnreadCount = false
        }
        NIMClient.getService(MsgService::class.java)
            .insertLocalMessage(message, fromAccount)
    }

    fun isReady() = NimInitializerHolder.getInstance().isInitialized

    /**
     * Sends an existing message again through the shared path, with the push payload. Unlike
     * sendText, it does no word masking.
     */
    fun resendMessage(msg: IMMessage, resend: Boolean, callback: (IMMessage) -> Unit): IMMessage {
        return sendMessage2(
            msg,
            resend,
            true,
            onSuccess = { callback(msg) },
            onFailure = { _, _ -> callback(msg) },
        )
    }

    /**
     * A null path becomes File(""). The optional remote url is set on the attachment before
     * sending. On failure the send is reported twice, once by sendMessage2 and once through
     * SentinelLogger. reportImageUpload and the callback run on both outcomes.
     */
    fun sendImage(
        toAccount: String,
        path: String?,
        url: String?,
        resend: Boolean,
        callback: (IMMessage) -> Unit
    ): IMMessage {
        val file = File(path ?: "")
        val message = MessageBuilder.createImageMessage(toAccount, SessionTypeEnum.P2P, file).apply {
           (attachment as ImageAttachment).url = url
        }
        return sendMessage2(
            message,
            resend,
            true,
            onSuccess = {
                reportImageUpload(message)
                callback(message)
                        },
            onFailure = { code, e ->
                val accountId = LoginManager.yunxinAccountId
                val uuid = message.uuid
                val msgTypeString = message.msgType.sendMessageTip
                val time = message.time
                SentinelLogger.logIMMessageSendingFailure(
                    accountId,
                    toAccount,
                    uuid,
                    time,
                    msgTypeString,
                    try {
                        // The catch variable e hides the lambda's e only inside this catch, so the
                        // exception logged further down is still the send failure.
                        ImageTypeDetector.detectFile(file)?.mimeType
                    } catch (e: IOException) {
                        e.message
                    },
                    FileUtils.getFolderSize(file),
                    path,
                    code,
                    e
                )
                reportImageUpload(message)
                callback(message)
            },
        )
    }

    /**
     * Sends a read receipt for the message and tells the callback whether the SDK answered with
     * 200.
     */
    fun sendReceipt(
        toAccount: String,
        message: IMMessage,
        callback: (IMMessage, Boolean) -> Unit
    ) {
        NIMClient.getService(MsgService::class.java).sendMessageReceipt(toAccount, message)
            .setCallback(object : RequestCallbackWrapper<Void>() {
                override fun onResult(
                    code: Int,
                    result: Void?,
                    exception: Throwable?
                ) {
                    callback(message, code.toShort() == 200.toShort())
                }
            })
    }
}
