/*
 * Builds the privacy settings screen in Compose: a top bar whose back action finishes the
 * activity, a loadable page that calls the view model's loadSetting and shows its message as the
 * retry text, and a panel of dialogs drawn over it. Each dialog's visibility is a flag in the view
 * model (follows/fans loading, project-recommend saving, general loading), and dismissing a dialog
 * sets its flag back to false. Picks made in a dialog are turned back into typed values and saved
 * in coroutines. After the content is set, onCreate starts fetching the follows/fans visibility.
 */
package com.netease.huajia.settings.ui.privacy

import app.alert.AlertActivity
import android.content.Context
import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.activity.viewModels
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import appbar.AppCommonTopAppBar
import com.netease.huajia.settings_base.model.SettingParam
import app.dialog.showLoadingDialog
import app.dialog.DialogParamData
import app.dialog.ParamSelectDialog
import kotlinx.coroutines.launch
import app.layout.AppLoadable
import app.layout.AppScaffold
import app.nav.ActivityNavigator
import app.nav.UnitArg
import app.options.VisibilityScope
import settings.ui.privacy.PrivacySettingPage
import app.res.StringResources as SettingStrings
import app.theme.AppTheme
import settings.viewmodel.PrivacySettingViewModel
import app.settings.page.FollowsAndFansVisibilityDialog

class PrivacySettingActivity : AlertActivity() {

    companion object {
        fun launch(context: Context) {
            // Opens this screen by its class name and passes UnitArg, so it takes no launch
            // arguments.
            ActivityNavigator.navigate(context, PrivacySettingActivity::class.java.name, UnitArg)
        }
    }

    /**
     * viewModels() ties the view model to this activity, so its state outlives configuration
     * changes while the dialogs and page read it.
     */
    private val viewModel: PrivacySettingViewModel by viewModels()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContent {
            AppTheme {
                AppScaffold(
                    topBar = {
                        AppCommonTopAppBar(
                            title = stringResource(SettingStrings.privacySettingTitle),
                            onNavigationClick = { finish() },
                        )
                    },
                    content = {
                        val message = viewModel.message.value
                        AppLoadable(
                            state = viewModel.loadState,
                            errorWithRetryText = message,
                            performLoad = { viewModel.loadSetting() },
                            content = { PrivacySettingPage(viewModel = viewModel) },
                        )
                    },
                )
                // Called after the scaffold inside AppTheme, so the dialogs draw over the page and
                // use the same theme.
                DialogPanel()
            }
        }
        // Load the current follows/fans visibility once the screen is created
        coroutineScope.launch {
            // Runs on every onCreate, including recreation, so the follows/fans visibility is
            // fetched again each time.
            launch { viewModel.followsFanState.getFollowsFansVisibility() }
        }
    }

    @Composable
    private fun DialogPanel() {
        val coroutineScope = rememberCoroutineScope()
        val context = LocalContext.current
        val followsFan = viewModel.followsFanState
        // remember has no keys, so the option list is built once and reused across recompositions;
        // an option with a null descRes gets a null desc.
        val followsList = remember {
            followsFan.options.map {
                DialogParamData(
                    title = context.getString(it.titleRes),
                    value = it.value,
                    desc = it.descRes?.let { context.getString(it) },
                )
            }
        }
        val visibility = followsFan.visibility.value
        // Keyed on scope, state and context, so the same lambda is kept across recompositions; a
        // null selection is ignored and nothing is saved.
        val updateVisibility = remember(coroutineScope, followsFan, context) {
            { visibility: VisibilityScope? ->
                if (visibility != null) {
                    coroutineScope.launch {
                        followsFan.updateFollowsFansVisibility(
                            context,
                            visibility,
                        )
                    }
                }
            }
        }
        val loadingFollowsFans = followsFan.loading.value
        // The follows/fans dialog is shown while followsFan.loading is true, so clearing that flag
        // is what closes it.
        val dismissFollowsFans = remember(followsFan) {
            {
                followsFan.loading.value = false
            }
        }
        FollowsAndFansVisibilityDialog(
            visibilityOptions = followsList,
            selected = visibility,
            onVisibilityClicked = updateVisibility,
            isShown = loadingFollowsFans,
            setShouldShowToFalse = dismissFollowsFans,
        )
        // Shows the blocking loading dialog for as long as viewModel.loading is true.
        showLoadingDialog(
            boolean = viewModel.loading.value,
        )
        val visibilityState = viewModel.projectRecommendState
        val visibilityList = remember {
            visibilityState.options.map {
                DialogParamData(
                    title = context.getString(it.titleRes),
                    value = it.value,
                    desc = it.descRes?.let { context.getString(it) },
                )
            }
        }
        val updatingVisibility = visibilityState.saving.value
        val dismissVisibility = remember(visibilityState) {
            {
                visibilityState.saving.value = false
            }
        }
        // Maps the first pick to an enum by id. For example, an item whose value is 1 becomes the
        // SwitchValue with id 1 and is saved. An empty list, or an id that no SwitchValue has,
        // launches nothing.
        val updateSetting: (List<DialogParamData>) -> Unit =
            remember(coroutineScope, visibilityState, context) {
                { newVisibility ->
                    newVisibility.firstOrNull()?.value?.toInt()
                        ?.let { id -> SettingParam.SwitchValue.values().firstOrNull { it.id == id } }
                        ?.let { value ->
                            coroutineScope.launch {
                                visibilityState.updateSetting(
                                    value,
                                    context,
                                )
                            }
                        }
                }
            }
        ParamSelectDialog(
            show = updatingVisibility,
            title = null,
            commissionState = null,
            // Only the option matching the current selection is preselected
            selectedParamList = visibilityList.filter {
                // The current selection is read again for each item. When it is null, nothing is
                // preselected.
                val selected = visibilityState.selectedOption.value
                selected != null && it.value.toInt() == selected.id
            },
            multiSelect = false,
            paramList = visibilityList,
            setShouldShowToFalse = dismissVisibility,
            onSelectedListAlt = updateSetting,
        )
    }
}
