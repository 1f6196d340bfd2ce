/*
 * Drives a name editing screen. loadConfig fetches the editing config into Compose state, and
 * submitModify sends the edited name; on success it updates the login profile and sets submitted.
 * Messages for the UI go out on events as UiEvent values, each emitted from its own coroutine.
 * While a reload or a submit runs, flags.nameVisible is set true as a busy marker. loadConfig must
 * be called from a coroutine, while submitModify launches its own work in viewModelScope.
 */
package user_detail.vm

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import userapi.UserDetailApi
import app.loadable.LoadState
import app.network.AlertResult
import app.network.FailureResult
import app.network.OkResponse
import app.network.ApiResponse2 as SuccessResult
import app.repository2.LoginManager
import com.netease.huajia.user_detail.model.NameEditingConfig
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.launch
import com.netease.huajia.R

class NameEditingViewModel : ViewModel() {

    val events = MutableSharedFlow<UiEvent>()

    var loadState by mutableStateOf(LoadState.LOADING)
    var errorMessage by mutableStateOf("")

    var name by mutableStateOf("")
    var config by mutableStateOf<NameEditingConfig?>(null)
    var submitted by mutableStateOf(false)
    var suggestions by mutableStateOf(listOf<String>())

    suspend fun loadConfig() {
        // Until the page has loaded once, results go to the page state; afterwards only the busy flag and toasts are used
        val initialLoad = loadState != LoadState.LOADED

        if (!initialLoad) setBusy(true)

        when (val res = UserDetailApi.getNameEditingConfig()) {
            is OkResponse -> {
                // The !! throws if an OkResponse carries no data.
                val data = res.data!!
                config = data.config
                if (initialLoad) {
                    // Only the first load copies the server's current name into name, so a reload
                    // keeps what the user typed; a null current name becomes an empty string.
                    name = data.config.currentName ?: ""
                    loadState = LoadState.LOADED
                }
            }
            is AlertResult -> {
                if (initialLoad) {
                    loadState = LoadState.ERROR_CAN_BE_RETRIED
                    errorMessage = res.message
                } else {
                    // After the first load, a failed reload leaves loadState as it is and only
                    // shows the message.
                    toast(UiEvent.Text(res.message))
                }
            }
        }

        if (!initialLoad) setBusy(false)
        if (initialLoad) onLoadFinished()
    }

    fun submitModify(useRenameCoupon: Boolean) {
        setBusy(true)
        viewModelScope.launch {
            when (val res = UserDetailApi.updateName(name, useRenameCoupon)) {
                is SuccessResult -> {
                    toast(UiEvent.Resource(R.string.avatar_banner_updated))
                    submitted = true
                    val s = LoginManager.session
                    // Keeps the session's avatar with the new name, or passes an empty avatar when
                    // there is no session or user.
                    LoginManager.updateProfile(name, s?.user?.avatar ?: "")
                }
                is FailureResult -> toast(UiEvent.Text(res.message))
            }
            setBusy(false)
        }
    }

    /**
     * Busy state is stored in flags.nameVisible; the other three flags are not touched here.
     */
    private fun setBusy(busy: Boolean) { flags.nameVisible = busy }

    class VisibilityFlags {
        var nameVisible by mutableStateOf(false)
        var avatarVisible by mutableStateOf(false)
        var bannerVisible by mutableStateOf(false)
        var footerVisible by mutableStateOf(false)
    }

    val flags = VisibilityFlags()

    /**
     * events has no replay or buffer, so an event emitted while nothing collects it is lost;
     * launching keeps the caller from suspending.
     */
    private fun toast(event: UiEvent) { viewModelScope.launch { events.emit(event) } }
    private fun onLoadFinished() { }
}
