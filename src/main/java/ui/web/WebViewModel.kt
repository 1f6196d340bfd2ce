package ui.web

import androidx.compose.runtime.mutableStateOf
import androidx.lifecycle.ViewModel
import app.media2.LocalMedia
import app.media2.UploadScene
import com.netease.huajia.media_manager.model.Media
import com.netease.huajia.media_manager.network.UploadException
import kotlinx.coroutines.channels.BufferOverflow
import kotlinx.coroutines.flow.MutableSharedFlow
import media.download.FileUploadUtil
import upload.UploadParams

/**
 * Uploads a picked image for a web page and exposes a loading flag and one-shot toast events for
 * the UI to observe.
 */
class WebViewModel: ViewModel() {
    sealed interface WebViewEvent {
        data class ShowToast(
            val msg: String
        ) : WebViewEvent
    }
    /**
     * Emits never suspend: up to three events wait for slow collectors, and when that buffer is
     * full the new event is discarded rather than an older one.
     */
    val events = MutableSharedFlow<WebViewEvent>(
        extraBufferCapacity = 3,
        onBufferOverflow = BufferOverflow.DROP_LATEST
    )

    val loadingState = mutableStateOf(false)
    private fun setLoadingState(shouldShow: Boolean) { loadingState.value = shouldShow }

    private suspend fun showToast(msg: String) {
        events.emit(
            WebViewEvent.ShowToast(
                msg = msg
            )
        )
    }

    /**
     * Returns the uploaded Media, or null after showing the error as a toast when an
     * UploadException is thrown; other exceptions propagate to the caller.
     */
    suspend fun uploadImage(localMedia: LocalMedia): Media? {
        return try {
            //提交中,显示进度条
            setLoadingState(true)
            val imageUploadResult = FileUploadUtil.uploadFile(
                localMedia = localMedia,
                uploadParams = UploadParams(
                    isPrivate = true,
                    isImage = true,
                    scene = UploadScene.WEBVIEW_PICK
                )
            )
            imageUploadResult
        } catch (e: UploadException) {
            e.printStackTrace()
            showToast(e.message)
            null
        } finally {
            setLoadingState(false)
        }
    }

}
