/*
 * Backs the annotation screen: it holds Compose state flags and a shared flow of one-shot events
 * that the screen collects to show toasts, close itself or route to chat. Saving writes the
 * annotated bitmap either into the system album, with a compression format chosen from the
 * original file's detected type, or into a cache file whose path is handed back through a
 * callback. Sending compresses the bitmap to a temporary webp file, uploads it, wraps the returned
 * URL and size in a custom IM message and sends it point to point. The busy flag is raised during
 * saving and sending and lowered once each reports success or a caught failure.
 */
package annotation2

import android.content.Context
import android.graphics.Bitmap
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.codec.BinaryCodec
import app.ext2.awaitDefault
import app.ext2.launchOn
import app.ext2.launchOnIo
import app.loadable.LoadState
import app.media2.LocalMedia
import app.media2.UploadScene
import app.media3.FileType
import app.media3.ImageTypeDetector
import app.storage.album.AlbumUtil
import app.storage2.CacheDirectory
import app.image2.ImageUtil
import com.netease.huajia.im_base.model.custommsg.AnnotationImageMessage
import com.netease.huajia.im_base.model.custommsg.AnnotationImageMsgData
import com.netease.huajia.media_manager.model.Media
import com.netease.huajia.media_manager.network.UploadException
import com.netease.huajia.utilities_app.downloader.PermissionNeverAskException
import com.netease.nimlib.sdk.msg.MessageBuilder
import com.netease.nimlib.sdk.msg.constant.MsgStatusEnum
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum
import com.netease.nimlib.sdk.msg.model.IMMessage
import im.customattachment.CustomAttachment
import im.recall.MsgRepository
import kotlinx.coroutines.channels.BufferOverflow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.launch
import media.download.FileUploadUtil
import java.io.ByteArrayOutputStream
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import common.CommonStrings

class AnnotationViewModel : ViewModel() {
    val state: MutableState<LoadState> = mutableStateOf(LoadState.LOADING)
    val busy = mutableStateOf(false)  // 加载中提示
    val showDialog = mutableStateOf(false)
    val showTip = mutableStateOf(false)
    val showLoading = mutableStateOf(false)
    /**
     * With no replay and three extra buffer slots that drop the oldest entry on overflow, emit
     * never suspends. An event emitted while no collector is subscribed is lost, so the screen
     * must already be collecting when these methods run.
     */
    val events: MutableSharedFlow<AnnotationEvent> =
        MutableSharedFlow<AnnotationEvent>(
            replay = 0,
            extraBufferCapacity = 3,
            onBufferOverflow = BufferOverflow.DROP_OLDEST
        )

    /**
     * 关闭标注页面
     */
    fun closePage() {
        viewModelScope.launch {
            events.emit(AnnotationEvent.ClosePageEvent)
        }
    }

    /**
     * 路由至聊天页面
     */
    private fun routeChatPage() {
        viewModelScope.launch {
            events.emit(AnnotationEvent.RouteChatPageEvent)
        }
    }

    /**
     * 保存至相册
     */
    fun saveToAlbum() {
        // Only emits SaveToAlbumEvent and writes nothing; the actual write happens in
        // saveBitmapToAlbum, which needs an activity and the bitmap.
        viewModelScope.launch {
            events.emit(AnnotationEvent.SaveToAlbumEvent)
        }
    }

    /**
     * 保存图片至系统相册
     */
    fun saveBitmapToAlbum(
        activity: FragmentActivity,
        bitmap: Bitmap,
        originImageFile: File?
    ) {
        val vmScope = viewModelScope
        launchOn(vmScope) {
            try {
                val fileType =
                    ImageTypeDetector.detectFile(originImageFile) ?: FileType.PNG
                // Bitmap has no HEIC compress format, so HEIC and WEBP originals are both written
                // as WEBP. Any other detected type falls back to PNG, as does a missing detection
                // result.
                val compressFormat = when (fileType) {
                    FileType.JPEG -> Bitmap.CompressFormat.JPEG
                    FileType.PNG -> Bitmap.CompressFormat.PNG
                    FileType.HEIC, FileType.WEBP -> Bitmap.CompressFormat.WEBP
                    else -> Bitmap.CompressFormat.PNG
                }

                // busy is raised only when the permission callback fires. A non-null result counts
                // as saved and leads to the toast and page close. A null result shows nothing and
                // only reaches the busy reset below.
                AlbumUtil.saveBitmapToAlbum(
                    activity,
                    bitmap,
                    compressFormat,
                    onPermissionGranted = { busy.value = true }
                )?.let {
                    showToast("已保存到系统相册")
                    closePage()
                }
            } catch (e: PermissionNeverAskException) {
                e.printStackTrace()
                showToast(activity.getString(CommonStrings.permission_never_ask))
            } catch (e: IOException) {
                e.printStackTrace()
                showToast("保存失败")
            }
            // Reached after success or after either caught exception, so the busy flag raised in
            // onPermissionGranted is cleared in those cases.
            busy.value = false
        }
    }

    /**
     * 保存图片至缓存
     */
    fun saveToCache(bitmap: Bitmap, callback: (String) -> Unit) {
        launchOn(viewModelScope) {
            // A random name from BinaryCodec gives each save its own file in the annotation cache
            // directory.
            val fileName = BinaryCodec.randomHexString(16)
            val file = File(
                CacheDirectory.ANNOTATION_IMAGE_CACHE.ensureDir(),
                fileName
            )
            try {
                // The bitmap is encoded to JPEG at quality 75 in memory first, so the file is
                // opened only after encoding has finished.
                val arr = ByteArrayOutputStream().use {
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 75, it)
                    it.toByteArray()
                }
                FileOutputStream(file).use {
                    it.write(arr, 0, arr.size)
                }
            } catch (e: IOException) {
                e.printStackTrace()
                showToast(e.message ?: "")
                // On failure the callback is never invoked, so the caller learns of it only
                // through the toast; a null exception message gives an empty toast.
                return@launchOn
            }
            callback(file.absolutePath)
        }
    }

    /**
     * 触发直接发送
     */
    fun requestSendImage() {
        // Only emits SendImageEvent; the upload and the send happen in sendAnnotationImageMsg.
        viewModelScope.launch {
            events.emit(AnnotationEvent.SendImageEvent)
        }
    }

    /**
     * 发送图片
     */
    fun sendAnnotationImageMsg(context: Context, contactId: String, bitmap: Bitmap) {
        launchOnIo(viewModelScope) {
            // busy is set inside the launched coroutine, so it turns on only once that coroutine
            // starts running.
            busy.value = true
            try {
                val tmpFile = awaitDefault {
                    // A millisecond timestamp names the temporary file in the app's private cache
                    // directory, with a webp extension to match the WEBP encoding at quality 75.
                    val tmpFile = File(
                        context.cacheDir,  // 私有目录
                        "${System.currentTimeMillis()}.webp"
                    )
                    ImageUtil.saveBitmap(
                        bitmap,
                        tmpFile,
                        Bitmap.CompressFormat.WEBP,
                        75
                    )
                    tmpFile
                }

                // 上传图片文件
                val media: Media = try {
                    // A failed upload surfaces as UploadException, which is caught below after the
                    // finally block has run.
                    FileUploadUtil.uploadFileInternal(
                        localMedia = LocalMedia(
                            filePath = tmpFile.absolutePath,
                            name = tmpFile.name,
                            size = tmpFile.length(),
                            fileType = FileType.WEBP
                        ),
                        isPrivate = false,
                        isImage = true,
                        scene = UploadScene.ANNOTATION_IMAGE
                    )
                } finally {
                    // The temporary webp file is removed once the upload ends, whether it
                    // succeeded or failed.
                    tmpFile.delete()
                }

                // When the upload reports no dimensions, 0 is sent for width and height. The mime
                // type is fixed to webp to match how the temporary file was encoded.
                val newSendMsgData = AnnotationImageMsgData(
                    imageUrl = media.url,
                    imageWidth = media.imageWidth ?: 0,
                    imageHeight = media.imageHeight ?: 0,
                    mimeType = FileType.WEBP.mimeType
                )
                val customAttachment = CustomAttachment(AnnotationImageMessage(newSendMsgData))
                val message: IMMessage = MessageBuilder.createCustomMessage(
                    contactId,
                    SessionTypeEnum.P2P,
                    "[图片标注]",
                    customAttachment
                )

                // A first send (resend = false); the message is pushed into the local stream by
                // dispatchMessage in the callback, which runs whatever the send status is.
                MsgRepository.sendMessage(
                    message = message,
                    resend = false
                ) {
                    MsgRepository.dispatchMessage(message)
                    // Only a success status navigates, by routing to chat and closing the page.
                    // Any other status leaves the page open, shows a failure toast and clears
                    // busy.
                    if (it.status == MsgStatusEnum.success) {
                        busy.value = false
                        routeChatPage()
                        closePage()
                    } else {
                        showToast("发送失败")
                        busy.value = false
                    }
                }
            } catch (e: IOException) {
                // When one of these exceptions is thrown the send callback never runs, so each
                // handler must show its own toast and clear busy itself.
                showToast(e.message ?: "")
                busy.value = false
            } catch (e: UploadException) {
                showToast(e.message)
                busy.value = false
            }
        }
    }

    /**
     * 显示toast
     */
    private fun showToast(msg: String) {
        // Toasts are only emitted as events, like the navigation requests; showing them is left to
        // whichever collector consumes events.
        viewModelScope.launch {
            events.emit(AnnotationEvent.ShowToast(msg))
        }
    }

    /**
     * view model event
     */
    sealed interface AnnotationEvent {
        // 显示toast
        data class ShowToast(val msg: String) : AnnotationEvent

        // 关闭标注页面
        object ClosePageEvent : AnnotationEvent

        // 路由至聊天页面
        object RouteChatPageEvent : AnnotationEvent

        // 保存到相册
        object SaveToAlbumEvent : AnnotationEvent

        // 立即发送
        object SendImageEvent : AnnotationEvent
    }
}
