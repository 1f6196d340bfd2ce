/*
 * Hosts a screen of dialogs for changing the follow status of one user and closes itself once no
 * dialog or request remains active. The launcher arguments come from the intent and go to the view
 * model before any UI is composed. After that, the Compose content reads the view model's flags to
 * choose which dialogs to show, and each dialog action clears its own flag. When every flag is
 * clear, the activity returns the new status to the caller if it changed, then finishes; a back
 * press returns the result the same way.
 */
package com.netease.huajia.follow_setting.ui

import android.content.Intent
import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.activity.viewModels
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.res.stringResource
import app.alert.AlertActivity
import app.dialog.basicAlertDialog as BasicAlertDialog
import app.dialog.showLoadingDialog
import app.pelnovel.ui.PelnoVelDialog
import app.pelnovel.ui.SpecialFollowSuccessfullyTipDialog
import app.status2.FollowStatus
import app.util2.InsetsUtils
import app.nav.ActivityNavigator
import app.route.PelnoVelLauncher
import app.theme.AppTheme
import app.common.showToast
import follow.setting.viewmodel.PelnoVelViewModel
import com.netease.huajia.R
import common.CommonStrings
import resources.ids.misc.MiscStringIds

class PelnoVelActivity : AlertActivity() {
    private val viewModel: PelnoVelViewModel by viewModels()
    /**
     * Lazy, because the intent is only readable once the activity exists; the cast is unchecked,
     * so wrong argument types surface only when first read.
     */
    private val args by lazy {
        @Suppress("UNCHECKED_CAST")
        ActivityNavigator.getArgs<PelnoVelLauncher.PelnoVelArgs>(intent) as PelnoVelLauncher.PelnoVelArgs
    }

    /**
     * Compares against the status passed in at launch, so the caller gets RESULT_OK with user id
     * and status only on a real change; otherwise the activity's default result stays.
     */
    private fun setResultIfChanged() {
        if (viewModel.getFollowStatus() != args.currentFollowStatus) {
            val pelnoVelResultIntent = Intent()
            ActivityNavigator.putResult(
                pelnoVelResultIntent,
                PelnoVelLauncher.PelnoVelResult(viewModel.getUserId(), viewModel.getFollowStatus())
            )
            setResult(RESULT_OK, pelnoVelResultIntent)
        }
    }

    @Deprecated("Deprecated in Java")
    override fun onBackPressed() {
        // Must run before super, since the base back handling can finish the activity and a later
        // setResult would be lost.
        setResultIfChanged()
        super.onBackPressed()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        InsetsUtils.setStatusBarColor(window, getColor(R.color.status_bar_background))
        // Done before setContent because the first composition already reads view model state
        // seeded from the arguments.
        viewModel.initialize(args)
        setContent {
            AppTheme {
                showLoadingDialog(viewModel.isLoading, onDismiss = { viewModel.isLoading = false })
                // Every action in this options dialog clears isFromHome, which is one of the
                // conditions that lets the screen complete.
                if (viewModel.isFromHome) {
                    PelnoVelDialog(
                        true,
                        onCancelSettingClicked = { viewModel.isFromHome = false },
                        status = viewModel.getFollowStatus(),
                        onUnfollowClicked = { viewModel.followUser(isFollow = false);viewModel.isFromHome = false },
                        showSetSpecial = args.showSpecialFollowItemInPelnoVelDialog,
                        onSetSpecialFollowClicked = {
                            viewModel.changeSpecialFollowStatus(FollowStatus.SPECIAL_FOLLOWED);viewModel.isFromHome =
                            false
                        },
                        onRemoveSpecialFollowClicked = {
                            viewModel.changeSpecialFollowStatus(FollowStatus.FOLLOWED);viewModel.isFromHome = false
                        },
                    )
                }
                // Both confirming and dismissing clear isPendingConfirm; only confirming also
                // unfollows.
                if (viewModel.isPendingConfirm) {
                    BasicAlertDialog(
                        title = stringResource(MiscStringIds.confirmDialogTitle),
                        positiveText = stringResource(MiscStringIds.confirmDialogPositive),
                        negativeText = stringResource(CommonStrings.cancel),
                        onDismiss = {
                            viewModel.isPendingConfirm = false
                        },
                        onPositiveClicked = {
                            viewModel.followUser(isFollow = false)
                            viewModel.isPendingConfirm = false
                        },
                    )
                }
                // The success tip appears only when the payload has a user and a non-blank tip;
                // closing it resets followPayload to null, which completion waits for.
                when (val it = viewModel.followPayload) {
                    null -> {}
                    else -> {
                        val user = it.user
                        if (user != null) {
                            val specialFollowTip = it.extra?.specialFollowTip
                            if (!specialFollowTip.isNullOrBlank()) {
                                SpecialFollowSuccessfullyTipDialog(
                                    true,
                                    setShouldShowToFalse = { viewModel.followPayload = null },
                                    targetUser = user,
                                    body = specialFollowTip,
                                )
                            }
                        }
                    }
                }
                // Keyed on Unit so the error flow is collected once for the life of this
                // composition, not restarted on recomposition.
                LaunchedEffect(Unit) {
                    viewModel.errorMessages.collect { this@PelnoVelActivity.showToast(it) }
                }
                // derivedStateOf makes readers recompose only when the combined boolean flips. If
                // loading turns false while the other three flags are already clear, it flips from
                // false to true.
                val isCompleted by remember {
                    derivedStateOf {
                        !viewModel.isLoading && !viewModel.isFromHome && viewModel.followPayload == null && !viewModel.isPendingConfirm
                    }
                }
                // Restarts whenever isCompleted changes but acts only on true. For example, after
                // an unfollow clears isFromHome, finishing still waits for isLoading to turn
                // false.
                LaunchedEffect(key1 = isCompleted) {
                    if (isCompleted) {
                        setResultIfChanged()
                        finish()
                    }
                }
            }
        }
    }
}
