/*
 * Backs a screen that shows one notice and lets the user create, edit, delete or reload it through
 * OpenNoticeApi. bindArguments must run first. It sets the id used by the delete and fetch calls,
 * and the editor info that createPriteNex submits. When editor info is present, it builds a local
 * preview payload instead of fetching one. Each action runs in viewModelScope, writes into the
 * shared uiState holders and reports one-shot outcomes as UiEvent values on events.
 */
package app.pritenex.ui

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.loadable.LoadState
import app.network.AlertResult
import app.network.ApiResponse2
import app.network.FailureResult
import app.network.OkResponse
import app.notice2.OpenNoticeApi
import app.repository2.LoginManager
import com.netease.huajia.obvizo.model.Artist
import com.netease.huajia.obvizo.model.PriteNexDetailNotice
import com.netease.huajia.obvizo.model.PriteNexDetailPayload
import com.netease.huajia.obvizo_base.model.PriteNexSkin
import com.netease.huajia.route.PriteNexRouter.PriteNexDetailArgs
import com.netease.huajia.route.PriteNexRouter.PriteNexEditorInfo
import kotlinx.coroutines.channels.BufferOverflow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.launch

class PriteNexDetailViewModel : ViewModel() {

    val uiState: PriteNexDetailUIState = PriteNexDetailUIState()

    /**
     * When subscribers lag, up to three events wait in the buffer; once it is full the newest is
     * dropped, so emit does not suspend. With no replay, events emitted while nobody collects are
     * lost.
     */
    val events = MutableSharedFlow<UiEvent>(extraBufferCapacity = 3, onBufferOverflow = BufferOverflow.DROP_LATEST)

    /**
     * Empty until bindArguments runs, or when the args carry no id; delete and both fetches send
     * it as is.
     */
    var priteNexId: String = ""
        private set

    /**
     * Editor info from the args; non-null means the screen previews a notice being created or
     * edited, which createPriteNex submits.
     */
    private var detail: PriteNexEditorInfo? = null

    interface UiEvent{
        data class Toast(val msg: String): UiEvent
        class CreateSuccess: UiEvent
        class DeleteSuccess: UiEvent
    }

    private suspend fun emitToast(msg: String) {
        events.emit(UiEvent.Toast(msg))
    }

    fun createPriteNex() {
        // Without editor info there is nothing to submit, so no request is made and no dialog is
        // shown.
        if (detail == null) return
        viewModelScope.launch {
            uiState.showLoadingDialog.value = true
            // A notice without an id is new; otherwise the existing one is edited
            val res = if (detail?.informId == null) {
                OpenNoticeApi.createNotice(detail!!)
            } else {
                OpenNoticeApi.editNotice(detail!!)
            }
            // An ApiResponse2 signals success to the screen, while a FailureResult shows its
            // message as a toast.
            when(res) {
                is ApiResponse2 -> {
                    events.emit(UiEvent.CreateSuccess())
                }
                is FailureResult -> {
                    emitToast(res.message)
                }
            }
            // Reached after either branch, so the dialog closes whether the call succeeded or
            // failed.
            uiState.showLoadingDialog.value = false
        }
    }

    fun deletePriteNex() {
        viewModelScope.launch {
            uiState.showLoadingDialog.value = true
            // Uses the id set by bindArguments, which is an empty string if none was bound.
            val res = OpenNoticeApi.deleteNotice(priteNexId)
            when(res) {
                is ApiResponse2 -> {
                    events.emit(UiEvent.DeleteSuccess())
                }
                is FailureResult -> {
                    emitToast(res.message)
                }
            }
            uiState.showLoadingDialog.value = false
        }
    }

    fun getPriteNexDetail() {
        viewModelScope.launch {
            val res = OpenNoticeApi.getDetail(priteNexId)
            // An AlertResult marks the load as failed; an OkResponse stores the payload and marks
            // it as successful.
            when(res) {
                is AlertResult -> {
                    emitToast(res.message)
                    uiState.priteNexLoadSuccess.value = false
                }
                is OkResponse -> {
                    uiState.priteNexDetailPayload.value = res.data
                    uiState.priteNexLoadSuccess.value = true
                }
            }
            // Set after either outcome so the initial loading state ends, and priteNexLoadSuccess
            // tells the two results apart.
            uiState.pageFrontDataInitialLoadable.value = LoadState.LOADED
        }
    }

    /**
     * Unlike getPriteNexDetail, this never touches the load flags, and a failed refresh keeps
     * the payload already shown.
     */
    fun refreshPriteNexDetail() {
        viewModelScope.launch {
            // Progress here shows as the loading dialog rather than through the initial loadable
            // state.
            uiState.showLoadingDialog.value = true
            val res = OpenNoticeApi.getDetail(priteNexId)
            when(res) {
                is AlertResult -> {
                    emitToast(res.message)
                }
                is OkResponse -> {
                    uiState.priteNexDetailPayload.value = res.data
                }
            }
            uiState.showLoadingDialog.value = false
        }
    }

    /**
     * A missing id becomes an empty string. With editor info, the page is marked loaded and
     * successful at once, and the payload is built locally rather than fetched.
     */
    fun bindArguments(priteNexDetailArgs: PriteNexDetailArgs) {
        val id = priteNexDetailArgs.priteNexId
        priteNexId = id ?: ""
        detail = priteNexDetailArgs.priteNexEditorInfo
        if(hasDetail()) {
            uiState.pageFrontDataInitialLoadable.value = LoadState.LOADED
            uiState.priteNexLoadSuccess.value = true
            // Null editor fields fall back to empty strings or 0 where a value is required. Count
            // and deadline ranges map first to min and second to max. The notice id, audit fields
            // and skin colours stay null, and the author comes from LoginManager. Create time is
            // now in seconds, so 1700000000123 ms becomes 1700000000. Edit time is set only when
            // editing an existing informId.
            uiState.priteNexDetailPayload.value = detail?.run {
                PriteNexDetailPayload(
                    notice = PriteNexDetailNotice(
                        id = null,
                        uid = LoginManager.userId ?: "",
                        title = this.title ?: "",
                        openTimestampSeconds = this.openTimeSecs ?: 0L,
                        maxCount = this.acceptCountsRange?.second,
                        minCount = this.acceptCountsRange?.first,
                        minDeadlineTimestampSeconds = this.deadlineTimeSecsRange?.first,
                        maxDeadlineTimestampSeconds = this.deadlineTimeSecsRange?.second,
                        desc = this.informDesc ?: "",
                        auditStatus = null,
                        auditReason = null,
                        createTimestampSeconds = System.currentTimeMillis() / 1000,
                        editTimestampSeconds = if(this.informId != null) { System.currentTimeMillis() / 1000  } else { null },
                        artist = Artist(
                            name = LoginManager.nickname,
                            avatar = LoginManager.avatarUrl ?: "",
                            null,
                            null,
                            null,
                        ),
                        inviteDesc = null,
                    ),
                    priceList = this.priceList,
                    skin = PriteNexSkin(
                        icon = null,
                        borderHex = null,
                        bgHex = null,
                        dividerHex = null,
                    ),
                    extras = null,
                    commissionTargetTypeList = null,
                )
            }
        }
    }

    /**
     * True once bindArguments received editor info; false before binding or when the args carried
     * none.
     */
    fun hasDetail(): Boolean {
        return detail != null
    }

}
