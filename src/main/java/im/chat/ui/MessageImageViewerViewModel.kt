/*
 * Backs a chat image viewer. It queries the one-to-one conversation's image and annotation-image
 * messages off the main thread and turns each one into a MessageImageDataForViewer that points at
 * either a cached local file or a remote URL. It then pushes the list, the starting page and
 * visibility into a lazily created ImageViewerViewModel. updateAccountChatWith must run before
 * loadAllImageMessages, because the query anchor is built from that account. Recall events from
 * MsgRepository are exposed unchanged.
 */
package im.chat.ui

import android.content.Context
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.common.showToast
import app.config2.UserPermissions
import app.ext2.awaitDefault
import app.ext2.launchOnMain
import app.im.download.queryMessageListByTypesHuajia
import app.imageviewer.ImageViewerViewModel
import app.media3.ImageTypeDetector
import coil.imageLoader
import com.netease.huajia.im.services.IMApiException
import com.netease.huajia.im_base.model.custommsg.AnnotationImageMessage
import com.netease.nimlib.sdk.msg.MessageBuilder
import com.netease.nimlib.sdk.msg.attachment.ImageAttachment
import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum
import com.netease.nimlib.sdk.msg.model.IMMessage
import com.netease.nimlib.sdk.msg.model.QueryDirectionEnum
import im.customattachment.CustomAttachment
import im.customattachment.CustomMessageType
import im.init.NimInitializerHolder
import im.recall.MsgRepository
import java.io.File
import java.io.IOException

class MessageImageViewerViewModel : ViewModel() {
    val messageFlow = MsgRepository.recalledEvents

    /**
     * Peer account for the P2P query. It is read when loadAllImageMessages builds its anchor, so
     * it must be set through updateAccountChatWith first.
     */
    private var accountChatWith: String = ""

    /**
     * Created on first access and then reused, so the screen and this class share one image list,
     * page index, visibility flag and downloading flag.
     */
    val viewModel by lazy { createViewModel() }

    fun updateAccountChatWith(accountChatWith: String) {
        this.accountChatWith = accountChatWith
    }

    /**
     * 显示或隐藏加载指示器
     */
    private fun setLoading(shouldShow: Boolean) {
        viewModel.setDownloading(shouldShow)
    }

    /**
     * Maps each message to viewer data and keeps only entries that have a file or a non-empty URL.
     * It then publishes the list, the page and visibility in that order. Messages whose attachment
     * is neither an image nor an annotation image are dropped.
     */
    private fun buildMessageList(
        context: Context,
        allImageMessages: List<IMMessage>,
        currentMessageId: String,
    ) {
        val list = allImageMessages.map { message ->
            when (val attachment = message.attachment) {
                is ImageAttachment -> {
                    // Prefers the locally downloaded path. Otherwise it looks the remote URL up in
                    // the image loader's disk cache, and use closes the cache snapshot once its
                    // file is taken.
                    val file = when {
                        // 已下载到本地
                        attachment.path != null -> File(attachment.path)
                        attachment.url != null -> {
                            val key = attachment.url!!
                            val cache = context.imageLoader.diskCache
                            // snapshot.data为本地缓存文件路径
                            cache?.get(key)?.use { it.data.toFile() }
                        }

                        else -> null
                    }

                    // Detection errors are swallowed, so one unreadable file falls back to its URL
                    // instead of aborting the whole list.
                    val ext = try {
                        ImageTypeDetector.detectFile(file)?.extension
                    } catch (e: IOException) {
                        e.printStackTrace()
                        null
                    }

                    // Exactly one of url and file is set: file only when the cached file's type
                    // was recognised, url otherwise.
                    MessageImageDataForViewer(
                        url = if (ext == null) attachment.url else null,
                        file = if (ext != null) file else null,
                        downloadUrl = attachment.url,
                        mimeType = ext,
                        canEdit = UserPermissions.imageAnnotate,
                        message = message,
                    )
                }

                is CustomAttachment -> {
                    when (val annotationMessage = attachment.msg) {
                        is AnnotationImageMessage -> {
                            // Annotation images carry no local path, so only the disk cache, keyed
                            // by the image URL, can supply a file.
                            val file = run {
                                val cache = context.imageLoader.diskCache
                                // snapshot.data为本地缓存文件路径
                                cache?.get(annotationMessage.data?.imageUrl ?: "")?.use { it.data.toFile() }
                            }

                            val ext = try {
                                ImageTypeDetector.detectFile(file)?.extension
                            } catch (e: IOException) {
                                e.printStackTrace()
                                null
                            }

                            MessageImageDataForViewer(
                                url = if (ext == null) annotationMessage.data?.imageUrl else null,
                                file = if (ext != null) file else null,
                                downloadUrl = annotationMessage.data?.imageUrl,
                                mimeType = ext,
                                canEdit = UserPermissions.imageAnnotate,
                                message = message,
                            )
                        }

                        else -> null
                    }
                }

                else -> null
            }
        }.filterNotNull().filter { !(it.url.isNullOrEmpty() && it.file == null) }

        viewModel.imageList.value = list
        // If the current message is not in the filtered list, indexOfFirst returns -1 and
        // coerceAtLeast turns it into 0, so the viewer opens at the first image.
        viewModel.pageIndex.value =
            list.indexOfFirst { it.message.uuid == currentMessageId }.coerceAtLeast(0)
        viewModel.visible.value = true
    }

    /**
     * 加载会话中的所有图片消息，并定位到当前消息
     */
    fun loadAllImageMessages(
        context: Context,
        currentMessageId: String,
    ) {
        setLoading(true)

        // An anchor time of Long.MAX_VALUE / 2 lies beyond any real message time, so a query
        // towards older messages starts from the newest one.
        val startMessage = MessageBuilder.createEmptyMessage(
            accountChatWith,
            SessionTypeEnum.P2P,
            Long.MAX_VALUE / 2,
        )

        viewModelScope.launchOnMain {
            try {
                val service = NimInitializerHolder.getInstance().services.msgService
                // The query and the filtering run on the default dispatcher. buildMessageList then
                // runs back on main, where the state values are set.
                val messages = awaitDefault {
                    service.queryMessageListByTypesHuajia(
                        types = listOf(MsgTypeEnum.image, MsgTypeEnum.custom),
                        anchor = startMessage,
                        direction = QueryDirectionEnum.QUERY_OLD,
                        expectedCount = null,
                        reverse = false,
                    ).filter {
                        when (it.msgType) {
                            MsgTypeEnum.image -> true

                            // A custom message passes only when it carries an annotation image,
                            // which matches the CustomAttachment branch in buildMessageList.
                            MsgTypeEnum.custom -> {
                                val attachment = it.attachment as? CustomAttachment
                                attachment?.msg?.type == CustomMessageType.ANNOTATION_IMAGE
                            }

                            else -> false
                        }
                    }
                }
                buildMessageList(context, messages, currentMessageId)
            } catch (e: IMApiException) {
                e.printStackTrace()
                context.showToast(e.detailMessage)
            } finally {
                setLoading(false)
            }
        }
    }

    private fun createViewModel() = ImageViewerViewModel()
}
