/*
 * Backs a chat screen that opens a drawing draft carried by an IM message. It holds Compose state
 * for the download status, the download progress and a loading flag, and sends one-off toasts
 * through a shared flow. importHuajiaFormatFile copies a content or file URI into a cache file,
 * imports it as a draft, checks that this app can open it and passes the draft id and name to a
 * callback. isDraftAvailable, canReadUri and isDraftExpired use the route args to decide whether
 * the draft can still be opened.
 */
package com.netease.huajia.im_chat_detail.ui.drawdraft

import android.content.Context
import android.net.Uri
import androidx.compose.runtime.mutableFloatStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.codec.BinaryCodec
import app.ext2.awaitIo
import app.ext2.launchOn
import app.repository2.LoginManager
import com.netease.huajia.draw_base.draft.InvalidFileFormatException
import com.netease.huajia.draw_base.draft.VersionNotSupportException
import com.netease.huajia.route.ChatRouter
import com.netease.nimlib.sdk.NIMClient
import com.netease.nimlib.sdk.RequestCallback
import com.netease.nimlib.sdk.msg.MsgService
import com.netease.nimlib.sdk.msg.model.IMMessage
import draft2.DraftArchive
import draft2.DraftStorage
import java.io.File
import java.io.FileNotFoundException
import java.io.IOException
import kotlin.math.min
import kotlinx.coroutines.channels.BufferOverflow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.launch

class DrawDraftDetailViewModel: ViewModel() {
    companion object

    val downloadState = mutableStateOf(DownloadState.PENDING)

    val downloadProgress = mutableFloatStateOf(0f)

    /**
     * With three extra buffer slots and DROP_OLDEST, emit never suspends. Once three toasts are
     * waiting for a slow collector, each new one drops the oldest.
     */
    val eventChannel = MutableSharedFlow<UiEvent>(
        onBufferOverflow = BufferOverflow.DROP_OLDEST,
        extraBufferCapacity = 3
    )

    val loading = mutableStateOf(false)

    /**
     * The path is the app's external files dir, then a folder per user account, then a random
     * 16-hex-character name ending in .huajia. Uri.parse on a bare absolute path gives a URI with
     * no scheme, so other methods read uri.toString() back as a file path. Returns null when the
     * external files dir is unavailable.
     */
    fun buildDownloadUri(context: Context): Uri? {
        val directory = context.getExternalFilesDir(null)
        if (directory != null) {
            val file = File(directory,
                "im_download_huajia_files${File.separator}${LoginManager.userAccount}${File.separator}${BinaryCodec.randomHexString(16)}.huajia"
            )
            return Uri.parse((file.absolutePath))
        } else {
            return null
        }
    }

    /**
     * The callback gets only the first message, and only when the query returns a non-empty list.
     * An empty result, a failure or an exception calls nothing.
     */
    fun queryMessageByUuid(msgUuid: String, callback: (IMMessage) -> Unit) {
        NIMClient.getService(MsgService::class.java).queryMessageListByUuid(listOf(msgUuid)).setCallback(object : RequestCallback<List<IMMessage>> {
            override fun onSuccess(param: List<IMMessage>?) {
                if (!param.isNullOrEmpty()) {
                    callback.invoke(param[0])
                }
            }

            override fun onFailed(code: Int) {

            }

            override fun onException(exception: Throwable?) {

            }
        })
    }

    fun importHuajiaFormatFile(context: Context, uri: Uri, importSuccessCallback: (String, String) -> Unit) {
        loading.value = true
        viewModelScope.launchOn {
            val tempFile = File("${context.cacheDir.absolutePath}${File.separator}${BinaryCodec.randomHexString(16)}.huajia")
            try {
                // Content URIs are read through the resolver. If openInputStream returns null, the
                // temp file stays empty. Any other URI string is treated as a plain file path.
                if ("content".equals(uri.scheme, ignoreCase = true)) {
                    tempFile.outputStream().use { out ->
                        context.contentResolver.openInputStream(uri)?.use { it.copyTo(out) }
                    }
                } else {
                    val srcFile = File(uri.toString())
                    srcFile.copyTo(tempFile)
                }
                val draftId = DraftArchive.instance.importDraft(context, tempFile)
                val storeDraft = DraftStorage(context, draftId)
                // An incompatible draft has already been imported, so its directory is deleted
                // here to keep it out of draft storage.
                if(!DraftArchive.instance.isDraftCompatible(context, draftId)) {
                    storeDraft.draftDir?.deleteRecursively()
                    showToast("您目前的版本无法查看该文件，请升级APP")
                } else {
                    awaitIo {
                        importSuccessCallback.invoke(draftId, storeDraft.getDraftName().orEmpty())
                    }
                }

                loading.value = false
            } catch (e: InvalidFileFormatException) {
                e.printStackTrace()
                showToast("导入失败")
                loading.value = false
            } catch (e: VersionNotSupportException) {
                e.printStackTrace()
                showToast("您目前的版本无法查看该文件，请升级APP")
                loading.value = false
            } catch (e: IOException) {
                e.printStackTrace()
                showToast("导入失败")
                loading.value = false
            } finally {
                // The cache copy is removed on every outcome. The imported draft lives on in
                // DraftStorage.
                tempFile.delete()
            }
        }
    }


    /**
     * Returns true if the uploader's picked file still exists on disk. Otherwise it falls back to
     * the downloaded copy's save URI.
     */
    fun isDraftAvailable(context: Context, args: ChatRouter.DrawDraftDetailArgs): Boolean {
        args.uploadData?.pickerUri?.let {
            val file = File(it.toString())
            if (file.exists()) {
                return true
            }
        }
        return canReadUri(context, args.downloadSavedData?.saveUri)
    }

    /**
     * A missing max age or upload time means the draft never expires. The start time is capped at
     * now, so an upload time set in the future cannot push expiry later. Example: upload at 10,000
     * ms with a max age of 60 s gives expiry at 70,000 ms, so at 80,000 ms this returns true.
     */
    fun isDraftExpired(drawDraftDetailArgs: ChatRouter.DrawDraftDetailArgs): Boolean {
        val maxAgeSecs = drawDraftDetailArgs.maxAgeSecs ?: return false
        val uploadTimeMillis = drawDraftDetailArgs.uploadTimeMillis ?: return false
        val currentSystemTimeMs = System.currentTimeMillis()
        val now = min(currentSystemTimeMs, uploadTimeMillis)
        val expirationTime = now + maxAgeSecs * 1000
        return currentSystemTimeMs > expirationTime
    }

    /**
     * It first tries the URI as a file path, then through the content resolver. Any stream that
     * opens counts as readable, and a null stream or FileNotFoundException gives false.
     */
    fun canReadUri(context: Context, uri: Uri?): Boolean {
        if (uri == null) return false
        val file = File(uri.toString())
        if (file.exists()) return true
        try {
            context.contentResolver.openInputStream(uri)?.use {
                return true
            }
            return false

        } catch (e: FileNotFoundException) {
            e.printStackTrace()
            return false
        }
    }

    /**
     * The emit runs in viewModelScope, so callers need not be suspending.
     */
    fun showToast(msg: String) {
        viewModelScope.launch {
            eventChannel.emit(UiEvent.Toast(msg))
        }
    }

    sealed class UiEvent {
        data class Toast(val msg: String): UiEvent()
    }

    enum class DownloadState {
        PENDING,
        DOWNLOADING,
        COMPLETE,
        FAIL
    }
}
