/*
 * Shows the push notification settings screen and lays a reminder-setting dialog over it. The
 * activity reads and writes reminder state held by PushNotifySettingsViewModel. In the option
 * dialog, some choices save straight away through modifyNotifySettings, while the custom choice
 * opens an hour picker that saves only when confirmed. Toast messages sent by the view model are
 * collected in lifecycleScope and shown, and each resume re-reads whether system notifications are
 * allowed.
 */
package com.netease.huajia.settings.ui.notify

import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.activity.viewModels
import androidx.compose.runtime.Composable
import androidx.compose.foundation.layout.Box
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.lifecycle.lifecycleScope
import app.alert.AlertActivity
import app.dialog.DialogParamData
import app.options.SortOrderOption
import app.route.SettingsNavigator
import app.theme.AppTheme
import app.common.showToast
import notification.helper.NotificationHelper
import settings.notify.ui.CustomReminderTimePickerDialog
import settings.notify.ui.PushNotifySelectorDialog
import settings.notify.ui.PushNotifySettingPage
import settings.res.StringResources
import settings.viewmodel.PushNotifySettingsViewModel
import kotlinx.coroutines.launch

class PushNotifySettingsActivity : AlertActivity() {
    /**
     * viewModels() ties the view model to this activity, so reminder state outlives recreation
     * such as rotation.
     */
    private val viewModel: PushNotifySettingsViewModel by viewModels()

    /**
     * Draws two dialogs from reminderState flags: isEnabled shows the option selector and isCustom
     * shows the hour picker. Each dismiss callback clears its own flag so that dialog hides again.
     */
    @Composable
    private fun DeadlineOrderSettingDialog() {
        val context = LocalContext.current

        val reminderState = this.viewModel.reminderState
        // 自定义时间选择器
        CustomReminderTimePickerDialog(
            show = reminderState.isCustom,
            setShouldShowToFalse = {
                reminderState.isCustom = false
            },
            maxValue = reminderState.setting?.extraInfo?.maxRemindHour ?: 0,
            initialValue = reminderState.reminderTime ?: reminderState.setting?.extraInfo?.defaultRemindHour,
            onConfirm = {
                reminderState.isCustom = false
                this.viewModel.modifyNotifySettings(
                    groupTitle = reminderState.remark!!,
                    setting = reminderState.setting!!,
                    toOpen = true,
                    reminderTime = it
                )
            }
        )

        // 提醒设定选项
        val options = reminderState.reminderOptions.map {
            // Only the CUSTOM option gets a description, and only once an hour is stored. For
            // example, a stored reminderTime of 3 is passed as "3" into the resource string. Only
            // SYSTEM_SUGGESTED gets the bubble tip.
            DialogParamData(
                title = context.getString(it.titleRes),
                value = it.id,
                desc = if (it == SortOrderOption.CUSTOM) reminderState.reminderTime?.let { hour -> stringResource(
                    StringResources.customRemindHourDesc, hour.toString()
                ) } else null,
                bubbleTip = if (it == SortOrderOption.SYSTEM_SUGGESTED) reminderState.setting?.extraInfo?.systemSuggestedRemindTip else null
            )
        }
        PushNotifySelectorDialog(
            show = reminderState.isEnabled,
            setShouldShowToFalse = {
                reminderState.isEnabled = false
            },
            paramList = options,
            selectedValue = options.find {
                // The current choice is matched by id, so a null reminderType leaves no option
                // preselected.
                it.value == viewModel.reminderState.reminderType?.id
            },
            onSelectedParam = {
                when (reminderState.reminderOptions.find { o ->
                    o.id == it.firstOrNull()?.value
                }) {
                    // NONE saves with toOpen false, which turns the reminder off. remark and
                    // setting are force-unwrapped, so both must be set before the selector can be
                    // used.
                    SortOrderOption.NONE -> viewModel.modifyNotifySettings(
                        groupTitle = reminderState.remark!!,
                        setting = reminderState.setting!!,
                        toOpen = false,
                    )
                    // Nothing is saved here; the picker's onConfirm later saves with toOpen true
                    // and the chosen hour.
                    SortOrderOption.CUSTOM -> {
                        reminderState.isCustom = true
                    }
                    // No reminderTime is passed, so the hour is left to the view model and the
                    // setting.
                    SortOrderOption.SYSTEM_SUGGESTED -> viewModel.modifyNotifySettings(
                        groupTitle = reminderState.remark!!,
                        setting = reminderState.setting!!,
                        toOpen = true,
                    )
                    // An empty selection, or a value that matches no option, does nothing.
                    null -> {}
                }
            }
        )
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        this.setContent {
            AppTheme {
                Box(
                    modifier = Modifier
                ) {
                    PushNotifySettingPage(
                        onBackClicked = {
                            onBackPressed()
                        },
                        onNotifyPreferenceItemClicked = {
                            SettingsNavigator.openMessageNotifyPreferences(this@PushNotifySettingsActivity)
                        }
                    )
                    // 提醒设定
                    DeadlineOrderSettingDialog()
                }
            }
        }
        // Runs until the activity's lifecycle scope is cancelled, showing each message as it
        // arrives.
        lifecycleScope.launch {
            viewModel.toastEvents.collect { message ->
                showToast(this@PushNotifySettingsActivity, message)
            }
        }
    }


    override fun onResume() {
        super.onResume()
        // Re-checked on every resume so a permission changed in system settings shows once the
        // user returns.
        viewModel.isMessageNotifyEnabled = NotificationHelper.areNotificationsEnabled(self())
    }
}
