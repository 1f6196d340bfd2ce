/*
 * Keeps the per-scene message notification settings for a settings screen. loadPreferences fetches
 * them and fills preferences, and updatePreferences sends one scene's new choice. Only when the
 * server accepts it does updatePreferences patch that scene in the local list, instead of
 * reloading.
 */
package settings.viewmodel

import android.content.Context
import androidx.compose.runtime.mutableStateOf
import androidx.lifecycle.ViewModel
import app.common.showToast
import app.loadable.LoadState
import app.network.AlertResult
import app.network.OkResponse
import app.settings.api.SettingsApi
import com.netease.huajia.settings.model.MessageNotifyPreferences
import com.netease.huajia.settings.model.MessageNotifyPreferencesPayload
import com.netease.huajia.settings.model.MessageNotifyScene

class MessageNotifyPreferencesViewModel : ViewModel() {
    val loadState = mutableStateOf(LoadState.LOADING)

    val errorMessage = mutableStateOf("")

    val saving = mutableStateOf(false)

    val preferences = mutableStateOf<List<MessageNotifyPreferencesPayload.Setting>>(listOf())

    val dialogState = mutableStateOf<ShowPreferenceSelectorDialogState?>(null)

    suspend fun loadPreferences() {
        when (val ret = SettingsApi.getMessageNotifyPreferences()) {
            is OkResponse -> {
                // Scenes this client doesn't know about are not shown
                preferences.value =
                    ret.data!!.settings.filterNot { it.scene is MessageNotifyScene.Unknown }
                loadState.value = LoadState.LOADED
            }

            is AlertResult -> {
                errorMessage.value = ret.message
                loadState.value = LoadState.ERROR_CAN_BE_RETRIED
            }
        }
    }

    suspend fun updatePreferences(
        context: Context,
        scene: MessageNotifyScene,
        preferences: MessageNotifyPreferences,
    ) {
        saving.value = true
        when (val ret = SettingsApi.updateMessageNotifyPreferences(scene, preferences)) {
            is OkResponse -> {
                // Entries of other scenes are kept as they are, and every entry whose scene equals
                // the saved one gets a copy with the new preferences; for example, saving scene B
                // in [A, B] yields [A, B'].
                this.preferences.value = this.preferences.value.map {
                    if (it.scene != scene) return@map it
                    it.copy(preferences = preferences)
                }
            }

            is AlertResult -> {
                // On failure the list stays unchanged, so the screen keeps showing the previous
                // choice.
                showToast(context, ret.message)
            }
        }
        // Lowered after either outcome, since it was raised before the request.
        saving.value = false
    }

    /**
     * Carries what a preference selector dialog needs: whether to show it, and the scene with its
     * current preferences.
     */
    data class ShowPreferenceSelectorDialogState(
        val shouldShow: Boolean,
        val scene: MessageNotifyScene,
        val preferences: MessageNotifyPreferences,
    )
}
