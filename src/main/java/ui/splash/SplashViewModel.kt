/*
 * Drives the splash screen through State values held in a Compose state: init fetches the config,
 * then chooses between the EULA step and FIN based on stored consent.
 */
package ui.splash

import androidx.compose.runtime.mutableStateOf
import androidx.lifecycle.ViewModel
import app.config2.ConfigStorage
import app.network.AlertResult
import app.network.OkResponse
import app.repository2.ConfigRepository
import app.util2.AppUtils2
import com.netease.huajia.core.model.android_config.isVersionEnabled

class SplashViewModel : ViewModel() {
    enum class State {
        INIT,
        FETCHING_CONFIG,
        CONFIG_FETCHED,
        CONFIG_FAILED,
        EULA_CONFIRM,
        CHECK_UPDATE_AND_PERMISSION,
        FIN
    }

    val state = mutableStateOf(State.INIT)

    suspend fun init() {
        state.value = State.FETCHING_CONFIG
        val appConfigResp = ConfigRepository.fetchConfig()
        // On AlertResult the flow goes on only if a stored config exists and isVersionEnabled is
        // false for this version code; any other alert ends in CONFIG_FAILED.
        when (appConfigResp) {
            is AlertResult -> {
                val currentVersionCode = AppUtils2.getVersionCode()
                if (ConfigStorage.hasAppConfig() && !ConfigRepository.androidConfig.dm.isVersionEnabled(currentVersionCode)) {
                    state.value = State.CONFIG_FETCHED
                    decideNextState()
                } else {
                    state.value = State.CONFIG_FAILED
                }
            }

            is OkResponse -> {
                decideNextState()
            }
        }
    }

    /**
     * Sets FIN when consent is already stored, else EULA_CONFIRM.
     */
    private fun decideNextState() {
        if (ConfigStorage.isEulaConsented()) {
            state.value = State.FIN
        } else {
            state.value = State.EULA_CONFIRM
        }
    }
}
