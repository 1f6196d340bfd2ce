/*
 * Builds the settings screen as a Compose UI: a scrollable column of grouped entries for account,
 * general and about, each of which either opens another screen through a navigator or router, or
 * flips a local boolean state that shows a dialog. The dialogs are composed after the scaffold
 * inside the same AppTheme block, so they render over the list and read the same remembered states
 * the entries write. SMS notification state lives in the view model's smsOptions, which both the
 * list entry and the selection dialog read and write. Click reports for two entries run in
 * coroutines launched from a composition-scoped coroutine scope.
 */
package app.settings.page

import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.lifecycle.viewmodel.compose.viewModel
import app.settings.gridtype.ChooseGridTypeDialog
import app.interaction.rememberThrottledClick
import app.nav.ActivityNavigator
import app.nav.UnitArg
import com.netease.huajia.settings_base.model.SmsNotifySetting
import com.netease.huajia.R as CommonR
import dialog.BasicAlertDialog
import app.dialog.showLoadingDialog as LoadingDialog
import app.dialog.ParamSelectDialog
import app.repository2.LoginManager
import app.repository2.ConfigRepository
import app.ui.divider.ListDivider as SectionDivider
import feature.DeveloperOptions
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import settings2.SettingItemLayout
import router.AddressRouter
import router.CacheRouter
import app.route.FeedbackNavigator
import app.route.AuthRouter
import router.SettingsRouter
import app.route.SettingsNavigator
import app.route.WebNavigator
import app.layout.AppScaffold
import settings.ui.SettingGroupTitle as SectionHeader
import com.netease.huajia.R
import settings.viewmodel.SettingsViewModel
import app.theme.AppTheme
import appbar.AppCommonTopAppBar
import appbar.NavigationIcon
import app.reporting.EventReporter as LoghubReporter
import app.reporting.TrackingEvent.AppSettingsEventId
import app.network.PathProvider

/**
 * Full-width centered logout text on the surface color; the click handler is wrapped by
 * rememberThrottledClick before being handed to clickable, so taps reach onClick only through that
 * wrapper.
 */
@Composable
private fun LogoutButton(onClick: () -> Unit) {
    Text(
        text = stringResource(R.string.settings_logout),
        modifier = Modifier
            .fillMaxWidth()
            .background(color = MaterialTheme.colors.surface)
            .clickable(onClick = rememberThrottledClick { onClick() })
            .padding(horizontal = 0.dp, vertical = 16.dp),
        color = MaterialTheme.colors.onSurface,
        textAlign = TextAlign.Center,
        style = AppTheme.text.button
    )
}

/**
 * Composes the settings list and its dialogs; onBackPressed serves both the top bar back icon and
 * the step after a confirmed logout, so the caller that supplies it decides where the user lands
 * after logging out.
 */
@Composable
fun SettingsPage(
    viewModel: SettingsViewModel = viewModel(),
    onBackPressed: () -> Unit
) {
    val context = LocalContext.current
    // Tied to this composition, so coroutines launched here, including the delayed click reports,
    // are cancelled when the page leaves composition.
    val coroutineScope = rememberCoroutineScope()
    // Controls the logout confirmation dialog: set by the logout button, cleared on dismiss or
    // confirm.
    val showPolicyDialog = remember { mutableStateOf(false) }
    // Controls the contact-service dialog opened from the about section.
    val showOptionDialog = remember { mutableStateOf(false) }
    // Controls ChooseGridTypeDialog, opened from the showcase card size entry.
    val showWarnDialog = remember { mutableStateOf(false) }

    AppTheme {
        AppScaffold(topBar = {
            AppCommonTopAppBar(
                title = stringResource(R.string.settings_title),
                navigationIcon = NavigationIcon.BACK,
                onNavigationClick = onBackPressed
            )
        }, content = {
            Column(
                modifier = Modifier
                    .fillMaxWidth()
                    .verticalScroll(rememberScrollState()),
            ) {
                SectionHeader(stringResource(R.string.settings_section_account))
                SettingItemLayout(text = stringResource(R.string.settings_account_security)) {
                    SettingsNavigator.openAccountSecurity(context)
                }
                SettingItemLayout(text = stringResource(R.string.settings_real_name_auth)) {
                    AuthRouter.startAuth(context, AuthRouter.AuthType.REAL_NAME_AUTH)
                }
                SettingItemLayout(text = stringResource(R.string.settings_address)) {
                    AddressRouter.openAddressList(context)
                }
                SettingItemLayout(text = stringResource(R.string.settings_blocked_users)) {
                    SettingsNavigator.openBlockedUsers(context)
                }
                SettingItemLayout(text = stringResource(R.string.settings_privacy)) {
                    // The target activity is given as a fully qualified class name string with
                    // UnitArg, so renaming or moving that activity has to be mirrored in this
                    // string.
                    ActivityNavigator.navigate(context, "com.netease.huajia.settings.ui.privacy.PrivacySettingActivity", UnitArg)
                }

                SectionDivider()

                SectionHeader(stringResource(R.string.settings_section_general))
                SettingItemLayout(text = stringResource(R.string.settings_notification)) {
                    SettingsNavigator.openPushNotifySettings(context)
                }
                // The trailing label shows the current SMS state only when selectedType is
                // non-null; the when covers OPEN and CLOSE with no else branch, so adding a
                // SmsSwitchState value requires a new branch here. Clicking sets
                // smsOptions.enabled, which is the show flag of the ParamSelectDialog below.
                SettingItemLayout(text = "短信通知", trailing = {
                    viewModel.smsOptions.selectedType?.let { smsNotifySetting ->
                        Text(
                            text = when (smsNotifySetting) {
                                SmsNotifySetting.SmsSwitchState.OPEN -> "已开启"
                                SmsNotifySetting.SmsSwitchState.CLOSE -> "已关闭"
                            },
                            color = MaterialTheme.colors.onSurface.copy(alpha = AppTheme.textAlphaOnBackground.secondary),
                            style = MaterialTheme.typography.body2
                        )
                    }
                }) { viewModel.smsOptions.enabled = true }
                SettingItemLayout(text = stringResource(R.string.settings_showcase_card_size)) {
                    // Opening the dialog and scheduling the report are independent; the report
                    // coroutine runs whether or not anything is chosen in the dialog.
                    showWarnDialog.value = true
                    coroutineScope.launch { logSettingClicked("橱窗商品卡片大小") }
                }
                // Checked on each composition; the developer options entry, marked by a 6 dp red
                // dot, appears only while DeveloperOptions.isEnabled() returns true.
                if (DeveloperOptions.isEnabled()) {
                    SettingItemLayout(
                        text = stringResource(R.string.settings_developer_options),
                        trailing = {
                            // Small red dot marking the entry
                            Box(
                                modifier = Modifier
                                    .size(6.dp)
                                    .background(color = Color.Red, shape = CircleShape)
                            )
                        }
                    ) {
                        SettingsRouter.openDeveloperOptions(context)
                    }
                }
                SettingItemLayout(text = stringResource(R.string.settings_cache)) {
                    CacheRouter.openCacheSettings(context)
                }

                SectionDivider()

                SectionHeader(stringResource(R.string.settings_section_about))
                SettingItemLayout(text = stringResource(R.string.settings_feedback)) {
                    FeedbackNavigator.openList(context)
                }
                SettingItemLayout(text = stringResource(R.string.settings_contact_service)) {
                    showOptionDialog.value = true
                }
                SettingItemLayout(text = stringResource(R.string.settings_user_agreement)) {
                    // The URL is read from the loaded app config at click time, not at
                    // composition.
                    WebNavigator.open(context, ConfigRepository.appConfig.config.agreement.licenseAgreementUrl)
                }
                SettingItemLayout(text = stringResource(R.string.settings_privacy_info_list)) {
                    // The path is resolved through PathProvider; the title is read with
                    // context.getString because this click lambda is not composable and cannot
                    // call stringResource.
                    WebNavigator.open(
                        context = context,
                        url = PathProvider.instance.resolveH5Url("/wv/privacy/list"),
                        title = context.getString(R.string.settings_privacy_info_list),
                    )
                }
                SettingItemLayout(text = stringResource(R.string.settings_privacy_policy)) {
                    // Opens the privacy policy with sharing turned off; unlike the privacy list
                    // entry, no title is passed.
                    WebNavigator.open(
                        context = context,
                        url = ConfigRepository.appConfig.config.agreement.privacyPolicyUrl,
                        needShare = false,
                    )
                }
                SettingItemLayout(text = stringResource(R.string.settings_about_us)) {
                    SettingsNavigator.openAboutUs(context)
                    coroutineScope.launch { logSettingClicked("关于我们") }
                }

                SectionDivider()

                // The logout button is composed only when LoginManager does not report a
                // logged-out state.
                if (!LoginManager.isLoggedOut) {
                    LogoutButton { showPolicyDialog.value = true }
                }
            }
        })

        if (showPolicyDialog.value) {
            // On confirm, logout runs first, then the dialog state is cleared, then onBackPressed
            // leaves the page; dismissing only clears the state.
            BasicAlertDialog(
                title = stringResource(R.string.settings_logout_confirm_message),
                confirmText = stringResource(CommonR.string.common_confirm),
                cancelText = stringResource(CommonR.string.common_cancel),
                onDismissRequest = { showPolicyDialog.value = false },
                onConfirm = {
                    LoginManager.logout()
                    showPolicyDialog.value = false
                    onBackPressed()
                }
            )
        }

        if (showOptionDialog.value) {
            // Informational only: confirm and dismiss both just close it.
            BasicAlertDialog(
                title = "客服邮箱：\n    support@help.example",
                confirmText = stringResource(CommonR.string.common_got_it),
                onDismissRequest = { showOptionDialog.value = false },
                onConfirm = { showOptionDialog.value = false }
            )
        }

        // Always composed; visibility is passed as the first argument, and the callback resets
        // showWarnDialog so the next tap can reopen it.
        ChooseGridTypeDialog(showWarnDialog.value) {
            showWarnDialog.value = false
        }

        // Each option's value is matched against SmsSwitchState ids, and the option whose mapped
        // state equals selectedType is preselected; with selectedType OPEN, the option whose value
        // equals OPEN.id is chosen. If no option matches, listOfNotNull yields an empty
        // preselection. An option whose value matches no state maps to null and therefore equals a
        // null selectedType.
        viewModel.smsOptions.let {
            // The option whose status matches the current setting is preselected
            val selected = it.options.firstOrNull { option ->
                SmsNotifySetting.SmsSwitchState.values().firstOrNull { setting ->
                    setting.id == option.value
                } == it.selectedType
            }
            // show follows smsOptions.enabled, and closing sets it back to false. On a pick, the
            // first selected value is mapped to a SmsSwitchState; an empty selection, an unknown
            // id or the state already in effect returns early, so updateSmsNotifySetting runs only
            // for a real change. For example, with OPEN current, a pick of CLOSE.id calls it with
            // CLOSE.
            ParamSelectDialog(
                show = it.enabled,
                title = "短信通知",
                paramList = it.options,
                selectedParamList = listOfNotNull(selected),
                setShouldShowToFalse = {
                    it.enabled = false
                },
                onSelectedListAlt = { selectedList ->
                    val selectedTypeId = selectedList.firstOrNull()?.value ?: return@ParamSelectDialog
                    val settingType = SmsNotifySetting.SmsSwitchState.values().firstOrNull { setting ->
                        setting.id == selectedTypeId
                    } ?: return@ParamSelectDialog
                    if (settingType == it.selectedType) return@ParamSelectDialog
                    viewModel.updateSmsNotifySetting(settingType)
                },
            )
        }

        // Reads the view model's loadingState on every composition so the loading dialog follows
        // its value.
        LoadingDialog(viewModel.loadingState.value)
    }
}

// Reports the click after a delay of five seconds
private suspend fun logSettingClicked(settingsName: String) {
    // Suspends only the launched coroutine, so the click handler has already returned and
    // navigation has started before the report is sent; if coroutineScope is cancelled during the
    // wait, the report is never sent.
    delay(5000L)
    // Each report carries the click event id and the setting's name under the settings_name key.
    LoghubReporter.report(
        AppSettingsEventId.SETTING_ITEM_CLICK_EVENT,
        params = mapOf("settings_name" to settingsName)
    )
}
