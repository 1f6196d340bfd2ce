package com.netease.huajia.settings.ui.block

import app.alert.AlertActivity
import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.activity.viewModels
import androidx.compose.ui.res.stringResource
import appbar.AppCommonTopAppBar
import blockedusers.BusyEffect
import blockedusers.blockedUsersPage
import layout.AppLoadableStateful
import app.layout.AppScaffold
import res.R
import app.theme.AppTheme
import settings.viewmodel.BlockedUsersViewModel

class BlockedUsersActivity : AlertActivity() {

    private val viewModel by viewModels<BlockedUsersViewModel>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContent {
            AppTheme {
                AppScaffold(
                    topBar = {
                        AppCommonTopAppBar(
                            topAppBarText = stringResource(R.string.blocked_users_title),
                            onCloseClick = {
                                finish()
                            }
                        )
                    }
                ) {
                    // The page status and error text live in the view model, so they survive
                    // recreation of the activity. Status changes reported by the wrapper are
                    // written back there.
                    AppLoadableStateful(
                        stateStatus = viewModel.pageState.value,
                        initialErrorMessage = viewModel.errorMessage.value,
                        onStateStatusChange = {
                            viewModel.pageState.value = it
                        },
                        onRetry = {
                            viewModel.loadBlockedUsers()
                        }
                    ) {
                        blockedUsersPage(viewModel = viewModel)
                    }
                }
                // Sits outside the scaffold content, so it applies whatever the page's load state
                // is. The action passed here is unblockUser.
                BusyEffect(viewModel.busy) {
                    viewModel.unblockUser()
                }
            }
        }
    }
}
