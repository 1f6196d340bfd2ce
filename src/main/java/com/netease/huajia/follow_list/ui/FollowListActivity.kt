/*
 * Hosts the follow list screen. onCreate reads the caller's FollowListArgs from the intent, copies
 * the user id and requested tab into FollowListViewModel, and then sets a Compose tree made of
 * FollowHomePage plus a dialog layer. The dialog layer reads the view model: a loading dialog
 * follows isFollowUserLoading, and a non-null pendingUserId opens a confirmation dialog whose
 * negative button sends an unfollow request for that id. Dismissing the dialog clears
 * pendingUserId.
 */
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
import com.netease.huajia.R

class FollowListActivity : AlertActivity() {

    /**
     * Resolved once, on first access, after the intent is available; the !! throws if the intent
     * carries no FollowListArgs.
     */
    private val argsLazy = lazy {
        ActivityNavigator.getArgs<FollowListArgs>(intent)!!
    }

    private val args: FollowListArgs
        get() = argsLazy.value

    private val viewModel: FollowListViewModel by viewModels()

    @Composable
    private fun renderDialog() {
        showLoadingDialog(viewModel.isFollowUserLoading.value)
        val lastSelectedName = viewModel.pendingUserId.value
        if (lastSelectedName != null) {
            // Shown only while an id is pending; the negative action unfollows that id, since it
            // passes isToFollow = false.
            basicAlertDialog(
                title = stringResource(id = R.string.dialog_title),
                onDismiss = ::clearSelection,
                negativeText = stringResource(id = R.string.dialog_negative),
                onNegativeClicked = { submitSearch(lastSelectedName) },
                positiveText = stringResource(id = CommonStrings.confirm)
            )
        }
    }

    private fun clearSelection() {
        viewModel.pendingUserId.value = null
    }

    private fun submitSearch(name: String) {
        viewModel.followUser(
            this,
            userId = name,
            isToFollow = false
        )
    }

    @Composable
    private fun renderContent() {
        AppTheme(isTransparentStatusBar = false) {
            renderBody()
        }
    }

    @Composable
    private fun renderBody() {
        FollowHomePage(
            onBackClicked = ::goBack
        )
        renderDialog()
    }

    private fun goBack() {
        onBackPressed()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Done before setContent, so the composed page starts from the caller's values.
        viewModel.currentUid.value = args.uid
        // Preselect the tab requested by the caller, or none if it is not available
        viewModel.selectedTab.value = viewModel.tabs.find {
            // When no tab matches the requested id, the selection already held in the view model
            // stays unchanged.
            it.id == args.tab.id
        } ?: viewModel.selectedTab.value
        setContent {
            renderContent()
        }
    }
}
