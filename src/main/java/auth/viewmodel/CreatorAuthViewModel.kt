/*
 * Holds the state and actions behind a screen where a creator applies for authentication: a guide
 * page, then an edit page with artworks, evidence images, an intro and links. Public methods
 * launch coroutines in viewModelScope that call the remote APIs and write results into the shared
 * CreatorAuthUIState. Each network action brackets its work with setLoading(true) and
 * setLoading(false), and shows failures as toasts. One-off navigation and picker requests go out
 * through the actions flow for the UI to collect. loadArgs is expected to run first, because the
 * other calls read authType, guideUrl and isEditMode from the state.
 */
package auth.viewmodel

import android.content.Context
import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.remote.BriroNoApi
import app.artworks.upload.UploadArtworkViewModel
import audit.AuditStatus as AuditState
import app.common.showToast
import app.loadable.LoadState
import app.media2.LocalMedia
import app.media2.UploadScene
import app.network.AlertResult
import app.network.ApiResponse2
import app.network.FailureResult
import app.network.OkResponse
import resource.Resource
import app.route.AuthRouter
import app.artist.apply.BriroNoApi as CreatorAuthApi
import com.netease.huajia.auth.model.AuthDetailPayload
import com.netease.huajia.core.model.Empty
import com.netease.huajia.core.model.artwork.Artwork
import com.netease.huajia.media_manager.network.UploadException
import com.netease.huajia.model.AddArtistEvidenceResp
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.channels.BufferOverflow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.launch
import media.download.FileUploadUtil
import artwork.api.ArtworkRepository as PrecheckRepository
import viewmodel.ext.loadDataCompat
import java.util.concurrent.atomic.AtomicBoolean

class CreatorAuthViewModel : ViewModel() {
    val state = CreatorAuthUIState()
    /**
     * A subscriber that falls behind can have up to five events buffered, after which the oldest
     * are dropped, so emit never suspends. With no subscriber at all, an emitted event is lost.
     */
    val actions = MutableSharedFlow<ViewAction>(extraBufferCapacity = 5, onBufferOverflow = BufferOverflow.DROP_OLDEST)
    val repository: UploadArtworkViewModel by lazy { UploadArtworkViewModel() }

    companion object

    /**
     * Uploads every non-null item, registers each uploaded URL as evidence, and appends the
     * successful ones to the evidence list. For example, with 3 images where 1 upload fails, 2
     * URLs get registered; if only 1 of those returns OkResponse, just one evidence is added.
     */
    fun addEvidence(localMedias: List<LocalMedia>, context: Context) {
        setLoading(true)
        viewModelScope.launch {
            // only the first failed upload shows a toast
            val toastShown = AtomicBoolean(false)
            // All uploads run concurrently. A failed upload yields null, and awaitAll keeps the
            // results in input order.
            val urls = localMedias.filterNotNull().map { mediaItem ->
                async {
                    try {
                        val res = FileUploadUtil.uploadFileInternal(
                            localMedia = mediaItem,
                            isPrivate = true,
                            isImage = true,
                            scene = UploadScene.ARTIST_AUTH_EVIDENCE
                        )
                        res.url
                    } catch (e: UploadException) {
                        e.printStackTrace()
                        if (toastShown.compareAndSet(false, true)) {
                            showToast(context, e.message)
                        }
                        null
                    }
                }
            }.awaitAll()
            // Registration also runs concurrently, one addEvidence call per uploaded URL.
            val responses = urls.filterNotNull().map {
                async {
                    BriroNoApi.addEvidence(it)
                }
            }.awaitAll()
            // Only OkResponse results become AuthEvidence entries, each built from the returned
            // file URL and id.
            val additional =
                responses.filterIsInstance<OkResponse<AddArtistEvidenceResp>>()
                    .map { AuthDetailPayload.AuthEvidence(it.data!!.evidence.fileUrl, it.data!!.evidence.id) }
            // Assigns a new list rather than changing the current one, so observers of the state
            // value see a new value.
            state.editPageUIState.authEvidences.value = state.editPageUIState.authEvidences.value.toMutableList().apply {
                addAll(additional)
            }
            responses.firstOrNull { it !is ApiResponse2<*> }?.let {
                showToast(context, it.message)
            }
            setLoading(false)
        }
    }

    fun dismissDialog() {
        state.guidePageUIState.showAssessmentDialogState.value = CreatorAuthUIState.ShowAssessmentState(assessment = null, shouldShow = false)
    }


    fun deleteAuthedArtwork(id: String): LiveData<Resource<Empty>> = loadDataCompat {
        PrecheckRepository.deleteArtwork(id)
    }

    /**
     * Returns without calling the server if the index is out of range or the evidence has no id.
     */
    fun deleteEvidence(index: Int, context: Context) {
        val target = state.editPageUIState.authEvidences.value.getOrNull(index) ?: return
        val id = target.evidenceId ?: return
        setLoading(true)
        viewModelScope.launch {
            when(val result = BriroNoApi.deleteEvidence(id)) {
                is ApiResponse2<*> -> {
                    // On success the entry at the given index is removed from the list held at
                    // that time.
                    showToast(context, "删除成功")
                    state.editPageUIState.authEvidences.value = state.editPageUIState.authEvidences.value.toMutableList().apply {
                        removeAt(index)
                    }
                }
                is FailureResult<*> -> {
                    showToast(context, result.message)
                }
            }
            setLoading(false)
        }
    }

    /**
     * Does nothing when no auth type is set. It sends every edit-page field in a single request.
     */
    fun editAuthDetail(context: Context) {
        val type = state.authType ?: return
        setLoading(true)
        viewModelScope.launch {
            val result = CreatorAuthApi.editDetail(
                authType = type,
                authedArtworkIds = state.editPageUIState.authArtworks.value.map { it.id },
                evidencesIds = state.editPageUIState.authEvidences.value.map { it.evidenceId },
                intro = state.editPageUIState.intro.value,
                homeLinks = state.editPageUIState.mineLinks,
            )
            when(result) {
                is ApiResponse2<*> -> {
                    // On success it opens the status screen, then asks the UI to close this page
                    // through FinishPageAction.
                    AuthRouter.startCreatorAuthStatus(context)
                    finishPage()
                }
                is FailureResult<*> -> {
                    showToast(context, result.message)
                }
            }
            setLoading(false)
        }
    }

    /**
     * Only a call made from the guide page shows the loading dialog and handles errors with a
     * toast. A call from any other page reports errors through the retryable load state instead.
     */
    fun getAuthDetail(context: Context) {
        val needJumpToEdit = state.currentPage.value == CreatorAuthUIState.AuthPage.GUIDE
        if (needJumpToEdit) setLoading(true)
        viewModelScope.launch {
            when(val result = CreatorAuthApi.getDetail(state.authType)) {
                is OkResponse -> {
                    // Fills the edit page from the server payload; isEditMode is handed on to
                    // applyPayload.
                    state.editPageUIState.applyPayload(result.data!!, state.isEditMode)
                    val assessment = result.data!!.artistStandardizedAssessment
                    // When the payload includes an assessment, the dialog is shown and the page
                    // stays where it is. Otherwise the page moves from guide to edit.
                    if (assessment != null) {
                        state.guidePageUIState.showAssessmentDialogState.value = CreatorAuthUIState.ShowAssessmentState(assessment = assessment, shouldShow = true)
                    } else {
                        switchGuideToEdit()
                    }
                    state.editPageUIState.loadableState.value = LoadState.LOADED
                }
                is AlertResult -> {
                    if (needJumpToEdit) {
                        showToast(context, result.message)
                    } else {
                        state.editPageUIState.loadableState.value = LoadState.ERROR_CAN_BE_RETRIED
                        state.editPageUIState.loadableErrorMsg.value = result.message
                    }
                }
            }
            if (needJumpToEdit) setLoading(false)
        }
    }

    /**
     * Only the guide page moves to edit; if the page is already something else, it is left as it
     * is.
     */
    fun switchGuideToEdit() {
        if (state.currentPage.value == CreatorAuthUIState.AuthPage.GUIDE) {
            state.currentPage.value = CreatorAuthUIState.AuthPage.EDIT
        }
    }

    /** A required assessment turned down: the application can't go on, so the page closes. */
    fun onRequiredAssessmentDeclined() = finishPage()

    private fun finishPage() {
        viewModelScope.launch {
            actions.emit(ViewAction.FinishPageAction)
        }
    }

    /**
     * The guide page is selected only when guideUrl is neither null nor blank. Otherwise
     * currentPage keeps whatever value it already had.
     */
    fun loadArgs(args: AuthRouter.CreatorAuthArg) {
        state.authType = args.authType
        state.guideUrl = args.guideUrl
        state.isEditMode = args.isToEdit
        if (!state.guideUrl.isNullOrBlank()) {
            state.currentPage.value = CreatorAuthUIState.AuthPage.GUIDE
        }
    }

    /**
     * The four pick methods below only emit an action; opening the album or camera is left to the
     * collecting UI.
     */
    fun pickAuthedArtworkFromAlbum() {
        viewModelScope.launch {
            actions.emit(ViewAction.PickArtworkFromAlbumAction)
        }
    }

    fun pickAuthedArtworkFromCamera() {
        viewModelScope.launch {
            actions.emit(ViewAction.PickArtworkFromCameraAction)
        }
    }

    fun pickAuthedEvidenceFromCamera() {
        viewModelScope.launch {
            actions.emit(ViewAction.PickEvidenceFromCameraAction)
        }
    }

    fun pickAuthedEvidenceFromAlbum() {
        viewModelScope.launch {
            actions.emit(ViewAction.PickEvidenceFromAlbumAction)
        }
    }

    fun setLoading(show: Boolean) {
        state.showLoadingDialog.value = show
    }

    /**
     * Each artwork's auditResultStatus is matched by id against the AuditState entries. The status
     * becomes null when it is missing or matches no entry. New entries go after the existing ones.
     */
    fun addArtworks(artwork: List<Artwork>) {
        state.editPageUIState.authArtworks.value = state.editPageUIState.authArtworks.value.toMutableList().apply {
            addAll(
                artwork.map { AuthDetailPayload.AuthArtwork(url = it.fileUrl, auditStatus = it.auditResultStatus?.let { status -> AuditState.values().find { it.id == status } }, id = it.id) }
            )
        }
    }

    /**
     * One-time events for the UI, sent through actions: the four picker requests and a request to
     * close the page.
     */
    sealed interface ViewAction {
        object PickArtworkFromCameraAction : ViewAction
        object PickArtworkFromAlbumAction : ViewAction
        object PickEvidenceFromCameraAction : ViewAction
        object PickEvidenceFromAlbumAction : ViewAction
        object FinishPageAction : ViewAction
    }
}
