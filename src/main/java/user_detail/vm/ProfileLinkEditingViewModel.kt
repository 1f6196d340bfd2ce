/*
 * Backs a profile link editing screen. loadConfig reads the allowed link length and moves
 * loadState to LOADED or to a retryable error with its message. submit sends the trimmed link,
 * raising submitting for the length of the request, and on success sets submitted. Messages reach
 * the UI as UiEvent values on events.
 */
package user_detail.vm

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import userapi.UserDetailApi
import app.loadable.LoadState
import app.network.AlertResult
import app.network.FailureResult
import app.network.OkResponse
import app.network.ApiResponse2
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.launch
import com.netease.huajia.R

class ProfileLinkEditingViewModel : ViewModel() {

    val events = MutableSharedFlow<UiEvent>()

    var loadState by mutableStateOf(LoadState.LOADING)
    var errorMessage by mutableStateOf("")
    var submitting by mutableStateOf(false)

    var link by mutableStateOf("")
    var maxLength by mutableStateOf<Int?>(null)

    var submitted by mutableStateOf(false)

    suspend fun loadConfig() {
        val res = UserDetailApi.getIntroSettingConfig()
        when (res) {
            is OkResponse -> {
                // The !! throws if an OkResponse carries no data. maxLength stays null until this
                // succeeds.
                maxLength = res.data!!.profileLinkLimitCount
                loadState = LoadState.LOADED
            }
            is AlertResult -> {
                errorMessage = res.message
                loadState = LoadState.ERROR_CAN_BE_RETRIED
            }
        }
    }

    fun submit() {
        submitting = true
        viewModelScope.launch {
            // Only the request gets the trimmed text; link itself keeps any spaces the user typed.
            val res = UserDetailApi.updateProfileLink(link.trim())
            when (res) {
                is ApiResponse2 -> {
                    toast(UiEvent.Resource(R.string.avatar_banner_updated))
                    submitted = true
                }
                is FailureResult -> toast(UiEvent.Text(res.message))
            }
            // Cleared after either branch, once the request has returned.
            submitting = false
        }
    }

    private fun toast(event: UiEvent) {
        // With no subscriber, the event is dropped.
        viewModelScope.launch { events.emit(event) }
    }
}
