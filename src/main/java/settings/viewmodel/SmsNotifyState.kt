/*
 * Holds the two SMS notification dialog choices and the selected SmsSwitchState as Compose state.
 * Each option's value is its switch state's id, which links a dialog pick back to a state.
 */
package settings.viewmodel

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import com.netease.huajia.settings_base.model.SmsNotifySetting.SmsSwitchState
import app.dialog.DialogParamData

class SmsNotifyState {
    val options = listOf(
        DialogParamData(
            title = "开启",
            value = SmsSwitchState.OPEN.id,
            desc = "有重要交易信息，将短信通知"
        ),
        DialogParamData(
            title = "关闭",
            value = SmsSwitchState.CLOSE.id,
            desc = "关闭后不再接收任何短信通知"
        )
    )

    /**
     * Stays null until SettingsViewModel loads or updates the setting.
     */
    var selectedType by mutableStateOf<SmsSwitchState?>(null)
    var enabled by mutableStateOf(false)
}
