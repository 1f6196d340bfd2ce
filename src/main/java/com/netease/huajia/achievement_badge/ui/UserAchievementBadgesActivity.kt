/*
 * Shows one user's achievement badges in Compose and sends each badge tap either to a web page or
 * to a detail dialog. onCreate reads the user id from the intent, stores it on the view model, and
 * sets firstLoad from LoginManager.matchesAccount for that id. That flag then chooses the tap
 * path. Dialog visibility lives in state holders on the view model's state, so changing them
 * recomposes the page. Opening a web page sets needsRefresh, and onResume reloads the badges once
 * and clears the flag.
 */
package com.netease.huajia.achievement_badge.ui

import app.repository2.LoginManager
import android.os.Bundle
import android.os.Parcelable
import androidx.activity.compose.setContent
import androidx.activity.viewModels
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.core.view.WindowCompat
import achievement.badge.ui.AchievementBadgeDetailDialog
import achievement.badge.ui.UnattainedBadgeDetailDialog
import achievementbadge.ui.UserAchievementBadgesPage
import badgestate.Event
import achievement.badge.state.UserAchievementBadgesUIState
import achievement.badge.state.UserAchievementBadgesViewModel
import app.alert.AlertActivity
import com.netease.huajia.achievement_badge_base.model.AchievementBadgeDetail
import kotlinx.coroutines.launch
import app.dialog.showLoadingDialog
import app.nav.ActivityArgs
import app.nav.StringArg
import res.ColorRes
import app.route.WebNavigator
import app.util2.InsetsUtils as SystemBarUtils
import app.theme.AppTheme
import app.common.showToast

class UserAchievementBadgesActivity : AlertActivity() {
    companion object

    /**
     * Both the intent and the "_arg" extra are force-unwrapped, so a missing extra throws on first
     * access, which happens in onCreate. The cast expects a StringArg.
     */
    private val args by lazy {
        val arg: Parcelable = intent!!.getParcelableExtra("_arg")!!
        arg as ActivityArgs as StringArg
    }

    private val viewModel: UserAchievementBadgesViewModel by viewModels()
    private var canGoBack = false

    // Set after opening a badge page in the browser; badges are reloaded when the activity resumes
    private var needsRefresh = false

    @Composable
    private fun UIEventBlock() {
        // Keying on Unit starts the collection once, when this composable enters composition. It
        // is cancelled when the composable leaves, instead of restarting on each recomposition.
        LaunchedEffect(Unit) {
            viewModel.events.collect { event ->
                when (event) {
                    is Event.Toast -> {
                        showToast(this@UserAchievementBadgesActivity, event.message)
                    }
                }
            }
        }
    }

    @Composable
    private fun ComposeContent() {
        AppTheme {
            NavigationContent()
        }
    }

    @Composable
    private fun NavigationContent() {
        val uiState = viewModel.state
        UserAchievementBadgesPage(
            viewModel = viewModel,
            onBack = {
                onBackClicked()
            },
            onAttainedAchievementBadgeClicked = { detail ->
                onBadgeClicked(uiState, detail)
            },
            onUnattainedAchievementBadgeClicked = { detail ->
                onBadgeClickedFromList(detail)
            }
        )
        if (uiState.showAchievementBadgeDetailDialog.value) {
            // latestBadge takes precedence over highlightedBadge. Badge visibility can be changed
            // only when highlightedBadge is set.
            if (viewModel.latestBadge != null || viewModel.highlightedBadge != null) {
                AchievementBadgeDetailDialog(
                    shouldShow = uiState.showAchievementBadgeDetailDialog,
                    isNightMode = false,
                    isOwnBadge = viewModel.firstLoad,
                    isOverlay = true,
                    achievementBadgeDetail = viewModel.latestBadge ?: viewModel.highlightedBadge!!,
                    enableBadgeVisibility = viewModel.highlightedBadge != null,
                    onVisibilityChange = { badgeId, visible ->
                        onBadgeSelectionChanged(uiState, badgeId, visible)
                    },
                    onPublishChange = { badgeId, targetVisibility ->
                        uiState.showAchievementBadgeDetailDialog.value = false
                        viewModel.changeBadgeVisible(this, badgeId, targetVisibility)
                    }
                )
                // Both fields are cleared after the dialog is composed, so a badge set here feeds
                // the dialog only until the next recomposition.
                viewModel.highlightedBadge = null
                viewModel.latestBadge = null
            }
        }
        // A non-null value both opens the unattained dialog and carries its data. Closing it sets
        // the value back to null.
        val latestBadge = uiState.showUnattainedDialogState.value
        if (latestBadge !=null) {
            UnattainedBadgeDetailDialog(
                achievementBadgeDetail = latestBadge.achievementBadgeDetail,
                progressList = latestBadge.progressData.progressList,
                tip = latestBadge.progressData.desc,
                setShowToFalse = {
                    viewModel.state.showUnattainedDialogState.value = null
                }
            )
        }
        showLoadingDialog(uiState.showLoadingDialog.value)
        UIEventBlock()
    }

    private fun onBackClicked() {
        onBackPressed()
    }

    override val shouldHandleOnResume: Boolean get() {
        return canGoBack
    }


    /**
     * When firstLoad is true, the badge's intro URL opens in the browser and a reload is scheduled
     * for the next resume. Otherwise the badge is highlighted and the detail dialog opens.
     */
    private fun onBadgeClicked(
        uiState: UserAchievementBadgesUIState,
        clickedBadge: AchievementBadgeDetail,
    ) {
        if (viewModel.firstLoad) {
            WebNavigator.open(
                this@UserAchievementBadgesActivity,
                url = clickedBadge.intro,
            )
            needsRefresh = true
        } else {
            viewModel.highlightedBadge = clickedBadge
            uiState.showAchievementBadgeDetailDialog.value = true
        }
    }

    /**
     * On the non-web path, progress is fetched in the activity's coroutineScope. The dialog
     * appears only once showUnattainedDialogState becomes non-null.
     */
    private fun onBadgeClickedFromList(clickedBadge: AchievementBadgeDetail) {
        if (viewModel.firstLoad) {
            WebNavigator.open(
                this@UserAchievementBadgesActivity,
                url = clickedBadge.intro,
            )
            needsRefresh = true
        } else {
            coroutineScope.launch {
                viewModel.getUnattainedProgress(clickedBadge)
            }
        }
    }

    private fun onBadgeSelectionChanged(
        uiState: UserAchievementBadgesUIState,
        badgeId: String, visible: Boolean
    ) {
        // The dialog is closed before the wearing-status change is requested, so it does not stay
        // on screen during the update.
        uiState.showAchievementBadgeDetailDialog.value = false
        viewModel.changeBadgeWearingStatus(badgeId, visible)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // uid must be assigned first, because the next line reads it to compute firstLoad.
        viewModel.uid = args.value
        viewModel.firstLoad = LoginManager.matchesAccount(uid = viewModel.uid)
        // Lets content draw behind the system bars, which are then made transparent over the given
        // background color.
        WindowCompat.setDecorFitsSystemWindows(window, false)
        SystemBarUtils.setTransparentSystemBars(window, getColor(ColorRes.systemBarBackground))
        setContent {
            ComposeContent()
        }
    }

    override fun onResume() {
        super.onResume()
        if (needsRefresh) {
            viewModel.reloadBadges()
            // Clearing the flag means later resumes without a web visit do not reload again.
            needsRefresh = false
        }
    }
}
