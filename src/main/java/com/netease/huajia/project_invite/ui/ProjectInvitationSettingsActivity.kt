/*
 * Hosts the Compose screen for project invitation settings, where the view model holds the
 * settings state and does the saving. The save button asks the view model to save, and the view
 * model replies through its event flow, which this activity turns into toasts or into finishing
 * the page, with or without a result. Choosing a custom buyer tag in the dialog opens
 * CustomUserActivity. A true result from it makes the view model refresh its parameters and tags.
 * Back presses and the top bar's navigation click close the page only while the view model reports
 * no changed settings.
 */
package com.netease.huajia.project_invite.ui

import android.content.Intent
import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.viewModels
import androidx.compose.foundation.layout.Column
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import app.alert.AlertActivity
import app.button2.AppButtonLarge as appButtonLarge
import app.common.showToast
import com.netease.huajia.project_invite.vm.ProjectInvitationSettingsViewModel as InvitationSettingsViewModel
import app.invite.ui.ProjectInvitationSettingsComposables
import inviteui.ProjectInvitationSettingsDialog
import app.layout.AppScaffold
import app.nav.ActivityNavigator
import app.nav.BooleanResult
import com.netease.huajia.R.string as TextRes
import app.route.InviteArtistRouter
import app.theme.AppTheme
import app.ui.spacer.FilledWeakSpacer
import appbar.AppCommonTopAppBar
import compose.paddingAllInt as paddingAll
import com.netease.huajia.project_invite.model.CustomBuyerTag
import kotlinx.coroutines.launch
import com.netease.huajia.R.string as StringRes

class ProjectInvitationSettingsActivity : AlertActivity() {
    private val viewModel: InvitationSettingsViewModel by viewModels()
    /**
     * One instance serves as both the launch contract and the result callback when registered in
     * onCreate.
     */
    private val customUserContract by lazy { CustomUserContract() }
    /**
     * Assigned in onCreate, so launchCustomUserPicker must not run before onCreate.
     */
    private lateinit var customUserLauncher: ActivityResultLauncher<CustomUserActivity.CustomUserLaunchArgs>

    inner class CustomUserContract : CustomUserActivity.CustomUserLaunchContract() {
        override fun onActivityResult(result: BooleanResult?) {
            // A null result or a false value leaves the current buyer and custom tags as they are.
            if (result?.value == true) {
                coroutineScope.launch {
                    viewModel.refreshParamsAndUpdateBuyerAndCustomTags(this@ProjectInvitationSettingsActivity)
                }
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Registration happens in onCreate, before the activity is started, as the activity result
        // API needs; launching through a launcher registered later would fail.
        customUserLauncher =
            registerForActivityResult(customUserContract, customUserContract)
        setContent { activityContent() }
    }


    override fun onBackPressed() {
        // When the view model reports changes, the press is consumed without calling super, so the
        // page stays open.
        if (viewModel.hasSettingsChanged()) {
            return
        }
        super.onBackPressed()
    }

    @Composable
    private fun activityContent() {
        AppTheme {
            screenContent()
        }
    }

    @Composable
    private fun screenContent() {
        AppScaffold(
            topBar = { headerContent() },
            bottomBar = { submitButtonContent() },
            content = ProjectInvitationSettingsComposables.innerPaddingLambda,
        )

        // The tag the dialog hands back becomes the arguments for the custom user picker.
        ProjectInvitationSettingsDialog { tag ->
            launchCustomUserPicker(tag)
        }
        EventBlock()
    }

    @Composable
    private fun headerContent() {
        AppCommonTopAppBar(
            title = stringResource(StringRes.invitationSettingsTitle),
            onNavigationClick = { exitIfIdle() },
        )
    }

    @Composable
    private fun submitButtonContent() {
        Column {
            FilledWeakSpacer()
            appButtonLarge(
                text = stringResource(TextRes.save),
                modifier = Modifier.paddingAll(12),
                onClick = { submitInvitation() },
            )
        }
    }

    @Composable
    private fun EventBlock() {
        // Keyed on Unit, so collection starts once when this enters composition and is cancelled
        // when it leaves.
        LaunchedEffect(Unit) {
            viewModel.eventFlow.collect(ViewEventCollector())
        }
    }

    private fun submitInvitation() {
        viewModel.saveSettings(this)
    }

    private fun launchCustomUserPicker(tag: CustomBuyerTag) {
        customUserLauncher.launch(
            CustomUserActivity.CustomUserLaunchArgs(
                tagName = tag.name,
                tagUserCount = tag.buyerCount,
                tagId = tag.id,
                maxUsersPerCustomBuyerTag = viewModel.tagState.maxValue,
            ),
        )
    }

    private inner class ViewEventCollector : kotlinx.coroutines.flow.FlowCollector<InvitationSettingsViewModel.UiEvent> {
        override suspend fun emit(value: InvitationSettingsViewModel.UiEvent) {
            when (value) {
                is InvitationSettingsViewModel.UiEvent.FinishPage -> {
                    // The result must be set before finish() so the caller receives it; otherwise
                    // the page closes without a set result.
                    if (value.shouldSetResult) {
                        finishWithResult()
                    }
                    finish()
                }

                is InvitationSettingsViewModel.UiEvent.ShowToast -> {
                    showToast(value.message)
                }
            }
        }
    }

    private fun finishWithResult() {
        val intent = Intent()
        ActivityNavigator.putResult(
            intent,
            InviteArtistRouter.InvitationSettingsResult(invitationSettings = viewModel.buildCurrentSettings()),
        )
        setResult(RESULT_OK, intent)
    }

    private fun exitIfIdle() {
        // Runs the same changed-settings check as onBackPressed; with changes pending, the
        // coroutine returns and the page stays open.
        coroutineScope.launch {
            if (viewModel.hasSettingsChanged()) {
                return@launch
            }
            finish()
        }
    }
}
