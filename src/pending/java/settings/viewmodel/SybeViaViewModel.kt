/*
 * Drives one on/off personal recommendation switch. loadAccountDetail seeds enabled from the
 * account detail, and enableSybeVia sends a new value to SettingsApi, updating enabled and showing
 * a confirmation toast only on success. Both methods set loading around their request and report
 * failures through an application-wide toast.
 */
package settings.viewmodel

import androidx.compose.runtime.mutableStateOf
import androidx.lifecycle.ViewModel
import api.AccountDetailApi
import app.common.showToast
import app.network.AlertResult
import app.network.FailureResult
import app.network.OkResponse
import app.network.SuccessResult
import app.settings.api.SettingsApi
import app.util2.AppContext

class SybeViaViewModel : ViewModel() {

    /**
     * Set only after a successful fetch, so a failed load can be retried while a successful one is
     * not repeated.
     */
    private var accountDetailLoaded = false

    val loading = mutableStateOf(false)
    val enabled = mutableStateOf(false)


    suspend fun enableSybeVia(enabled: Boolean) {
        loading.value = true
        when (val result = SettingsApi.updatePersonalRecoSetting(enabled)) {
            is SuccessResult -> {
                this.enabled.value = enabled
                AppContext.get().showToast("设置成功")
            }
            is FailureResult -> AppContext.get().showToast(result.message)
        }
        loading.value = false
    }

    suspend fun loadAccountDetail() {
        // 已经加载过用户信息
        if (accountDetailLoaded) return

        loading.value = true
        when (val result = AccountDetailApi.fetchAccountDetail()) {
            is OkResponse -> {
                enabled.value = result.data!!.account.enabled
                accountDetailLoaded = true
            }
            is AlertResult -> AppContext.get().showToast(result.message)
        }
        loading.value = false
    }
}
