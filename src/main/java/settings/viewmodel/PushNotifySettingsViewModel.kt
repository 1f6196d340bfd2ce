/*
 * Loads push notification setting groups from SettingsApi into a Compose list, and mirrors the
 * order-deadline reminder setting into a separate ReminderState. loadMessageNotifySettings is a
 * suspend function, so the caller supplies the coroutine. On success it replaces the whole list
 * and feeds any ORDER_DEADLINE setting to ReminderState; an AlertResult instead sets errorMessage
 * and a retryable error state. modifyNotifySettings runs in viewModelScope and keeps isUpdating
 * true while one setting change is sent. On success it updates ReminderState for the deadline
 * setting and rebuilds the affected group, and result messages reach the UI through toastEvents.
 */
package settings.viewmodel

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.settings.api.SettingsApi
import com.netease.huajia.settings.model.PushNotifySettingGroup
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.launch
import app.loadable.LoadState
import app.network.AlertResult
import app.network.ApiResponse2
import app.network.FailureResult
import app.network.OkResponse
import app.options.SortOrderOption

class PushNotifySettingsViewModel:ViewModel() {

    /**
     * Snapshot list observed by the UI; its contents are only ever replaced wholesale, by clear
     * followed by addAll.
     */
    var settingGroups = mutableStateListOf<PushNotifySettingGroup>()
        private set

    /**
     * Created without replay or buffer, so a message emitted while nothing collects is not
     * delivered later.
     */
    val toastEvents = MutableSharedFlow<String>()

    /**
     * Starts as LOADING so the screen shows progress before the first load finishes.
     */
    var loadState by mutableStateOf(LoadState.LOADING)

    var errorMessage by mutableStateOf("")

    var isUpdating by mutableStateOf(false)

    var isMessageNotifyEnabled by mutableStateOf(false)

    var reminderState = ReminderState()
        private set

    /**
     * emit is a suspend call, so it is launched here to let non-suspend code post a toast.
     */
    private fun emitToast(message: String) {
        viewModelScope.launch{
            toastEvents.emit(message)
        }
    }

    suspend fun loadMessageNotifySettings() {
        when (val response = SettingsApi.getPushNotifySettings()) {
            is OkResponse -> {
                settingGroups.clear()
                // Assumes an OkResponse carries data; a null data throws here.
                settingGroups.addAll(response.data!!.settingGroups)
                response.data?.settingGroups?.forEach { settingGroup ->
                    for (setting in settingGroup.settings) {
                        // If several groups hold an ORDER_DEADLINE setting, the last one visited
                        // decides the reminder state and remark.
                        if (setting.id == PushNotifySettingGroup.Setting.SettingID.ORDER_DEADLINE) {
                            reminderState.applySetting(setting)
                            // The remark comes from the enclosing group's title, not from the
                            // setting itself.
                            reminderState.remark = settingGroup.title
                        }

                    }
                }
                loadState = LoadState.LOADED
            }

            is AlertResult -> {
                errorMessage = response.message
                loadState = LoadState.ERROR_CAN_BE_RETRIED
            }
        }
    }

    fun modifyNotifySettings(
        groupTitle: String,
        setting: PushNotifySettingGroup.Setting,
        toOpen: Boolean,
        reminderTime: Int? = null
    ) {
        // Set before launching so the UI can block input at once; it is reset only after the
        // response has been handled.
        isUpdating = true
        viewModelScope.launch {

            // Only the order-deadline setting sends a reminder hour; every other setting sends
            // null extra info.
            val extraInfo = if (setting.id == PushNotifySettingGroup.Setting.SettingID.ORDER_DEADLINE){
                PushNotifySettingGroup.ExtraInfo(reminderTime)
            }else{
                null
            }
            when (val response = SettingsApi.updatePushNotifySetting(
                settingId = setting.id, toOpen = toOpen, extraInfo = extraInfo
            )) {
                is ApiResponse2 -> {
                    emitToast("设置成功")
                    if (setting.id == PushNotifySettingGroup.Setting.SettingID.ORDER_DEADLINE){
                        // If setting.extraInfo is null, the safe-call copy stays null and the new
                        // hour is not kept. For example, opening with reminderTime 8 then yields
                        // SYSTEM_SUGGESTED instead of CUSTOM.
                        reminderState.applySetting(
                            setting.copy(
                                opened = toOpen,
                                extraInfo = setting.extraInfo?.copy(
                                    currentRemindHour = reminderTime
                                )
                            )
                        )
                    }
                    // Rebuild the groups, replacing the changed setting inside the matching group
                    val updatedGroups = settingGroups.toList().map { group ->
                        if (group.title == groupTitle) {
                            val updatedSettings = group.settings.toMutableList()
                            val index = updatedSettings.indexOfFirst { it.id == setting.id }
                            if (index != -1) {
                                // Only the opened flag changes in the list entry, and extraInfo
                                // keeps its old value; if no setting with this id is found, the
                                // group is copied unchanged.
                                updatedSettings[index] = setting.copy(opened = toOpen)
                            }
                            group.copy(settings = updatedSettings)
                        } else {
                            group
                        }
                    }
                    // Clearing and re-adding makes the observed list pick up the rebuilt group.
                    settingGroups.clear()
                    settingGroups.addAll(updatedGroups)
                }



                is FailureResult -> {
                    emitToast(response.message)
                }
            }
            isUpdating = false
        }

    }



    /**
     * Compose state backs the fields the reminder UI observes; remark and setting are plain
     * fields, so changing them alone triggers no recomposition.
     */
    class ReminderState{
        var remark: String? = null
        var reminderTime by mutableStateOf<Int?>(null)
        var reminderType by mutableStateOf<SortOrderOption?>(null)
            private set
        var isEnabled by mutableStateOf(false)
        var isCustom by mutableStateOf(false)
        var setting: PushNotifySettingGroup.Setting? = null
            private set

        /**
         * reminderTime is assigned first because the when reads it. A closed setting gives NONE,
         * an open one with no hour gives SYSTEM_SUGGESTED, and an open one with hour 20 gives
         * CUSTOM.
         */
        fun applySetting(settingInfo: PushNotifySettingGroup.Setting){
            this.reminderTime = settingInfo.extraInfo?.currentRemindHour
            setting = settingInfo
            reminderType = when {
                !settingInfo.opened -> SortOrderOption.NONE
                reminderTime == null -> SortOrderOption.SYSTEM_SUGGESTED
                else -> SortOrderOption.CUSTOM
            }
        }

        /**
         * Lists the same three values applySetting can choose, in display order.
         */
        val reminderOptions = listOf(
            SortOrderOption.NONE,
            SortOrderOption.SYSTEM_SUGGESTED,
            SortOrderOption.CUSTOM
        )
    }
}
