/*
 * Loads the user's payment method settings and saves a new order of payment methods. initData
 * fills payMethodInfo or moves loadState to a retryable error with its message.
 * submitSortedPayMethods sends the order in viewModelScope and, on success, writes it into the
 * local payload and calls the caller's onSuccess.
 */
package settings.viewmodel

import android.content.Context
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.common.showToast
import app.loadable.LoadState
import app.network.AlertResult
import app.network.ApiResponse2
import app.network.FailureResult
import app.network.OkResponse
import app.settings.api.SettingsApi
import com.netease.huajia.core.model.pay.PayMethod
import com.netease.huajia.settings.model.PayMethodInfoPayload
import kotlinx.coroutines.launch

class PaySettingViewModel : ViewModel() {

    var loadState by mutableStateOf(LoadState.LOADING)

    var message by mutableStateOf("")

    /**
     * Writable only inside this class, through showSubmitting.
     */
    var submitting by mutableStateOf(false)
        private set

    var payMethodInfo by mutableStateOf<PayMethodInfoPayload?>(null)

    private fun showSubmitting(shouldShow: Boolean) {
        submitting = shouldShow
    }

    suspend fun initData() {
        when (val result = SettingsApi.getPayMethodInfo()) {
            is OkResponse -> {
                // Data is assumed present on success; `!!` throws if it is null.
                payMethodInfo = result.data!!
                loadState = LoadState.LOADED
            }

            is AlertResult -> {
                loadState = LoadState.ERROR_CAN_BE_RETRIED
                message = result.message
            }
        }
    }

    fun submitSortedPayMethods(
        context: Context,
        sortedPayMethods: List<PayMethod>,
        onSuccess: () -> Unit,
    ) {
        // Reset inside the coroutine once the request has answered, so submitting stays true while
        // it runs.
        showSubmitting(true)
        viewModelScope.launch {
            when (val resp = SettingsApi.updatePayMethods(sortedPayMethods)) {
                is ApiResponse2 -> {
                    // The local copy takes the submitted order without refetching; if nothing was
                    // loaded yet, payMethodInfo stays null but onSuccess still runs.
                    payMethodInfo = payMethodInfo?.copy(payMethods = sortedPayMethods)
                    onSuccess()
                }

                is FailureResult -> {
                    // A failure leaves payMethodInfo as it was, and onSuccess is not called.
                    showToast(context, resp.message)
                }
            }
            showSubmitting(false)
        }
    }
}
