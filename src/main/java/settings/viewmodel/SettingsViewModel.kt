/*
 * Keeps the user's SMS notification switch in an SmsNotifyState. Construction starts a fetch from
 * SettingsRepository. updateSmsNotifySetting sends a new state and records it in selectedType only
 * after the request succeeds. Failures are posted to toastEvents, and loadingState stays true
 * while an update runs.
 */
package settings.viewmodel

import androidx.compose.runtime.mutableStateOf
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.netease.huajia.settings_base.model.SmsNotifySetting
import com.netease.huajia.settings_base.model.SmsNotifySetting.SmsSwitchState
import kotlinx.coroutines.channels.BufferOverflow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.launch
import app.network.AlertResult
import app.network.ApiResponse2
import app.network.FailureResult
import app.network.OkResponse
import app.settings2.SettingsRepository
import app.settings.types.SettingType

class SettingsViewModel:ViewModel() {
    /**
     * Plain MutableState read through .value; it is true only while updateSmsNotifySetting has a
     * request in flight.
     */
    val loadingState = mutableStateOf(false)

    val smsOptions = SmsNotifyState()

    private fun loadSmsNotifySetting(){
        viewModelScope.launch {
            when (val result = SettingsRepository.getUserSettings(
                listOf(SettingType.SMS_NOTIFY)
            )) {
                is OkResponse -> {
                    val smsNotifySetting = result.data!!.setting.smsNotifySetting
                    // If the response has no SMS setting, selectedType becomes null and no option
                    // shows as selected.
                    smsOptions.selectedType = smsNotifySetting?.type
                }
                is AlertResult -> {}
            }
        }
    }

    /**
     * A buffer of three plus DROP_OLDEST means emit never suspends; when collectors lag, older
     * toasts are discarded first.
     */
    val toastEvents = MutableSharedFlow<String>(extraBufferCapacity = 3, onBufferOverflow = BufferOverflow.DROP_OLDEST)

    /**
     * Initializers run in textual order, so smsOptions already exists when this load starts.
     */
    init {
        loadSmsNotifySetting()
    }



    private fun emitToast(message: String) {
        viewModelScope.launch {
            toastEvents.emit(message)
        }
    }

    fun updateSmsNotifySetting(settingType: SmsSwitchState){
        loadingState.value = true
        viewModelScope.launch {
            val smsNotifySetting = SmsNotifySetting(settingType)
            when (val result = SettingsRepository.updateUserSettings(
                smsNotifySetting = smsNotifySetting
            )) {
                is ApiResponse2 -> {
                    // The selection changes only after the server accepts it, so a failed update
                    // keeps the previous value.
                    smsOptions.selectedType = settingType
                }

                is FailureResult -> {
                    emitToast(result.message)
                }
            }
            loadingState.value = false
        }

    }

}
