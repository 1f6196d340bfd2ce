/*
 * Holds the Compose state of a notice editor screen, along with the calls that load its
 * configuration, validate the form and submit it. loadConfig or reloadConfig fetch parameters
 * through OpenNoticeApi.getParams, which fills configPayload and seeds formPayload. The UI edits
 * formPayload, checks it with validateForm, then calls submit. submit edits an existing notice
 * when formPayload.informId is set and creates a new one otherwise. One-off UI actions are emitted
 * as EditorEvent values on eventChannel for a collector to act on.
 */
package app.pritenex.ui

import android.content.Context
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.common.showToast
import app.loadable.LoadState
import app.network.AlertResult
import app.network.FailureResult
import app.network.InfoResponse
import app.network.OkResponse
import app.notice2.OpenNoticeApi
import app.text.TimeFormatter
import com.netease.huajia.R
import com.netease.huajia.obvizo.model.PriteNexConfigPayload
import com.netease.huajia.obvizo.model.PriteNexSubmitPayload
import com.netease.huajia.route.PriceListRouter
import com.netease.huajia.route.PriteNexRouter
import kotlinx.coroutines.channels.BufferOverflow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.launch
import obvizo.PriteNexSettings

class PriteNexEditorViewModel : ViewModel() {

    var loadState by mutableStateOf(LoadState.LOADING)
    var errorMessage by mutableStateOf("")

    /**
     * Read once at construction as the negation of the stored setting; later changes to the
     * setting do not update it.
     */
    var isNotLoggedIn by mutableStateOf(!PriteNexSettings.hasClosedInformEditorTopTips)

    var isSubmitting by mutableStateOf(false)
    var isBusy by mutableStateOf(false)
    var isDirty by mutableStateOf(false)
    var isEditing by mutableStateOf(false)
    var isFocused by mutableStateOf(false)
    var submitResult by mutableStateOf<String?>(null)
    var showValidationHint by mutableStateOf(false)

    var configPayload by mutableStateOf<PriteNexConfigPayload?>(null)

    /**
     * Starts with every field null, so hasDeadline is false and validateForm rejects it until the
     * title and other fields are filled.
     */
    var formPayload by mutableStateOf(
        PriteNexRouter.PriteNexEditorInfo(null, null, null, null, null, null, null)
    )

    sealed class EditorEvent {
        data object HideSoftKeyboard : EditorEvent()
        data class FinishPage(val shouldReturnResult: Boolean) : EditorEvent()
        data class ViewPriceList(val payloads: PriceListRouter.PriceListDetailPayloads?) : EditorEvent()
    }

    /**
     * With no replay, events emitted while nothing collects are lost. A slow collector can have at
     * most 5 pending; beyond that the oldest is dropped, so emit never suspends.
     */
    val eventChannel = MutableSharedFlow<EditorEvent>(
        extraBufferCapacity = 5,
        onBufferOverflow = BufferOverflow.DROP_OLDEST
    )

    /**
     * A non-null informId marks an existing notice. It decides edit versus create in submit, and
     * it blocks prefilling the open time in updateConfigData.
     */
    fun hasDeadline(): Boolean {
        return formPayload.informId != null
    }

    /**
     * Accepts only times strictly later than now plus 3600000 ms and no later than now plus
     * 604800000 ms. For example, with now at 1,000,000,000, the accepted range is 1,003,600,001 to
     * 1,604,800,000 inclusive. Each rejection shows a toast.
     */
    fun validateDeadline(context: Context, openTimeMillis: Long): Boolean {
        if (openTimeMillis <= System.currentTimeMillis() + 3600000L) {
            context.showToast(context.getString(R.string.Q))
            return false
        }
        val maxOpenTimeMillis = System.currentTimeMillis() + 604800000L
        if (openTimeMillis > maxOpenTimeMillis) {
            context.showToast(
                context.getString(
                    R.string.P,
                    TimeFormatter.formatDateTime(maxOpenTimeMillis, false, false, true, false)
                )
            )
            return false
        }
        return true
    }

    /**
     * Checks the fields in a fixed order and stops at the first failure, so only one toast
     * appears. A price list with no items counts as missing.
     */
    fun validateForm(context: Context): Boolean {
        val payload = formPayload
        val title = payload.title
        if (title.isNullOrBlank()) {
            context.showToast(context.getString(R.string.W))
            return false
        }
        val openTimeSecs = payload.openTimeSecs
        if (openTimeSecs == null) {
            context.showToast(context.getString(R.string.N))
            return false
        }
        val acceptCountsRange = payload.acceptCountsRange
        if (acceptCountsRange == null) {
            context.showToast(context.getString(R.string.G))
            return false
        }
        val priceList = payload.priceList
        if (priceList == null || priceList.items.isEmpty()) {
            context.showToast(context.getString(R.string.U))
            return false
        }
        val informDesc = payload.informDesc
        if (informDesc.isNullOrBlank()) {
            context.showToast(context.getString(R.string.K))
            return false
        }
        // openTimeSecs is in seconds, so it is scaled to milliseconds here; 1,700,000,000 becomes
        // 1,700,000,000,000.
        if (!validateDeadline(context, openTimeSecs * 1000L)) {
            return false
        }
        return true
    }

    private suspend fun updateConfigData(
        onSuccess: () -> Unit,
        onFailure: (String) -> Unit
    ) {
        when (val resp = OpenNoticeApi.getParams()) {
            is OkResponse -> {
                val payload = resp.data!!
                configPayload = payload
                // Replaces any price list already in the form with the one from the fetched
                // config.
                formPayload = formPayload.copy(priceList = payload.priceListDetail)
                val prevArtist = payload.artist
                val openSetting = prevArtist?.projectInviteSetting
                val openTimeSecs = openSetting?.timedTsSeconds
                // All of these must hold: the form is for a new notice, a timestamp is present,
                // and the artist's setting has hasTimedTsSeconds set.
                if (!hasDeadline() && openTimeSecs != null && openSetting != null && openSetting.hasTimedTsSeconds) {
                    // prefill the artist's timed open time only when it is at most 168 days ahead
                    if (openTimeSecs * 1000L - System.currentTimeMillis() <= 14515200000L) {
                        formPayload = formPayload.copy(
                            openTimeSecs = openTimeSecs
                        )
                    }
                }
                onSuccess()
            }

            is AlertResult -> onFailure(resp.message)
        }
    }

    suspend fun loadConfig() {
        // Drives the full-screen loadState, whereas reloadConfig reports failures as a toast and
        // uses only isSubmitting.
        updateConfigData(
            onSuccess = {
                loadState = LoadState.LOADED
            },
            onFailure = {
                errorMessage = it
                loadState = LoadState.ERROR_CAN_BE_RETRIED
            }
        )
    }

    suspend fun reloadConfig(context: Context) {
        isSubmitting = true
        updateConfigData(
            onSuccess = {
                isSubmitting = false
            },
            onFailure = {
                context.showToast(it)
                isSubmitting = false
            }
        )
    }

    fun viewPriceList(priceList: PriceListRouter.PriceList) {
        viewModelScope.launch {
            eventChannel.emit(
                EditorEvent.ViewPriceList(
                    PriceListRouter.PriceListDetailPayloads(null, priceList, null, null, null, null)
                )
            )
        }
    }

    fun submit(context: Context) {
        isSubmitting = true
        viewModelScope.launch {
            // The branch is chosen from formPayload at launch time, and formPayload is sent as it
            // stands, so run validateForm first.
            when (val resp = if (hasDeadline()) OpenNoticeApi.editNotice(formPayload) else OpenNoticeApi.createNotice(formPayload)) {
                is OkResponse -> {
                    applySubmitPayload(context, resp.data!!)
                }
                is InfoResponse -> {
                    applySubmitPayload(context, resp.data)
                }
                is FailureResult -> {
                    context.showToast(resp.message)
                }
            }
            // Runs after every branch, so the submitting flag is always cleared once the request
            // returns.
            isSubmitting = false
        }
    }

    /**
     * When the response carries syncInvitationTimeTips, the text is stored in submitResult and the
     * page stays open. Otherwise a success toast is shown and FinishPage(true) is emitted.
     */
    private fun applySubmitPayload(context: Context, payload: PriteNexSubmitPayload?) {
        val hint = payload?.syncInvitationTimeTips
        if (hint != null) {
            submitResult = hint
        } else {
            val msg = context.getString(R.string.V)
            context.showToast(msg)
            finishPage(true)
        }
    }

    fun finishPage(shouldReturnResult: Boolean) {
        viewModelScope.launch {
            eventChannel.emit(EditorEvent.FinishPage(shouldReturnResult))
        }
    }

    fun hideSoftKeyboard() {
        viewModelScope.launch {
            eventChannel.emit(EditorEvent.HideSoftKeyboard)
        }
    }

    /**
     * Returns true and raises showValidationHint when either the title or the description has at
     * least one character. For example, title "a" with a null description gives true, and both
     * null gives false.
     */
    fun validateContent(): Boolean {
        if ((formPayload.title?.length ?: 0) > 0 || (formPayload.informDesc?.length ?: 0) > 0) {
            showValidationHint = true
            return true
        }
        return false
    }
}
