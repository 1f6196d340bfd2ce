/*
 * Holds the wallet account screen's Compose state and loads payout account data from WalletRepo in
 * viewModelScope. Account loading runs either as a first load that drives loadState, or as a
 * silent refresh that only toggles actionFlags.isSubmitting. Unbinding a card triggers that
 * refresh on an ApiResponse2 result. The auth and tips getters read payload on each access, so
 * they stay null or empty until a fetch succeeds.
 */
package wallet2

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
import app.repository2.UserRepository
import com.netease.huajia.wallet.model.PayAccountsPayload
import com.netease.huajia.wallet.model.RealNameAuthInfo
import kotlinx.coroutines.launch
import walletrepo.WalletRepo

class WalletAccountViewModel : ViewModel() {
    // 界面状态
    val loadState = mutableStateOf(LoadState.LOADING)
    val errorMessage = mutableStateOf("")

    /**
     * Replaced only by a successful fetch, so a failed refresh keeps the previous value.
     */
    var payload by mutableStateOf<PayAccountsPayload?>(null)
        private set
    val actionFlags = ActionFlags()
    val accountId = mutableStateOf<Long?>(null)

    val realNameAuthInfo: RealNameAuthInfo? get() = payload?.authSuccessfulRealNameInfo
    val bankAuthInfo: RealNameAuthInfo? get() = payload?.hmtRealNameAuth
    /**
     * Both tip strings fall back to empty when payload or its tips block is null.
     */
    val realNameTipsTitle get() = payload?.hmtRealNameTips?.notSupportAlipayTip.orEmpty()
    val realNameTipsContent get() = payload?.hmtRealNameTips?.notSupportBankCardTip.orEmpty()
    /**
     * Holds the Boolean returned by getHmtRealNamePermission and stays false until that call
     * completes.
     */
    var isLoading by mutableStateOf(false)
        private set


    fun loadHmtEntrancePermission() {
        viewModelScope.launch {
            isLoading = UserRepository.getHmtRealNamePermission()
        }
    }

    /**
     * With useActionSubmitting true, loadState and errorMessage are never touched, even on
     * failure. With it false, success marks LOADED, and an AlertResult stores its message and
     * marks ERROR_CAN_BE_RETRIED.
     */
    fun loadPayAccountsPayload(useActionSubmitting: Boolean) {
        if (useActionSubmitting) {
            // Raised before launching, so the flag is already up when this call returns.
            actionFlags.isSubmitting.value = true
        }
        viewModelScope.launch {
            when (val response = WalletRepo.fetchAccounts()) {
                is OkResponse -> {
                    payload = response.data!!
                    if (!useActionSubmitting) loadState.value = LoadState.LOADED
                }

                is AlertResult -> {
                    if (!useActionSubmitting) {
                        errorMessage.value = response.message
                        loadState.value = LoadState.ERROR_CAN_BE_RETRIED
                    }
                }
            }
            // Reached after either branch, so the flag is cleared whether the fetch succeeded or
            // failed.
            if (useActionSubmitting) {
                actionFlags.isSubmitting.value = false
            }
        }
    }

    fun unbindBankAccount(context: Context, accountId: Long?) {
        // A null id sends no request and shows no toast.
        if (accountId == null) return
        viewModelScope.launch {
            // Success reloads accounts in refresh mode; a failure only toasts its message.
            when (val response = WalletRepo.bankCardApi.unbindBankCard(accountId)) {
                is ApiResponse2<*> -> loadPayAccountsPayload(true)
                is FailureResult<*> -> showToast(context, response.message)
            }
        }
    }

    class ActionFlags {
        val isSubmitting = mutableStateOf(false)
        val entranceVisible = mutableStateOf(false)
        val unbindVisible = mutableStateOf(false)
        var confirmDialogVisible by mutableStateOf(false)
    }
}
