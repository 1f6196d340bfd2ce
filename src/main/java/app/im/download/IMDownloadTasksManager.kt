/*
 * Runs and tracks downloads of file and draw-draft chat attachments. Each message maps to a
 * FileCategory scene, and DownloadProgressCache keys its progress by that scene plus the message
 * uuid. download reads the url, name and mime type from the attachment and starts the transfer on
 * the app coroutine scope. It then passes progress, success and failure to the registered
 * observers. On success, MessageDownloadStorage records the save Uri per message uuid, and
 * observers are notified after that. resume re-creates cache progress entries for downloads that
 * did not finish.
 */
package app.im.download

import android.net.Uri
import coreui.CoreActivity
import app.coroutine.AppDispatchers
import com.netease.huajia.core.model.nim.IMDownloadStorageData
import com.netease.huajia.im_base.model.custommsg.DrawDraftMessage
import com.netease.huajia.im_base.model.custommsg.FileMessage
import com.netease.nimlib.sdk.msg.MessageBuilder
import com.netease.nimlib.sdk.msg.model.IMMessage
import filesaver.SaveResult
import app.media2.FileCategory
import app.reporting.EventReporter
import im.customattachment.CustomAttachment
import im.customattachment.CustomMessageType
import kotlinx.coroutines.launch
import media.download.DownloadProgressCache
import media.download.FileDownloadUtil
import storage.MessageDownloadStorage

object IMDownloadTasksManager {

    /**
     * One shared list that every notify path walks, so observers are called in the order they
     * registered.
     */
    private val observers = mutableListOf<DownloadObserver>()

    /**
     * Gives null for non-custom attachments and for custom types other than FILE and DRAW_DRAFT.
     * Every public query here returns null to mean the message is not downloadable.
     */
    private fun IMMessage.getDownloadScene() : FileCategory? {
        if(attachment is CustomAttachment) {
            return when((attachment as CustomAttachment).msg.type) {
                CustomMessageType.FILE -> {
                    FileCategory.IM_FILE
                }

                CustomMessageType.DRAW_DRAFT -> {
                    FileCategory.IM_DRAW_DRAFT
                }

                else -> null
            }
        }
        return null
    }

    /**
     * The Uri is stored before the callbacks run, so an observer reacting to onDownloadFinished
     * can already read the saved location.
     */
    private fun saveAndNotifyFinished(message: IMMessage, saveUri: Uri) {
        MessageDownloadStorage.store(message.uuid, IMDownloadStorageData(saveUri.toString()))
        observers.forEach {
            it.onDownloadFinished(message)
        }
    }

    private fun notifyFailed(message: IMMessage) {
        observers.forEach {
            it.onDownloadFailed(message)
        }
    }

    /**
     * Null means the message has no download scene; otherwise the answer comes from the progress
     * cache.
     */
    fun isDownloaded(message: IMMessage) : Boolean?{
        val downloadScene =  message.getDownloadScene() ?: return null
        return DownloadProgressCache.isDownloadFinished(downloadScene, message.uuid)
    }

    /**
     * Same cache lookup for callers that hold only a uuid and a scene rather than an IMMessage.
     */
    fun isDownloadFinished(msgUuid: String, downloadScene: FileCategory) : Boolean? {
        return DownloadProgressCache.isDownloadFinished(downloadScene, msgUuid)
    }

    fun getProgress(message: IMMessage) : Float? {
        val downloadScene = message.getDownloadScene() ?: return null
        return DownloadProgressCache.getProgress(downloadScene, message.uuid)
    }

    fun getDownloadState(message: IMMessage) : DownloadProgressCache.DownloadProgressData? {
        val downloadScene = message.getDownloadScene() ?: return null
        return DownloadProgressCache.getProgressData(downloadScene, message.uuid)
    }

    /**
     * Only messages with a scene get a progress entry; any others are skipped without notice.
     */
    fun resume(unFinishedDownloadMessages: List<IMMessage>) {
        unFinishedDownloadMessages.forEach {
            val scene = it.getDownloadScene() ?: return@forEach
            DownloadProgressCache.initProgress(scene, it.uuid)
        }
    }

    fun addObserver(observer: DownloadObserver) {
        // A repeated registration is ignored, so each observer gets one callback per event.
        if(observer in observers) return
        observers.add(observer)
    }

    fun removeObserver(observer: DownloadObserver) {
        if(observer !in observers) return
        observers.remove(observer)
    }

    interface DownloadObserver {
        fun onDownloadProgress(message: IMMessage)
        fun onDownloadFinished(message: IMMessage)
        fun onDownloadFailed(message: IMMessage)
    }


    /**
     * Returns without calling any observer when the message has no scene, the attachment is not a
     * CustomAttachment, the msg is not the expected subtype or the url is null.
     */
    fun download(activity: CoreActivity, message: IMMessage, saveUri: Uri) {
        val scene = message.getDownloadScene() ?: return
        val attachment = message.attachment as? CustomAttachment ?: return
        var url: String? = null
        var name: String? = null
        var mimeType: String? = null
        when(scene) {
            FileCategory.IM_FILE -> {
                val data = (attachment.msg as? FileMessage)?.data ?: return
                url = data.url
                name = data.name
                mimeType = data.mimeType
            }
            FileCategory.IM_DRAW_DRAFT -> {
                val data = (attachment.msg as? DrawDraftMessage)?.data ?: return
                url = data.url
                name = data.name
                mimeType = data.mimeType
            }
            else -> {}
        }
        url ?: return
        // url is a local var, so it is copied into a non-null val that the coroutine and the
        // listener can capture.
        val downloadUrl = url
        // launch returns at once; all results arrive later through the listener below.
        AppDispatchers.appScope.launch {
            DownloadProgressCache.startDownload(
                activity,
                message.uuid,
                scene,
                downloadUrl,
                saveUri,
                name,
                mimeType,
                object : FileDownloadUtil.DefaultDownloadListener() {
                    override suspend fun onProgress(
                        receivedBytes: Long,
                        totalBytes: Long,
                        progress: Float
                    ) {
                        // The byte counts and progress value are not passed on; observers get only
                        // the message and read the numbers through getProgress or
                        // getDownloadState.
                        observers.forEach {
                            it.onDownloadProgress(message)
                        }
                    }

                    override fun onSuccess(saveFileResult: SaveResult) {
                        saveAndNotifyFinished(message, saveUri)
                    }

                    // Observers see a cancellation exactly as they see a failure.
                    override fun onCancelled() {
                        notifyFailed(message)
                    }

                    override fun onError(cause: Throwable) {
                        // Shows the error text, reports the failure with the message JSON (an
                        // empty string if conversion gives null), then notifies observers.
                        activity.toast(cause.message)
                        EventReporter.reporter.reportFileDownloadFailure(saveUri.toString(), downloadUrl, message.uuid, MessageBuilder.convertMessageToJson(message) ?: "", cause)
                        notifyFailed(message)
                    }
                }
            )
        }
    }
}
