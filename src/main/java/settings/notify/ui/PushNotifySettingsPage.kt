/*
 * Renders the push-notification settings screen as a scaffold with a back-navigating top bar, a
 * load-gated list and a loading dialog tied to the view model's isUpdating flag.
 * PushNotifySettingsViewModel is the single state holder. Its loadState, a setter for it and
 * loadMessageNotifySettings go to AppLoadable, which wraps the list. The list then reads
 * isMessageNotifyEnabled, settingGroups and reminderState. User actions flow back into the view
 * model through modifyNotifySettings or reminderState.isEnabled. They can also go out to the
 * system notification settings or to the caller's preference callback.
 */
package settings.notify.ui

import android.content.Context
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.items
import androidx.compose.material3.Icon
import androidx.compose.material.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.lifecycle.viewmodel.compose.viewModel
import com.netease.huajia.settings.model.PushNotifySettingGroup
import notification.helper.NotificationHelper
import com.netease.huajia.R
import app.text.SpacePadder as TextSpacing
import app.dialog.showLoadingDialog
import app.layout.AppLoadable as AppLoadableStateful
import app.layout.AppScaffold
import app.ui.spacer.GroupSpacer
import app.theme.AppTheme
import appbar.AppCommonTopAppBar
import form.FormNameValueRow
import form.FormSwitchRow as SwitchRow
import settings.res.StringResources
import settings.ui.SettingGroupTitle
import settings.viewmodel.PushNotifySettingsViewModel

@Composable
fun PushNotifySettingPage(
    onBackClicked: () -> Unit,
    onNotifyPreferenceItemClicked: () -> Unit,
    viewModel: PushNotifySettingsViewModel = viewModel()
) {
    // The context is read once here and passed down, because the click lambdas that open system
    // settings run outside composition and cannot read LocalContext themselves.
    val context = androidx.compose.ui.platform.LocalContext.current

    AppScaffold(
        topBar = { PushNotifyTopBar(onBackClicked) },
        content = { padding ->
            PushNotifyContent(viewModel, context, onNotifyPreferenceItemClicked, padding)
        }
    )

    // Runs on every recomposition with the current isUpdating value, so the dialog follows that
    // flag rather than any local state.
    showLoadingDialog(boolean = viewModel.isUpdating)
}

@Composable
private fun PushNotifyTopBar(onBackClicked: () -> Unit) {
    AppCommonTopAppBar(
        title = stringResource(StringResources.push_notify_settings_title),
        onNavigationClick = onBackClicked
    )
}

@Composable
private fun PushNotifyContent(
    viewModel: PushNotifySettingsViewModel,
    context: Context,
    onPreferenceClicked: () -> Unit,
    padding: PaddingValues
) {
    // updateState lets the loadable write its state back into the view model, and performLoad is
    // the load it triggers.
    AppLoadableStateful(
        state = viewModel.loadState,
        errorWithRetryText = viewModel.errorMessage,
        updateState = { viewModel.loadState = it },
        performLoad = { viewModel.loadMessageNotifySettings() }
    ) {
        PushNotifyList(padding, viewModel, context, onPreferenceClicked)
    }
}

@Composable
private fun PushNotifyList(
    padding: PaddingValues,
    viewModel: PushNotifySettingsViewModel,
    context: Context,
    onPreferenceClicked: () -> Unit
) {
    LazyColumn(
        modifier = Modifier
            .fillMaxWidth()
            .padding(padding),
        content = {
            buildSettingsList(viewModel, context, onPreferenceClicked)
        }
    )
}

/**
 * Item order is fixed: the system push block first, then the setting groups, then the preference
 * entry last. When notifications are disabled, the list has exactly two items.
 */
private fun LazyListScope.buildSettingsList(
    viewModel: PushNotifySettingsViewModel,
    context: Context,
    onPreferenceClicked: () -> Unit
) {
    item {
        AppPushNotifyBlockItem(viewModel, context)
    }

    // Groups are skipped entirely while isMessageNotifyEnabled is false, leaving only the prompt
    // row and the preference entry.
    if (viewModel.isMessageNotifyEnabled) {
        viewModel.settingGroups.forEach { settingGroup ->
            val groupTitle = settingGroup.title
            val settings = settingGroup.settings
            item {
                SettingGroupHeader(groupTitle)
            }
            // Each setting becomes one row. A row is a switch unless it is the order-deadline
            // setting with non-null extraInfo.
            items(settings) { setting ->
                // The order deadline setting shows the selected reminder option instead of a switch
                if (setting.id == PushNotifySettingGroup.Setting.SettingID.ORDER_DEADLINE &&
                    setting.extraInfo != null
                ) {
                    val title = setting.title
                    // Falls back to an empty value when no reminder type is chosen or that type
                    // has no title resource.
                    val value = viewModel.reminderState.reminderType?.titleRes?.let { stringResource(it) } ?: ""
                    // Clicking only sets reminderState.isEnabled to true and changes no setting
                    // here; reacting to that flag happens elsewhere.
                    FormNameValueRow(
                        name = title,
                        value = value,
                        onClick = { viewModel.reminderState.isEnabled = true }
                    )
                } else {
                    // checked mirrors setting.opened, and a change is not applied locally but sent
                    // to modifyNotifySettings. The switch therefore only flips once the view
                    // model's settings reflect it.
                    SwitchRow(
                        checked = setting.opened,
                        onSwitchChange = { checked ->
                            viewModel.modifyNotifySettings(groupTitle, setting, checked)
                        },
                        title = setting.title,
                        modifier = Modifier.background(MaterialTheme.colors.surface),
                        contentPadding = PaddingValues(12.dp)
                    )
                }
            }
        }
    }
    item {
        PreferenceSettingsItem(onPreferenceClicked)
    }
}

@Composable
private fun SettingGroupHeader(groupTitle: String) {
    // The spacer precedes each title so consecutive groups are visually separated.
    GroupSpacer()
    SettingGroupTitle(groupTitle)
}

@Composable
private fun PreferenceSettingsItem(onPreferenceClicked: () -> Unit) {
    // This spacer separates the preference entry from whatever item comes before it.
    GroupSpacer()
    FormNameValueRow(
        name = "消息提醒偏好设置",
        value = "",
        onClick = onPreferenceClicked
    )
}

@Composable
private fun AppPushNotifyBlockItem(viewModel: PushNotifySettingsViewModel, context: Context) {
    GroupSpacer()
    // isLightMode receives the enabled flag, so true selects the compact 'on' row.
    AppPushNotifyBlock(
        isLightMode = viewModel.isMessageNotifyEnabled,
        onClick = { openSystemNotificationSettings(context) }
    )
}

@Composable
private fun AppPushNotifyBlock(
    isLightMode: Boolean,
    onClick: () -> Unit
) {
    // Enabled case: a plain name/value row, and the early return skips the larger prompt row
    // below.
    if (isLightMode) {
        FormNameValueRow(
            name = "APP\u202f推送通知",
            value = "已开启",
            onClick = onClick
        )
        return
    }

    // Disabled case: a full-width clickable row with a title, a caption and an arrow. The whole
    // row opens system settings.
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .clickable(onClick = onClick)
            .background(MaterialTheme.colors.surface)
            .padding(horizontal = 12.dp, vertical = 14.dp),
        horizontalArrangement = Arrangement.spacedBy(4.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        // weight(1f) gives the text column all remaining width, pushing the arrow icon to the
        // row's end.
        Column(modifier = Modifier.weight(1f)) {
            Text(
                text = "打开${TextSpacing.padWithNarrowSpaces("APP")}推送通知",
                color = MaterialTheme.colors.onSurface,
                style = AppTheme.text.body2
            )
            Text(
                text = "开启${TextSpacing.padWithNarrowSpaces("APP")}推送，消息获取更及时",
                modifier = Modifier.padding(0.dp, 2.dp, 0.dp, 0.dp),
                color = MaterialTheme.colors.onSurface.copy(alpha = AppTheme.textAlphaOnBackground.secondary),
                style = AppTheme.text.caption
            )
        }
        // The arrow is decorative, so it has no content description.
        Icon(
            painter = painterResource(R.drawable.ic_arrow_right),
            contentDescription = null,
            tint = AppTheme.colors.onSurface.copy(alpha = AppTheme.textAlphaOnBackground.secondary)
        )
    }
}

private fun openSystemNotificationSettings(context: Context) {
    // All opening of system notification settings goes through NotificationHelper.
    NotificationHelper.openNotificationSettings(context)
}
