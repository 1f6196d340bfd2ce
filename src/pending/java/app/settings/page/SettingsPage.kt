package app.settings.page

import androidx.compose.material.MaterialTheme
import V.e4_2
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
import cardsize.CardSizeDialog
import click.rememberThrottledClick
import com.netease.huajia.settings.ui.privacy.PrivacySettingActivity
import com.netease.huajia.settings_base.model.SmsNotifySetting
import commonres.R as CommonR
import components.CommonDialog
import components.LoadingDialog
import components.SelectionBottomSheet
import core.AccountManager
import core.RemoteConfig
import divider.SectionDivider
import feature.DeveloperOptions
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import listitem.SettingItem
import reporting.report
import router.AddressRouter
import router.CacheRouter
import router.FeedbackRouter
import router.SettingsRouter
import router.WebRouter
import app.layout.AppScaffold
import section.SectionHeader
import settingsres.R
import settings.viewmodel.SettingsViewModel
import app.theme.AppTheme
import theme.ThemeTokens
import topbar.BackType
import topbar.TopBar
import tracking.LoghubReporter
import tracking.TrackEvents.AppSettingsEventId
import web.WebHosts

@Composable
private fun LogoutButton(onClick: () -> Unit) {
    // The click is wrapped in rememberThrottledClick, so rapid repeated taps do not each open the
    // logout confirmation.
    e4_2.j(
        text = stringResource(R.string.settings_logout),
        modifier = Modifier
            .fillMaxWidth()
            .background(color = MaterialTheme.a.n)
            .clickable(onClick = rememberThrottledClick { onClick() })
            .padding(horizontal = 0.dp, vertical = 16.dp),
        color = MaterialTheme.a.i,
        textAlign = TextAlign.Center,
        style = ThemeTokens.textStyles.button
    )
}

@Composable
fun SettingsPage(
    viewModel: SettingsViewModel = viewModel(),
    onBackPressed: () -> Unit
) {
    // The context is captured once per composition and reused by every row's click handler for
    // routing and string lookup.
    val context = LocalContext.current
    // This scope is tied to the composition, so a delayed click report still waiting when the page
    // leaves composition is cancelled and never sent.
    val coroutineScope = rememberCoroutineScope()
    val showPolicyDialog = remember { mutableStateOf(false) }
    val showOptionDialog = remember { mutableStateOf(false) }
    val showWarnDialog = remember { mutableStateOf(false) }

    // The page is forced into the light theme regardless of the system setting.
    AppTheme(darkTheme = false) {
        AppScaffold(topBar = {
            TopBar(
                title = stringResource(R.string.settings_title),
                backType = BackType.BACK,
                onBackClick = onBackPressed
            )
        }, content = {
            Column(
                modifier = Modifier
                    .fillMaxWidth()
                    .verticalScroll(rememberScrollState()),
            ) {
                SectionHeader(stringResource(R.string.settings_section_account))
                SettingItem(title = stringResource(R.string.settings_account_security)) {
                    SettingsRouter.openAccountSecurity(context)
                }
                SettingItem(title = stringResource(R.string.settings_real_name_auth)) {
                    SettingsRouter.openRealNameAuth(context)
                }
                SettingItem(title = stringResource(R.string.settings_address)) {
                    AddressRouter.openAddressList(context)
                }
                SettingItem(title = stringResource(R.string.settings_blocked_users)) {
                    SettingsRouter.openBlockedUsers(context)
                }
                SettingItem(title = stringResource(R.string.settings_privacy)) {
                    PrivacySettingActivity.start(context)
                }

                SectionDivider()

                SectionHeader(stringResource(R.string.settings_section_general))
                SettingItem(title = stringResource(R.string.settings_notification)) {
                    SettingsRouter.openNotificationSettings(context)
                }
                // The trailing status text appears only once smsOptions.selectedType is non-null;
                // until then the row shows no status.
                SettingItem(title = "短信通知", trailingContent = {
                    viewModel.smsOptions.selectedType?.let { smsNotifySetting ->
                        e4_2.j(
                            text = when (smsNotifySetting) {
                                SmsNotifySetting.Status.OPEN -> "已开启"
                                SmsNotifySetting.Status.CLOSE -> "已关闭"
                            },
                            color = MaterialTheme.a.i.copy(alpha = ThemeTokens.alphas.secondary),
                            style = MaterialTheme.c.b
                        )
                    }
                }) { viewModel.smsOptions.setEnabled(true) }
                SettingItem(title = stringResource(R.string.settings_showcase_card_size)) {
                    showWarnDialog.value = true
                    // The dialog is shown first; the report runs in its own coroutine and does not
                    // hold up the click.
                    coroutineScope.launch { logSettingClicked("橱窗商品卡片大小") }
                }
                // The developer options row is composed only while DeveloperOptions.isEnabled()
                // returns true, checked on each recomposition.
                if (DeveloperOptions.isEnabled()) {
                    SettingItem(
                        title = stringResource(R.string.settings_developer_options),
                        trailingContent = {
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
                SettingItem(title = stringResource(R.string.settings_cache)) {
                    CacheRouter.openCacheSettings(context)
                }

                SectionDivider()

                SectionHeader(stringResource(R.string.settings_section_about))
                SettingItem(title = stringResource(R.string.settings_feedback)) {
                    FeedbackRouter.openFeedback(context)
                }
                SettingItem(title = stringResource(R.string.settings_contact_service)) {
                    showOptionDialog.value = true
                }
                SettingItem(title = stringResource(R.string.settings_user_agreement)) {
                    SettingsRouter.openUserAgreement(context)
                }
                SettingItem(title = stringResource(R.string.settings_privacy_info_list)) {
                    // The path is resolved against the host returned by WebHosts.current() at
                    // click time, not at composition.
                    WebRouter.open(
                        context = context,
                        url = WebHosts.current().resolve("/wv/privacy/list"),
                        title = context.getString(R.string.settings_privacy_info_list),
                    )
                }
                SettingItem(title = stringResource(R.string.settings_privacy_policy)) {
                    // The URL is read from RemoteConfig on each click, so a changed config applies
                    // without recomposing; sharing is off and no login is required to view it.
                    WebRouter.open(
                        context = context,
                        url = RemoteConfig.config.app.links.privacyPolicyUrl,
                        showShareButton = false,
                        requireLogin = false,
                    )
                }
                SettingItem(title = stringResource(R.string.settings_about_us)) {
                    SettingsRouter.openAboutUs(context)
                    // Navigation happens immediately, and the report follows five seconds later,
                    // so leaving this page before then cancels it.
                    coroutineScope.launch { logSettingClicked("关于我们") }
                }

                SectionDivider()

                // Guests get no logout button, so the logout confirmation can only be opened for a
                // non-guest account.
                if (!AccountManager.isGuest()) {
                    LogoutButton { showPolicyDialog.value = true }
                }
            }
        })

        if (showPolicyDialog.value) {
            CommonDialog(
                message = stringResource(R.string.settings_logout_confirm_message),
                confirmText = stringResource(CommonR.string.common_confirm),
                cancelText = stringResource(CommonR.string.common_cancel),
                onDismiss = { showPolicyDialog.value = false },
                confirmCallback = {
                    AccountManager.setLoggedIn(false)
                    showPolicyDialog.value = false
                    onBackPressed()
                }
            )
        }

        if (showOptionDialog.value) {
            CommonDialog(
                message = "客服邮箱：\n    support@help.example",
                confirmText = stringResource(CommonR.string.common_got_it),
                onDismiss = { showOptionDialog.value = false },
                confirmCallback = { showOptionDialog.value = false }
            )
        }

        // The dialog takes the flag as a parameter rather than being wrapped in an if, so it
        // decides its own visibility; its callback clears the flag.
        CardSizeDialog(showWarnDialog.value) {
            showWarnDialog.value = false
        }

        // The sheet is always composed; its visibility follows smsOptions.enabled, which the SMS
        // row sets to true and onDismiss sets back to false.
        viewModel.smsOptions.let {
            // The option whose status matches the current setting is preselected
            val selected = it.options.firstOrNull { option ->
                SmsNotifySetting.Status.values().firstOrNull { setting ->
                    setting.id == option.id
                } == it.selectedType
            }
            SelectionBottomSheet(
                show = it.enabled,
                hintText = "短信通知",
                buttonList = it.options,
                selectedButton = listOfNotNull(selected),
                onDismiss = {
                    it.setEnabled(false)
                },
                onSubmit = { selectedList ->
                    val selectedTypeId = selectedList.firstOrNull()?.id ?: return@SelectionBottomSheet
                    val settingType = SmsNotifySetting.Status.values().firstOrNull { setting ->
                        setting.id == selectedTypeId
                    } ?: return@SelectionBottomSheet
                    if (settingType == it.selectedType) return@SelectionBottomSheet
                    viewModel.updateSmsNotifySetting(settingType)
                },
            )
        }

        // The loading overlay follows viewModel.loadingState, which this page never sets itself.
        LoadingDialog(viewModel.loadingState.value)
    }
}

// Reports the click after a delay of five seconds
private suspend fun logSettingClicked(settingsName: String) {
    delay(5000L)
    LoghubReporter.report(
        AppSettingsEventId.SETTING_ITEM_CLICK_EVENT,
        mapOf("settings_name" to settingsName)
    )
}
