/*
 * Uploads a local file, or a draw draft plus its cover image, and then sends it as a custom P2P
 * chat message. A local placeholder message is built or reused and shown to observers while the
 * upload runs. When the upload succeeds, a new message holding the uploaded URLs is sent. When the
 * send completes, the placeholder is stored, its cached files are deleted, and observers are told
 * to swap it for the new message. Upload progress is kept in UploadProgressCache under the
 * placeholder's uuid, and per-message file paths are kept in UploadStorageRepository under the
 * same uuid.
 */
package app.chat3

import app.codec.BinaryCodec
import app.coroutine.AppDispatchers
import app.ext2.launchOn
import app.im.setStatus
import app.calroria.StyleIds
import app.media2.LocalMedia
import app.media2.UploadScene
import app.reporting.EventReporter
import app.reporting.TrackingEvent.FufEventId
import app.repository2.LoginManager
import app.storage2.CacheDirectory
import upload.UploadParams
import app.upload.UploadStorageRepository
import app.util2.AppContext
import com.netease.huajia.core.model.nim.IMUploadStorageData
import com.netease.huajia.im_base.model.custommsg.DrawDraftMessage
import com.netease.huajia.im_base.model.custommsg.DrawDraftMsgData
import com.netease.huajia.im_base.model.custommsg.FileMessage
import com.netease.huajia.im_base.model.custommsg.FileMsgData
import com.netease.huajia.media_manager.model.Media
import com.netease.huajia.media_manager.network.UploadException
import com.netease.nimlib.sdk.msg.MessageBuilder
import com.netease.nimlib.sdk.msg.constant.MsgStatusEnum
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum
import com.netease.nimlib.sdk.msg.model.IMMessage
import im.customattachment.CustomAttachment
import im.customattachment.CustomMessageType
import im.recall.MsgRepository
import media.download.FileUploadUtil
import media.download.UploadProgressCache
import java.util.ArrayList
import java.util.UUID
import java.util.concurrent.CopyOnWriteArrayList

object UploadTasksManager {

    /**
     * Callbacks run on whatever thread triggers them, which includes coroutines on
     * AppDispatchers.scope and the send callback from MsgRepository.sendMessage.
     */
    interface UploadObserver {
        
        fun onUploadFinished(message: IMMessage)

        fun onMessagePrepared(message: IMMessage)

        fun onMessageReplaced(message: IMMessage)

        fun onUploadFailed(message: IMMessage)
    }

    /**
     * Built on first access; uploadFileAndSendMessage uses it for plain file messages in the
     * IM_FILE scene.
     */
    val defaultUploadParams by lazy { createDefaultUploadParams() }

    /**
     * This is a copy-on-write list, so it can be read by uploads running in coroutines on
     * AppDispatchers.scope while observers are added or removed.
     */
    private val observers = CopyOnWriteArrayList<UploadObserver>()

    /**
     * Uploads the cover only if the draft has no coverUrl yet, then uploads the main file and
     * sends. If a message is passed in, it is reused and the send is treated as a resend. Any
     * failed upload ends the coroutine early, and the message is left marked failed.
     */
    fun uploadFileAndSendDrawDraftMessage(
        nimAccountId: String,
        localMedia: LocalMedia,
        coverLocalMedia: LocalMedia,
        message: IMMessage? = null
    ) {
        launchOn(AppDispatchers.scope) {
            val localMessage = message ?: buildDrawDraft(nimAccountId, localMedia, coverLocalMedia)
            val coverMedia: Media
            val media: Media
            // Returns silently if the message is not a draw draft, so a wrong message type causes
            // no upload and no callback.
            val drawDraftMessage =
                (localMessage.attachment as? CustomAttachment)?.msg as? DrawDraftMessage
                    ?: return@launchOn
            val coverUrl = drawDraftMessage.data.coverUrl
            if (coverUrl.isNullOrEmpty()) {
                UploadProgressCache.markUploadStarted(
                    UploadScene.IM_DRAW_DRAFT,
                    localMessage.uuid,
                    localMedia
                )
                coverMedia = uploadFileAndUpdateLocalMessage(
                    coverLocalMedia,
                    localMessage,
                    UploadParams(false, true, UploadScene.IM_DRAW_DRAFT_COVER),
                    FufEventId.IM_DRAW_DRAFT_COVER
                ) ?: return@launchOn
                drawDraftMessage.data.coverUrl = coverMedia.url
                // Re-notifies observers so the placeholder is shown with the newly set cover URL.
                notifyUploadStart(localMessage)
            } else {
                coverMedia = Media(url = coverUrl)
            }
            media = uploadFileAndUpdateLocalMessage(
                localMedia,
                localMessage,
                UploadParams(false, false, UploadScene.IM_DRAW_DRAFT),
                FufEventId.IM_DRAW_DRAFT
            ) ?: return@launchOn
            sendDrawDraftMessage(
                nimAccountId,
                coverMedia,
                media,
                localMessage,
                message != null
            )
        }
    }

    /**
     * Builds a placeholder unless a message is supplied, uploads the file, then sends the real
     * file message. The resend flag is true exactly when a message was passed in.
     */
    fun uploadFileAndSendMessage(
        nimAccountId: String,
        localMedia: LocalMedia,
        message: IMMessage? = null
    ) {
        launchOn(AppDispatchers.scope) {
            val localMessage = message ?: buildFileMessage(nimAccountId, localMedia)
            val media = uploadFileAndUpdateLocalMessage(
                localMedia,
                localMessage,
                defaultUploadParams,
                FufEventId.IM_FILE
            ) ?: return@launchOn
            sendFileMessage(nimAccountId, media, localMessage, message != null)
        }
    }

    /**
     * Marks the message as sending, uploads through UploadProgressCache under the message uuid,
     * and returns the uploaded Media, or null after an UploadException. Only UploadException is
     * caught; any other exception leaves this call.
     */
    @Suppress("SameParameterValue")
    private suspend fun uploadFileAndUpdateLocalMessage(
        localMedia: LocalMedia,
        localMessage: IMMessage,
        uploadParams: UploadParams,
        fileUploadFailure: FufEventId
    ): Media? {
        markSending(localMessage)
        return try {
            UploadProgressCache.uploadMedia(
                localMessage.uuid,
                localMedia,
                uploadParams.isPrivate,
                uploadParams.isImage,
                uploadParams.scene,
                false,
                false,
                object : FileUploadUtil.UploadProgressListener {
                    // Every progress tick deletes and re-announces the placeholder through
                    // notifyUploadStart, so observers refresh on each update.
                    override fun onProgress(progress: Float) {
                        notifyUploadStart(localMessage)
                    }

                    // Uploads started here can never be cancelled through this listener.
                    override fun isCancelled(): Boolean {
                        return false
                    }
                },
            )
        } catch (e: UploadException) {
            // A fresh random id is used as the batch id of each failure report, so separate
            // failures are never grouped together.
            val requestId = BinaryCodec.randomHexString(16)
            EventReporter.reportLogFileUploadFailure(
                event = fileUploadFailure,
                batchId = requestId,
                orderId = null,
                fileMimeType = localMedia.fileType?.mimeType,
                fileSize = localMedia.size,
                fileName = localMedia.name,
                path = localMedia.filePath,
                errorName = e.name,
                cause = e,
                fpErrorInfo = e.fpErrorInfo,
                message = e.message,
                responseBody = e.responseBody,
                headers = e.headers
            )
            // Sets fail status, deletes the message from the repository and calls onUploadFailed,
            // after which the caller stops because of the null result.
            markFailed(localMessage)
            null
        }
    }

    private fun createDefaultUploadParams(): UploadParams {
        return UploadParams(false, false, UploadScene.IM_FILE)
    }

    /**
     * Lists the upload scenes whose progress belongs to a message. A draw draft has two, cover
     * then main file, and a plain file has one. Any other message type, or a non-custom
     * attachment, gives null.
     */
    private fun getUploadTypes(message: IMMessage): List<UploadScene>? {
        val attachment = message.attachment as? CustomAttachment ?: return null
        return when (attachment.msg.type) {
            CustomMessageType.FILE -> listOf(UploadScene.IM_FILE)
            CustomMessageType.DRAW_DRAFT -> listOf(
                UploadScene.IM_DRAW_DRAFT_COVER,
                UploadScene.IM_DRAW_DRAFT
            )
            else -> null
        }
    }

    /**
     * Creates the placeholder draft with a random id and null url and coverUrl, since nothing has
     * been uploaded yet. The mime type falls back to an empty string when the file type is
     * unknown.
     */
    private fun buildDrawDraft(
        nimAccountId: String,
        localMedia: LocalMedia,
        coverLocalMedia: LocalMedia
    ): IMMessage {
        val drawDraftMessage = DrawDraftMessage(
            DrawDraftMsgData(
                id = UUID.randomUUID().toString(),
                url = null,
                coverUrl = null,
                name = localMedia.name,
                fileSize = localMedia.size,
                mimeType = localMedia.fileType?.mimeType ?: "",
                maxAgeSecs = null
            )
        )
        val attachment = CustomAttachment(drawDraftMessage)
        val message = MessageBuilder.createCustomMessage(
            nimAccountId, SessionTypeEnum.P2P,
            AppContext.appContext.getString(StyleIds.styleId39), attachment
        )
        notifyMessageCreated(localMedia, coverLocalMedia, message)
        return message
    }

    /**
     * Same as buildDrawDraft but for a single file with no cover.
     */
    private fun buildFileMessage(
        nimAccountId: String,
        localMedia: LocalMedia
    ): IMMessage {
        val fileMessage = FileMessage(
            FileMsgData(
                id = UUID.randomUUID().toString(),
                url = null,
                name = localMedia.name,
                fileSize = localMedia.size,
                mimeType = localMedia.fileType?.mimeType ?: "",
                maxAgeSecs = null
            )
        )
        val attachment = CustomAttachment(fileMessage)
        val message = MessageBuilder.createCustomMessage(
            nimAccountId, SessionTypeEnum.P2P,
            AppContext.appContext.getString(StyleIds.styleId40), attachment
        )
        notifyMessageCreated(localMedia, null, message)
        return message
    }

    /**
     * Saves the local file path, the cover path and the original URI under the message uuid, so
     * onSendComplete can later find and delete the cached copies. It also saves the placeholder
     * and announces it through onMessagePrepared.
     */
    private fun notifyMessageCreated(
        localMedia: LocalMedia,
        coverLocalMedia: LocalMedia?,
        message: IMMessage
    ) {
        UploadStorageRepository.saveUploadData(
            message.uuid,
            IMUploadStorageData(
                localMedia.filePath,
                coverLocalMedia?.filePath,
                localMedia.originalUri?.toString()
            ),
        )

        MsgRepository.saveIncomingMessage(LoginManager.yunxinAccountId, message)
        observers.forEach { it.onMessagePrepared(message) }
    }

    /**
     * Returns null for message types without upload scenes. Otherwise it returns true if any scene
     * still has progress recorded for this uuid.
     */
    private fun hasPendingUpload(message: IMMessage): Boolean? {
        return getUploadTypes(message)?.any {
            UploadProgressCache.hasProgress(it, message.uuid)
        }
    }

    /**
     * Builds a new message that keeps the placeholder's draft id and carries the uploaded URLs. A
     * missing size becomes 0 and a missing mime type becomes an empty string.
     */
    private fun sendDrawDraftMessage(
        nimAccountId: String,
        coverMedia: Media,
        media: Media,
        localMessage: IMMessage,
        resend: Boolean
    ) {
        val drawDraftMessage = DrawDraftMessage(
            DrawDraftMsgData(
                id = (localMessage.attachment as? CustomAttachment)?.msg.let { it as? DrawDraftMessage }?.data?.id,
                url = media.url,
                coverUrl = coverMedia.url,
                name = media.name,
                fileSize = media.size ?: 0,
                mimeType = media.mimeType ?: "",
                maxAgeSecs = media.maxAgeSecs
            )
        )
        val attachment = CustomAttachment(drawDraftMessage)
        val message = MessageBuilder.createCustomMessage(
            nimAccountId,
            SessionTypeEnum.P2P,
            AppContext.appContext.getString(StyleIds.styleId39),
            attachment
        )
        sendMessageAndTrackUpload(localMessage, message, resend)
    }

    /**
     * File counterpart of sendDrawDraftMessage, reusing the placeholder's file id.
     */
    private fun sendFileMessage(
        nimAccountId: String,
        media: Media,
        localMessage: IMMessage,
        resend: Boolean
    ) {
        val fileMessage = FileMessage(
            FileMsgData(
                id = (localMessage.attachment as? CustomAttachment)?.msg.let { it as? FileMessage }?.data?.id,
                url = media.url,
                name = media.name,
                fileSize = media.size ?: 0,
                mimeType = media.mimeType ?: "",
                maxAgeSecs = media.maxAgeSecs
            )
        )
        val attachment = CustomAttachment(fileMessage)
        val message = MessageBuilder.createCustomMessage(
            nimAccountId,
            SessionTypeEnum.P2P,
            AppContext.appContext.getString(StyleIds.styleId40),
            attachment
        )
        sendMessageAndTrackUpload(localMessage, message, resend)
    }

    /**
     * The completion callback receives both the placeholder and the new message, so it can hand
     * over stored data from one to the other.
     */
    private fun sendMessageAndTrackUpload(
        localMessage: IMMessage,
        message: IMMessage,
        resend: Boolean
    ) {
        MsgRepository.sendMessage(message, resend) { msg -> onSendComplete(localMessage, message, msg) }
    }

    /**
     * Order matters here. Cached files are deleted while the upload data is still found under the
     * old uuid. That data is then copied to the new uuid before onMessageReplaced runs, so
     * observers of the new message can already look it up.
     */
    private fun onSendComplete(
        localMessage: IMMessage,
        newMessage: IMMessage,
        sentMessage: IMMessage
    ) {
        MsgRepository.storeMessage(localMessage)

        val uploadData = UploadStorageRepository.loadUploadData(localMessage.uuid)
        uploadData?.filePath?.let {
            CacheDirectory.deleteFileIfCached(it)
        }
        uploadData?.coverFilePath?.let {
            CacheDirectory.deleteFileIfCached(it)
        }

        observers.forEach { it.onUploadFinished(localMessage) }

        UploadStorageRepository.loadUploadData(localMessage.uuid)?.let {
            UploadStorageRepository.saveUploadData(newMessage.uuid, it)
        }
        observers.forEach { it.onMessageReplaced(newMessage) }
    }

    /**
     * Deletes the stored copy of the message before re-announcing it as prepared.
     */
    private fun notifyUploadStart(message: IMMessage) {
        MsgRepository.deleteMessage(message)
        observers.forEach { it.onMessagePrepared(message) }
    }

    private fun markFailed(message: IMMessage) {
        setStatus(message, MsgStatusEnum.fail)
        MsgRepository.deleteMessage(message)
        observers.forEach { it.onUploadFailed(message) }
    }

    /**
     * Sets sending status first, so observers get the message with that status in
     * onMessagePrepared.
     */
    private fun markSending(message: IMMessage) {
        setStatus(message, MsgStatusEnum.sending)
        notifyUploadStart(message)
    }

    /**
     * Weights each scene's progress fraction by the value from getTimestamp and returns the
     * weighted share. For example, weights 100 and 300 with progress 1.0 and 0.5 give uploaded 100
     * + 150 = 250 of 400, which is 0.625. It returns null when the type has no scenes or when
     * every weight is missing or 0.
     */
    fun getUploadProgress(message: IMMessage): Float? {
        val uploadTypes = getUploadTypes(message)
        if (!uploadTypes.isNullOrEmpty()) {
            var total = 0L
            var uploaded = 0L
            uploadTypes.forEach {
                // A missing value counts as 0, so that scene adds nothing to either total.
                val fileSize = UploadProgressCache.getTimestamp(it, message.uuid) ?: 0
                uploaded += ((UploadProgressCache.getProgress(it, message.uuid) ?: 0f) * fileSize).toLong()
                total += fileSize
            }
            return if (total == 0L) null else uploaded.toFloat() / total
        }
        return null
    }

    /**
     * Duplicates, compared with equals, are ignored, so each observer is called at most once per
     * event.
     */
    fun addObserver(observer: UploadObserver) {
        if (observers.any { it == observer }) return
        observers.add(observer)
    }

    /**
     * Removing an observer that was never added does nothing.
     */
    fun removeObserver(observer: UploadObserver) {
        if (observers.all { it != observer }) return
        observers.remove(observer)
    }

    // Messages whose upload is no longer tracked are marked as failed.
    fun failUnfinishedUploads(unFinishedUploadMessages: List<IMMessage>) {
        // Only a false result counts. Messages without upload scenes (null) and messages that
        // still have progress (true) are left untouched.
        unFinishedUploadMessages.forEach {
            if (hasPendingUpload(it) == false) markFailed(it)
        }
    }
}
