/*
 * Shows the blocked-users screen inside a themed scaffold whose top-bar navigation action finishes
 * the activity. BlockedUsersViewModel holds all screen state: AppLoadableStateful reads pageState
 * and errorMessage, writes state changes back into pageState, and calls loadBlockedUsers to load,
 * wrapping blockedUsersPage as its content. BusyEffect receives the view model's busy value and
 * calls unblockUser through its callback.
 */
package com.netease.huajia.settings.ui.block

import app.alert.AlertActivity
import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.activity.viewModels
import androidx.compose.ui.res.stringResource
import appbar.AppCommonTopAppBar
import app.blockui.UnblockConfirmDialog as BusyEffect
import blockedusers.BlockedUsersPage as blockedUsersPage
import app.layout.AppLoadable as AppLoadableStateful
import app.layout.AppScaffold
import com.netease.huajia.R
import app.theme.AppTheme
import settings.viewmodel.BlockedUsersViewModel

class BlockedUsersActivity : AlertActivity() {

    /**
     * Created with viewModels, so the instance is scoped to this activity, survives configuration
     * changes and is the single one shared by every lambda below.
     */
    private val viewModel by viewModels<BlockedUsersViewModel>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContent {
            AppTheme {
                AppScaffold(
                    topBar = {
                        AppCommonTopAppBar(
                            title = stringResource(R.string.blocked_users_title),
                            onNavigationClick = {
                                finish()
                            }
                        )
                    }
                ) {
                    // State is held in the view model rather than in composition, so every update
                    // from the loader goes back through pageState, and the retry text comes from
                    // errorMessage.
                    AppLoadableStateful(
                        state = viewModel.pageState.value,
                        errorWithRetryText = viewModel.errorMessage.value,
                        updateState = {
                            viewModel.pageState.value = it
                        },
                        performLoad = {
                            viewModel.loadBlockedUsers()
                        }
                    ) {
                        blockedUsersPage(viewModel = viewModel)
                    }
                }
                // Sits outside AppLoadableStateful, so it is composed whatever the current page
                // state is, not only once the list has loaded.
                BusyEffect(viewModel.busy) {
                    viewModel.unblockUser()
                }
            }
        }
    }
}
