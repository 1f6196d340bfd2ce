/*
 * Backs a screen that edits a closet's info: it owns the form state, uploads a chosen cover image
 * and saves the edited fields through ShowcaseApi. The view reads uiState and collects events for
 * one-off actions such as hiding the keyboard or closing the page. uploadCover puts the uploaded
 * media into coverImage, and editClosetInfo reads that value when it runs, so a cover is sent only
 * if its upload has already finished. uiState.closetId must be set, for example by updateFrom,
 * before editClosetInfo is called.
 */
package closet.vm

import android.content.Context
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.common.showToast
import app.media2.LocalMedia
import app.media2.UploadScene
import app.media3.FileType
import app.nav.CropShape
import app.nav.PhotoCroppingArgs
import app.network.AlertResult
import app.network.OkResponse
import com.netease.huajia.media_manager.network.UploadException
import kotlinx.coroutines.channels.BufferOverflow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.launch
import media.download.FileUploadUtil
import upload.UploadParams
import showcase.api.ShowcaseApi

class ClosetInfoSettingViewModel : ViewModel() {
    companion object {
        val coverRatio = PhotoCroppingArgs(
            cropViewportShape = CropShape.RECTANGLE,
            cropViewportAspectRatio = 1.537037f
        )
        val supportedFormats = listOf(FileType.JPEG, FileType.PNG)
    }

    val uiState = ClosetInfoSettingUIState()

    /**
     * An extra buffer of 5 with DROP_OLDEST means emit never suspends; if the collector falls
     * behind, the oldest pending events are discarded instead.
     */
    val events = MutableSharedFlow<UiEvent>(extraBufferCapacity = 5, onBufferOverflow = BufferOverflow.DROP_OLDEST)

    private fun finishPageWithRefreshResult() {
        viewModelScope.launch {
            events.emit(UiEvent.FinishPage(withRefreshResult = true))
        }
    }

    /**
     * The loading dialog is shown for the duration of the request, and the page closes only on
     * OkResponse.
     */
    fun editClosetInfo(context: Context){
        viewModelScope.launch {
            uiState.showLoadingDialog.value = true
            when(
                val w = ShowcaseApi.editShowcase(
                    closetId = uiState.closetId!!,
                    name = uiState.name.value,
                    description = uiState.description.value,
                    showGoodsPrice = uiState.showGoodsPrice.value,
                    showPrice = uiState.showPrice.value,
                    coverImage = uiState.coverImage.value
                )
            ){
                is OkResponse -> {
                    context.showToast("展柜信息修改成功")
                    // withRefreshResult asks the previous screen to reload, so it shows the edited
                    // info.
                    finishPageWithRefreshResult()
                }
                is AlertResult -> {
                    // On AlertResult the page stays open with the user's edits, so they can retry.
                    context.showToast(w.message)
                }
            }
            // Runs after the when, whichever of the two branches matched.
            uiState.showLoadingDialog.value = false
        }
    }

    fun hideSoftKeyboard() {
        viewModelScope.launch {
            events.emit(UiEvent.HideSoftKeyboard)
        }
    }

    /**
     * Uploaded as a public image; the returned media replaces the cover only on success.
     */
    fun uploadCover(image: LocalMedia,context: Context){
        viewModelScope.launch {
            try {
                val media = FileUploadUtil.uploadFile(
                    localMedia = image,
                    uploadParams = UploadParams(isPrivate = false, isImage = true, scene = UploadScene.UNDEFINED),
                )
                uiState.coverImage.value = media
            }catch (e: UploadException){
                context.showToast(e.message)
            }
        }
    }
}
