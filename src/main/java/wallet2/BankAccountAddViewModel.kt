/*
 * Drives an add-bank-account screen. Suspend pre-check methods call the bank card and face auth
 * APIs, turn the loading state on around each call, and report results as UiEvent values on a
 * shared flow that the UI collects. Permission flags are exposed as Compose state that only
 * loadRealNameAuthPermissions writes.
 */
package wallet2

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.lifecycle.viewModelScope
import api.UserPermissionApi
import app.network.AlertResult
import app.network.OkResponse
import app.repository2.UserRepository
import app.ui.base.BaseViewModel
import face.auth.FaceAuthApi
import kotlinx.coroutines.launch
import kotlinx.coroutines.channels.BufferOverflow
import kotlinx.coroutines.flow.MutableSharedFlow
import wallet.BankCardApi
import workflow.model.FeatureKey

class BankAccountAddViewModel : BaseViewModel() {
    val checked = mutableStateOf(false)
    val loading = mutableStateOf(false)
    /**
     * With replay 0, a collector that subscribes after an emit misses that event; with three
     * buffer slots and DROP_OLDEST, emit does not suspend when the buffer is full.
     */
    val events = MutableSharedFlow<UiEvent>(
        replay = 0,
        extraBufferCapacity = 3,
        onBufferOverflow = BufferOverflow.DROP_OLDEST
    )

    var realNamePermitted: Boolean by mutableStateOf(false)
        private set
    var faceAuthPermitted: Boolean by mutableStateOf(false)
        private set

    private fun setLoading(shouldShow: Boolean) {
        loading.value = shouldShow
    }

    private suspend fun showToast(msg: String) {
        events.emit(UiEvent.ShowToast(msg))
    }

    suspend fun bindBankCardPreCheck(realName: String, idNumber: String) {
        setLoading(true)
        // Both result branches fall through to the final setLoading(false), so the loading state
        // is cleared whether the call succeeds or alerts.
        val w = BankCardApi.preCheckBankCard(realName, idNumber)
        when (w) {
            is OkResponse -> {
                events.emit(UiEvent.BindSuccess)
            }

            is AlertResult -> {
                showToast(w.message)
            }
        }
        setLoading(false)
    }

    fun changeStep(step: Int) {
        viewModelScope.launch {
            events.emit(UiEvent.ChangeStep(step))
        }
    }

    suspend fun faceAuthPreCheck(realName: String, idNumber: String) {
        setLoading(true)
        val preCheckResult = FaceAuthApi.preCheckFace(realName, idNumber)
        // An AlertResult from the pre-check clears loading, shows its message and returns, so
        // getFaceCheckInfo is never called.
        if (preCheckResult is AlertResult) {
            setLoading(false)
            showToast(preCheckResult.message)
            return
        }
        val w = FaceAuthApi.getFaceCheckInfo()
        setLoading(false)
        when (w) {
            is OkResponse -> {
                // If data is null, no event is emitted at all.
                w.data?.let { info ->
                    if (info.todayCount >= info.todayMaxCount) {
                        showToast("今日尝试认证次数过多，请次日重试")
                    } else {
                        events.emit(UiEvent.FaceAuthStart)
                    }
                }
            }

            is AlertResult -> {
                showToast(w.message)
            }
        }
    }

    sealed class UiEvent {
        data class ShowToast(val msg: String) : UiEvent()
        data class ChangeStep(val step: Int) : UiEvent()
        object BindSuccess : UiEvent()
        object FaceAuthStart : UiEvent()
    }

    private suspend fun loadFaceAuthEntryPermission(): Boolean {
        val w = UserPermissionApi.fetchUserPermission(
            FeatureKey.FACE_AUTH_ENTRY
        )
        return when (w) {
            is OkResponse -> {
                // A null anywhere in this chain yields false, the same as an AlertResult.
                w.data?.permissions?.faceAuthEntry?.passCheck ?: false
            }

            is AlertResult -> {
                false
            }
        }

    }

    /**
     * 获取权限
     */
    suspend fun loadRealNameAuthPermissions() {
        // The two permissions load one after the other, real-name first.
        realNamePermitted = UserRepository.getHmtRealNamePermission()
        faceAuthPermitted = loadFaceAuthEntryPermission()
    }
}
