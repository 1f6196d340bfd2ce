/*
 * Renders the message notification preferences page: a scaffold with a back-arrow top bar, and a
 * body wrapped in AppLoadable, which receives the view model's load state, its error text and
 * loadPreferences as the load action. In the loaded content, each preference entry becomes a row
 * showing its scene title, with its current choice as trailing text. Tapping a row stores a
 * ShowPreferenceSelectorDialogState for that scene in the view model's dialogState. After a group
 * spacer, a final row opens the push notification settings through SettingsNavigator.
 */
package settings.notify.ui

import app.route.SettingsNavigator
import appbar.AppCommonTopAppBar
import appbar.NavigationIcon
import app.layout.AppLoadable
import app.layout.AppScaffold
import settings2.SettingItemLayout
import app.ui.spacer.GroupSpacer
import app.theme.AppTheme
import settings.viewmodel.MessageNotifyPreferencesViewModel
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.lifecycle.viewmodel.compose.viewModel
import app.res.StringResources

@Composable
fun MessageNotifyPreferencesPage(
    viewModel: MessageNotifyPreferencesViewModel = viewModel(),
    onBackClicked: () -> Unit,
) {
    // Captured during composition because the click callback runs later, outside composition,
    // where LocalContext cannot be read.
    val context = LocalContext.current
    val preferences = viewModel.preferences.value
    AppScaffold(
        topBar = {
            AppCommonTopAppBar(
                title = stringResource(StringResources.messageNotifyPreferencesTitle),
                navigationIcon = NavigationIcon.BACK,
                onNavigationClick = onBackClicked
            )
        }
    ) {
        AppLoadable(
            state = viewModel.loadState,
            errorWithRetryText = viewModel.errorMessage.value,
            performLoad = { viewModel.loadPreferences() }
        ) {
            // Vertical scrolling keeps every row reachable when the preference list is taller than
            // the screen.
            Column(
                modifier = Modifier
                    .fillMaxWidth()
                    .verticalScroll(rememberScrollState())
            ) {
                // An empty list draws no scene rows, leaving only the spacer and the push settings
                // row.
                preferences.forEach { pref ->
                    SettingItemLayout(
                        text = pref.scene.title,
                        trailing = {
                            Text(
                                text = pref.preferences.title,
                                style = MaterialTheme.typography.body2,
                                color = MaterialTheme.colors.onSurface.copy(alpha = AppTheme.textAlphaOnBackground.secondary)
                            )
                        },
                        onItemClicked = {
                            viewModel.dialogState.value =
                                MessageNotifyPreferencesViewModel.ShowPreferenceSelectorDialogState(
                                    shouldShow = true,
                                    scene = pref.scene,
                                    preferences = pref.preferences
                                )
                        }
                    )
                }
                GroupSpacer()
                // Unlike the page title, this label is a literal string rather than a
                // StringResources entry, with a narrow no-break space after APP.
                SettingItemLayout(
                    text = "APP\u202f推送通知设置",
                    onItemClicked = {
                        SettingsNavigator.openPushNotifySettings(context)
                    }
                )
            }
        }
    }
}
