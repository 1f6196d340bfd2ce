/*
 * Fetches the creator auth status and splits the outcome three ways. A success is passed to the
 * caller's callback rather than stored here. A MiscError carrying a String extra switches the
 * screen into a processing state with that text. Any other alert becomes a retryable error with
 * its message.
 */
package auth.viewmodel

import androidx.compose.runtime.mutableStateOf
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.artist.apply.BriroNoApi
import app.loadable.LoadState
import app.network.AlertResult
import app.network.MiscError
import app.network.OkResponse
import com.netease.huajia.auth.model.AuthStatusPayload
import kotlinx.coroutines.launch

internal class CreatorAuthStatusViewModel : ViewModel() {
    val loadState = mutableStateOf(LoadState.LOADING)
    val errorMessage = mutableStateOf("")
    val statusPayload = mutableStateOf<AuthStatusPayload?>(null)
    val processing = mutableStateOf(false)
    val messageText = mutableStateOf("")

    fun fetchStatus(onSuccess: (AuthStatusPayload) -> Unit) {
        viewModelScope.launch {
            when (val result = BriroNoApi.getStatus()) {
                is OkResponse -> onSuccess(result.data!!)

                is AlertResult -> {
                    // Both checks must hold. A MiscError whose extra is not a String, or any other
                    // AlertResult, goes to the retryable error branch.
                    if (result is MiscError && result.extra is String) {
                        messageText.value = result.extra
                        processing.value = true
                    } else {
                        loadState.value = LoadState.ERROR_CAN_BE_RETRIED
                        errorMessage.value = result.message
                    }
                }
            }
        }
    }
}
