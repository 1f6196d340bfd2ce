package com.netease.huajia.follow_list.ui

import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.activity.viewModels
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import app.alert.AlertActivity
import app.dialog.basicAlertDialog
import app.dialog.showLoadingDialog
import app.draterix.FollowHomePage
import app.nav.ActivityNavigator
import app.route.FollowListRoutes.FollowListArgs
import app.theme.AppTheme
import common.CommonStrings
import followings.FollowListViewModel
import res.R

class FollowListActivity : AlertActivity() {

    /**
     * Resolved on first access, which happens in onCreate; a missing argument throws here rather
     * than later.
     */
    private val argsLazy = lazy {
        ActivityNavigator.getArgs(intent)!!
    }

    /**
     * Casts on each read; an intent carrying a different argument type fails with
     * ClassCastException.
     */
    private val args: FollowListArgs
        get() = argsLazy.value as FollowListArgs

    private val viewModel: FollowListViewModel by viewModels()

    @Composable
    private fun renderDialog() {
        showLoadingDialog(isVisible = viewModel.loading.value)
        val lastSelectedName = viewModel.lastSelectedName.value
        // The dialog shows only while a name is pending; clearing it to null on dismiss hides it
        // again.
        if (lastSelectedName != null) {
            basicAlertDialog(
                title = stringResource(id = R.string.dialog_title),
                onDismiss = ::clearSelection,
                negativeText = stringResource(id = R.string.dialog_negative),
                onNegative = { submitSearch(lastSelectedName) },
                positiveText = stringResource(id = CommonStrings.confirm)
            )
        }
    }

    private fun clearSelection() {
        viewModel.lastSelectedName.value = null
    }

    private fun submitSearch(name: String) {
        viewModel.search(
            this,
            name = name,
            showAlert = false
        )
    }

    @Composable
    private fun renderContent() {
        AppTheme(darkStatusBar = false) {
            renderBody()
        }
    }

    @Composable
    private fun renderBody() {
        FollowHomePage(
            goBack = ::goBack
        )
        renderDialog()
    }

    private fun goBack() {
        onBackPressed()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Set before setContent so the first composition already sees the caller's user.
        viewModel.uid.value = args.uid
        // Preselect the tab requested by the caller, or none if it is not available
        viewModel.selectedTab.value = viewModel.tabs.find {
            it.id == args.tab.id
        }
        // Content is attached only after the view model is seeded, so the page never renders with
        // default state.
        setContent {
            renderContent()
        }
    }
}
