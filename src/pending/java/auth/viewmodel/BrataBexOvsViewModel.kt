/*
 * Loads the application detail in two modes. An initial load drives loadState and errorMessage for
 * the full-screen states. A refresh only toggles the refreshing flag and reports a failure as a
 * toast, leaving the current screen state in place. authDetail, loadState and errorMessage are
 * delegated Compose state, while refreshing is exposed as the MutableState object itself.
 */
package auth.viewmodel

import android.content.Context
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.artist.apply.OverseasApplyApi
import app.common.showToast
import app.loadable.LoadState
import app.network.AlertResult
import app.network.OkResponse
import com.netease.huajia.auth.model.OvsApplyDetailPayload
import kotlinx.coroutines.launch

class BrataBexOvsViewModel : ViewModel() {

    // ========================= State =========================
    var authDetail by mutableStateOf<OvsApplyDetailPayload?>(null)
    var loadState by mutableStateOf(LoadState.LOADING)
    var errorMessage by mutableStateOf("")
    var refreshing = mutableStateOf(false)
        private set
    private val isLoaded = mutableStateOf<Any?>(null)

    // ========================= Actions =========================
    fun loadAuthDetail(refresh: Boolean = false, context: Context) {
        if (refresh) {
            // Set synchronously before launching, so a pull-to-refresh indicator shows
            // immediately.
            refreshing.value = true
        }
        viewModelScope.launch {
            when (val result = OverseasApplyApi.getDetail()) {
                is OkResponse -> {
                    authDetail = result.data!!
                    // A refresh updates authDetail but leaves loadState unchanged.
                    if (!refresh) {
                        loadState = LoadState.LOADED
                    }
                }
                is AlertResult -> {
                    if (!refresh) {
                        loadState = LoadState.ERROR_CAN_BE_RETRIED
                        errorMessage = result.message
                    } else {
                        context.showToast(result.message)
                    }
                }
            }
            // Runs after both the success and alert branches, ending the refresh indicator.
            if (refresh) {
                refreshing.value = false
            }
        }
    }

}
