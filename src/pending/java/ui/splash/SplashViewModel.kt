package ui.splash

import androidx.compose.runtime.mutableStateOf
import androidx.lifecycle.ViewModel
import app.config2.ConfigStorage
import app.network.AlertResult
import app.network.OkResponse
import app.repository2.ConfigRepository
import app.util2.AppUtils
import com.netease.huajia.core.model.android_config.isVersionEnabled

class SplashViewModel : ViewModel() {
    enum class SplashState {
        INIT,
        FETCHING_CONFIG,
        CONFIG_FETCHED,
        CONFIG_FAILED,
        EULA_CONFIRM,
        CHECK_UPDATE_AND_PERMISSION,
        FIN
    }

    val state = mutableStateOf(SplashState.INIT)

    /**
     * The state moves to FETCHING_CONFIG before the call suspends, so the UI can show progress
     * while it waits.
     */
    suspend fun getAppConfig() {
        state.value = SplashState.FETCHING_CONFIG
        val appConfigResp = ConfigRepository.fetchConfig()
        when (appConfigResp) {
            is AlertResult -> {
                val currentVersionCode = AppUtils.getVersionCode()
                // On an alert result, the flow continues only if a config is already stored and
                // this check passes; otherwise it stops at CONFIG_FAILED.
                if (ConfigStorage.hasAppConfig() && !isVersionEnabled(ConfigRepository.getCurrentAndroidConfig()?.dm, currentVersionCode)) {
                    state.value = SplashState.CONFIG_FETCHED
                    decideNextState()
                } else {
                    state.value = SplashState.CONFIG_FAILED
                }
            }

            is OkResponse -> {
                decideNextState()
            }
        }
    }

    /**
     * EULA consent picks the route: FIN if consented, otherwise EULA_CONFIRM.
     */
    private fun decideNextState() {
        if (ConfigStorage.isEulaConsented()) {
            state.value = SplashState.FIN
        } else {
            state.value = SplashState.EULA_CONFIRM
        }
    }
}
