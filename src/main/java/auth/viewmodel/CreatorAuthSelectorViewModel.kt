/*
 * Loads creator entrance info in the view model's coroutine scope and exposes it as Compose state.
 * Success stores the payload and marks the state LOADED, while an alert marks a retryable error
 * and keeps its message for display.
 */
package auth.viewmodel

import androidx.compose.runtime.mutableStateOf
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.artist.apply.BriroNoApi
import app.loadable.LoadState
import app.network.AlertResult
import app.network.OkResponse
import com.netease.huajia.auth.model.CreatorEntranceInfoPayload
import kotlinx.coroutines.launch

internal class CreatorAuthSelectorViewModel : ViewModel() {
    val loadState = mutableStateOf(LoadState.LOADING)
    val errorMessage = mutableStateOf("")
    val entranceInfo = mutableStateOf<CreatorEntranceInfoPayload?>(null)

    fun loadEntranceInfo() {
        viewModelScope.launch {
            // Each call launches a new request without first resetting loadState to LOADING, so a
            // retry keeps showing the previous state until the response arrives.
            when (val result = BriroNoApi.getEntranceInfo()) {
                is OkResponse -> {
                    entranceInfo.value = result.data!!
                    loadState.value = LoadState.LOADED
                }

                is AlertResult -> {
                    loadState.value = LoadState.ERROR_CAN_BE_RETRIED
                    errorMessage.value = result.message
                }
            }
        }
    }
}
