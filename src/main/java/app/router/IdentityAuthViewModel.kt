/*
 * Holds Compose-observable state for an identity-auth screen. loadAccountDetail moves loadState
 * from LOADING to LOADED with the fetched account, or to ERROR_CAN_BE_RETRIED with the response
 * message.
 */
package app.router

import androidx.compose.runtime.mutableStateOf
import androidx.lifecycle.ViewModel
import api.AccountDetailApi
import app.loadable.LoadState
import app.network.OkResponse
import com.netease.huajia.core.model.user.Account
import com.netease.huajia.core.model.user.AccountDetailPayload

class IdentityAuthViewModel: ViewModel() {
    val loadState = mutableStateOf(LoadState.LOADING)
    var errorMessage = mutableStateOf("")
    val account = mutableStateOf<Account?>(null)

    suspend fun loadAccountDetail() {
        when(val it = AccountDetailApi.fetchAccountDetail()) {
            is OkResponse<*> -> {
                // A null data or a different payload type throws here, rather than reaching the
                // error branch.
                val payload = it.data!! as AccountDetailPayload
                account.value = payload.account
                loadState.value = LoadState.LOADED
            }
            else -> {
                errorMessage.value = it.message
                loadState.value = LoadState.ERROR_CAN_BE_RETRIED
            }
        }
    }
}
