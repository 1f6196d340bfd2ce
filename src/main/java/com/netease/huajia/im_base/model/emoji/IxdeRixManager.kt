/*
 * Manages a user's collected meme list through network calls, keeping one shared UI state and one
 * event flow. Each public suspend function calls one ChatMemeApi endpoint. It then either updates
 * memeState (the loading flag, load state, error text or list) or emits Toast and ShowVipDialog
 * events that the UI collects from eventChannel. uploadAndCreateMeme chains compression, upload
 * and createMeme, and a successful create or collect ends with loadMemes refetching the list.
 * Because this is a singleton object, every caller shares the same state and flow.
 */
package com.netease.huajia.im_base.model.emoji

import android.content.Context
import app.chat.ChatMemeApi
import app.image2.ImageUtil
import app.loadable.LoadState
import app.media2.LocalMedia
import app.media2.UploadScene
import app.media3.ImageTypeDetector
import app.network.AlertResult
import app.network.OkResponse
import com.netease.huajia.media_manager.network.UploadException
import com.netease.huajia.media_manager.network.UploadFileIOException
import com.netease.huajia.R.string as StringRes
import im.emoji.IxdeRixUiState
import im.emoji.MemeItem
import im.emoji.MemeMsgAdapter
import im.emoji.MemeSendResult
import im.emoji.MemeUseResult
import kotlinx.coroutines.channels.BufferOverflow
import kotlinx.coroutines.flow.MutableSharedFlow
import media.download.FileUploadUtil
import java.io.File

object IxdeRixManager {

    /**
     * The single state instance the UI observes; functions here write its showLoadingDialog,
     * loadableState, loadableErrMsg and memeList fields.
     */
    val memeState: IxdeRixUiState = IxdeRixUiState()

    /**
     * UI 交互事件定义
     */
    sealed interface IxdeRixEvent {

        // Carries text that the UI shows as a short message; it is sent through emitToast for
        // server messages and result descriptions.
        data class Toast(
            val msg: String
        ) : IxdeRixEvent

        /**
         * 通知 UI 弹出 VIP 弹窗
         * @param title 弹窗的标题
         */
        data class ShowVipDialog(
            val title: String
        ) : IxdeRixEvent
    }
    /**
     * With extraBufferCapacity 3 and DROP_OLDEST, emit never suspends: if a fourth event arrives
     * while three are still buffered for a slow collector, the oldest is discarded, and with no
     * collector at all the event is simply not kept.
     */
    val eventChannel: MutableSharedFlow<IxdeRixEvent> =
        MutableSharedFlow(extraBufferCapacity = 3, onBufferOverflow = BufferOverflow.DROP_OLDEST)

    suspend fun collectMeme(
        meme: MemeItem
    ) {
        // Only a MemeItemHJ reaches a network request here.
        when(meme){
            is MemeItemHJ -> {
                collectMemeDomestic(meme)
            }
            is MemeMsgAdapter -> {

            }
        }
    }


    /**
     * 收藏表情包
     */
    private suspend fun collectMemeDomestic(
        meme: MemeItemHJ
    ){
        // A missing emojiType defaults to Official, while id is required: a null id throws before
        // any request is made.
        val emojiType = meme.emojiType ?: MemeEmojiType.Official
        val catId = meme.id!!
        when (val response = ChatMemeApi.collectMeme(emojiType, catId)) {

            // 1. 请求成功
            is OkResponse<*> -> {
                // A success with null data returns silently, emitting no event; otherwise the
                // shown text is resultCodeDesc, or the response message when that is null.
                val payload = response.data as IxdeRixCollectResult? ?: return

                // 提取展示文字：如果后端给了 desc 用 desc，没给就用全局 Message
                val displayMsg = payload.resultCodeDesc ?: response.message

                // 2. 根据结果码分发给 UI
                when (payload.resultCode) {
                    // A. 成功：Toast + 刷新列表
                    MemeSendResult.SUCCESS -> {
                        emitToast(displayMsg)
                        // Refetches the whole list so the collected item shows up; this runs after
                        // the toast is emitted and suspends until the fetch ends.
                        loadMemes()
                    }

                    // B. 逻辑拦截：发 VIP 事件让 UI 拉起弹窗
                    MemeSendResult.VIP_REQUIRED,MemeSendResult.VIP_EXCLUSIVE -> {
                        // Both VIP codes raise the same dialog, titled with the chosen display
                        // text.
                        eventChannel.emit(IxdeRixEvent.ShowVipDialog(displayMsg))
                    }

                    // C. 其他情况（如已达上限）：发 Toast
                    else -> {
                        emitToast(displayMsg)
                    }
                }
            }
            // 请求失败
            is AlertResult -> {
                // A failed request only produces a toast and leaves memeState unchanged.
                emitToast(response.message)
            }
        }
    }

    /**
     * Registers an already uploaded image as a custom meme. On success the text falls back to the
     * localized custom_meme_created string, but in other cases it falls back to the response
     * message.
     */
    suspend fun createMeme(
        context: Context,
        imageUrl: String,
        width: Int?,
        height: Int?,
        fileSize: Long,
        mimeType: String
    ) {
        // The loading flag is set before the request and cleared once the request ends, however
        // it ends.
        memeState.showLoadingDialog.value = true
        try {
        val response = ChatMemeApi.createIxdeRix(
            imageUrl, width, height, fileSize, mimeType
        )
        when (response) {
            is OkResponse -> {
                // A success response must carry data, or this throws; the loading flag is still
                // cleared below.
                val data: IxdeRixCreateResult = response.data!!
                // Only VIP_REQUIRED opens the dialog here, and every other code goes to a toast.
                // For example, SUCCESS with a null resultCodeDesc shows custom_meme_created, while
                // a limit code with a null description shows response.message.
                when (data.resultCode) {
                    //逻辑操作成功：拉取刷新 + Toast
                    MemeUseResult.SUCCESS -> {
                        // The list is reloaded before the toast, so the toast appears only after
                        // the fetch finishes; loadMemes sets loadableState while the loading
                        // dialog is still up.
                        loadMemes()
                        emitToast(
                            data.resultCodeDesc ?: context.getString(StringRes.custom_meme_created)
                        )
                    }

                    // 2. 需要 VIP：弹出 VIP 弹窗
                    MemeUseResult.VIP_REQUIRED -> {
                        eventChannel.emit(
                            IxdeRixEvent.ShowVipDialog(
                                data.resultCodeDesc ?: response.message
                            )
                        )
                    }

                    // 3. 其他情况（如已达上限）：Toast 提醒
                    else -> {
                        emitToast(
                            data.resultCodeDesc ?: response.message
                        )
                    }
                }
            }

            is AlertResult -> {
                emitToast(
                    response.message
                )
            }
        }
        } finally {
        memeState.showLoadingDialog.value = false
        }
    }

    /**
     * Wraps the message in a Toast event; the buffered, drop-oldest flow means this does not wait
     * for the UI.
     */
    private suspend fun emitToast(msg: String) {
        eventChannel.emit(IxdeRixEvent.Toast(msg))
    }


    /**
     * Returns true only when the server accepts the deletion. On success the list is filtered
     * locally instead of refetched: for example, ids [1,2,3] with ids = [2] leaves [1,3], and ids
     * not in the list are ignored.
     */
    suspend fun deleteMemes(
        ids: List<Int>
    ): Boolean {
        var success = false
        memeState.showLoadingDialog.value = true
        val response = ChatMemeApi.deleteCollectedMemes(ids)
        when (response) {
            is OkResponse -> {
                val currentList = memeState.memeList.value
                memeState.memeList.value = currentList.filter { it.id !in ids }
                success = true
                memeState.showLoadingDialog.value = false
            }

            is AlertResult -> {
                emitToast(
                    response.message
                )
                memeState.showLoadingDialog.value = false
            }
        }
        return success
    }

    /**
     * Sets LOADING, then either LOADED with the server's list or ERROR_CAN_BE_RETRIED with its
     * message; on error the previous memeList is kept as it was.
     */
    suspend fun loadMemes() {
        memeState.loadableState.value = LoadState.LOADING
        val response = ChatMemeApi.getCollectedMemes()
        when (response) {
            is OkResponse -> {
                memeState.loadableState.value = LoadState.LOADED
                memeState.memeList.value = response.data!!.memes
            }

            is AlertResult -> {
                memeState.loadableState.value = LoadState.ERROR_CAN_BE_RETRIED
                memeState.loadableErrMsg.value = response.message
            }

        }
    }

    /**
     * 将列表中的表情包移动到最前面
     */
    suspend fun moveMemesToFront(
        ids: List<Int>
    ): Boolean {
        var success = false
        memeState.showLoadingDialog.value = true

        // 1. 调用 API 置顶
        val response = ChatMemeApi.moveCollectedMemeToTop(ids)

        // On success the list is reordered locally in the order given by ids: for example,
        // [1,2,3,4] with ids [3,1] becomes [3,1,2,4], and ids absent from the list are skipped by
        // mapNotNull.
        if (response is OkResponse) {
            // 2. 成功后在本地重新排序
            val oldList = memeState.memeList.value.toMutableList() // 拷贝一份当前列表

            // 提取需要置顶的元素
            val topItems = ids.mapNotNull { targetId ->
                oldList.find { it.id == targetId }
            }
            // 剩下的普通元素
            val remainingItems = oldList.filter { it.id !in ids }
            // 重新拼接并通知 StateFlow 刷新
            memeState.memeList.value = topItems + remainingItems

            success = true
            memeState.showLoadingDialog.value = false
        } else if (response is AlertResult) {
            emitToast(
                response.message
            )
            memeState.showLoadingDialog.value = false
        }

        return success
    }

    @Throws(
        UploadException::class
    )
    /**
     * Animated images are uploaded unchanged. Others go through compressImage with a 10 * 1024 *
     * 1024 = 10,485,760 byte size limit and a maxImageSide of 1024. The upload result then feeds
     * createMeme, which also handles the loading flag and events.
     */
    suspend fun uploadAndCreateMeme(
        context: Context,
        localMedia: LocalMedia
    ){
        val finalMedia =
            if (ImageTypeDetector.isAnimatedImage(File(localMedia.filePath))) {
                localMedia
            } else {
                //非动图处理
                val compressedPath = ImageUtil.compressImage(
                    path = localMedia.filePath,
                    sizeLimit = 10 * 1024 * 1024,
                    maxImageSide = 1024L
                )
                // A different returned path means a new file was written, so the copy takes that
                // file's path, name and current length; the same path keeps the original media.
                val newMedia = if (compressedPath != localMedia.filePath) {
                    val compressedFile = File(compressedPath)
                    localMedia.copy(
                        filePath = compressedPath,
                        name = compressedFile.name,
                        size = compressedFile.length()
                    )
                } else {
                    localMedia
                }
                newMedia
            }
        val uploadResult =
            FileUploadUtil.uploadFileInternal(finalMedia, isPrivate = false, isImage = true, scene = UploadScene.IM_EMOJI)
        // The upload must report a size, and a missing size throws UploadFileIOException before
        // any meme is created; a null mimeType is passed on as an empty string.
        val imageFileSize = uploadResult.size?:throw UploadFileIOException()
        createMeme(
            context,
            uploadResult.url,
            uploadResult.imageWidth,
            uploadResult.imageHeight,
            imageFileSize,
            uploadResult.mimeType.orEmpty()
        )
    }

}
