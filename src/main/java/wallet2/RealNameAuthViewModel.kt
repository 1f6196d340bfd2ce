/*
 * Keeps the state of a real-name verification screen in Compose-observable fields and calls
 * RealNameAuthApi. initData is a suspend function, so the caller supplies the coroutine scope. It
 * loads the preview payload and sets status to LOADED, or to ERROR_CAN_BE_RETRIED with the alert
 * message. checkRealNameStatus fetches the same preview in viewModelScope; if verification is
 * submitted, succeeded or failed, it sets authSubmitted and emits true to FlagHolder's flags.
 * preCheckAuthRealName submits realName and idNumber, then emits the returned auth URL on
 * preCheckChannel. validateInputs checks the same two fields and shows a toast for the first empty
 * one.
 */
package wallet2

import android.content.Context
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.common.showToast
import app.loadable.LoadState
import app.network.AlertResult
import app.network.OkResponse
import app.repository2.FlagHolder
import app.status2.VerificationStatus
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import com.netease.huajia.wallet.model.HmtRealNameAuthPreviewPayload
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.MutableSharedFlow
import com.netease.huajia.R
import wallet.RealNameAuthApi

class RealNameAuthViewModel : ViewModel() {

    var status by mutableStateOf(LoadState.LOADING )

    var errorMessage by mutableStateOf("")

    var checkingStatus by mutableStateOf(false)

    /**
     * This flow has no replay or buffer, so a URL emitted while nothing collects is dropped.
     */
    val preCheckChannel = MutableSharedFlow<String>()

    var preCheckPassed by mutableStateOf(false)

    var previewPayload by mutableStateOf<HmtRealNameAuthPreviewPayload?>(null)
        /**
         * Only this class writes the payload; initData sets it, and it can be null when an
         * OkResponse carries no data.
         */
        private set

    var realName by mutableStateOf("")
    var idNumber by mutableStateOf("")

    var authSubmitted by mutableStateOf(false)

    fun checkRealNameStatus(context: Context) {
        viewModelScope.launch {
            checkingStatus = true
            when (val response = RealNameAuthApi.fetchRealNameAuthPreview()) {
                is OkResponse -> {
                    // This throws if an OkResponse carries no data, and the coroutine then ends
                    // before checkingStatus is set back to false.
                    val payload = response.data!!
                    when (payload.realNameAuth?.status) {
                        VerificationStatus.SUBMITTED,
                        VerificationStatus.SUCCEEDED,
                        VerificationStatus.FAILED -> {
                            authSubmitted = true
                            FlagHolder.getFlags().emit(true)
                        }

                        // An unauthenticated or missing status leaves authSubmitted and the flags
                        // untouched.
                        VerificationStatus.UNAUTHENTICATED, null -> {}
                    }
                }
                is AlertResult -> {
                    showToast(context, response.message)
                }
            }
            // Cleared after either response branch has run.
            checkingStatus = false
        }
    }

    fun validateInputs(context: Context): Boolean {
        return when {
            realName.isEmpty() -> {
                showToast(context, context.getString(R.string.real_name_empty))
                false
            }

            idNumber.isEmpty() -> {
                showToast(context, context.getString(R.string.id_number_empty))
                false
            }

            else -> true
        }
    }

    suspend fun initData() {
        when (val response = RealNameAuthApi.fetchRealNameAuthPreview()) {
            is OkResponse -> {
                previewPayload = response.data
                status = LoadState.LOADED
            }
            is AlertResult -> {
                errorMessage = response.message
                status = LoadState.ERROR_CAN_BE_RETRIED
            }
        }
    }

    fun preCheckAuthRealName(context: Context) {
        viewModelScope.launch {
            when (val response = RealNameAuthApi.submitRealNameAuth(
                name = realName,
                idCardNo = idNumber
            )) {
                is OkResponse -> {
                    preCheckPassed = true
                    // preCheckPassed is set before the emit because emit can suspend until every
                    // collector has received the URL.
                    preCheckChannel.emit(response.data!!.authUrl)
                }

                is AlertResult -> showToast(context, response.message)
            }
        }
    }

}
