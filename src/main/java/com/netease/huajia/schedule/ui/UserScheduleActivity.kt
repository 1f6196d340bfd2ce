/*
 * Shows one user's schedule in a Compose screen whose bottom bar changes depending on whether that
 * user is the logged-in account. onCreate reads the navigation args from the intent and hands them
 * to the view model before any content is composed. The schedule page and the bottom bar both read
 * that same activity-scoped view model.
 */
package com.netease.huajia.schedule.ui

import app.alert.AlertActivity
import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.activity.viewModels
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import app.button2.AppButtonLarge as appButtonLarge
import app.category.ListPage
import res.ColorRes
import androidx.core.view.WindowCompat as EdgeToEdgeHelper
import app.util2.InsetsUtils
import invite.ui.UserInvitationButton
import app.layout.AppScaffold
import app.nav.ActivityArgs
import app.repository2.LoginManager
import app.route.BuyerScheduleNavigator
import app.schedule.ui.UserSchedulePage
import app.ui.spacer.FilledWeakSpacer
import com.netease.huajia.R
import app.theme.AppTheme
import buyer.schedule.UserScheduleViewModel

internal class UserScheduleActivity : AlertActivity() {

    /**
     * The intent must carry a UserScheduleArgs under "_arg"; otherwise the !! or the cast throws
     * when the value is first read.
     */
    private val payload by lazy {
        val args = intent!!.getParcelableExtra<ActivityArgs>("_arg")!!
        args as BuyerScheduleNavigator.UserScheduleArgs
    }
    /**
     * Scoped to this activity, so the page and the bottom bar share one instance.
     */
    private val viewModel by viewModels<UserScheduleViewModel>()

    // Viewing one's own schedule shows a button to the own schedule, otherwise the invitation button.
    @Composable
    private fun BottomBar() {
        Column(
            modifier = Modifier.fillMaxWidth(),
        ) {
            FilledWeakSpacer()
            if (LoginManager.matchesAccount(uid = payload.userId)) {
                appButtonLarge(
                    text = stringResource(id = R.string.mine_schedule),
                    modifier = Modifier.padding(start = 12.dp, end = 12.dp, top = 12.dp, bottom = 8.dp),
                    onClick = { BuyerScheduleNavigator.openMySchedule(this@UserScheduleActivity) },
                )
            } else {
                // Either value may be null; each field derived from a null value is passed to the
                // button as null.
                val extras = viewModel.extras
                val artist = viewModel.artist
                Box(
                    modifier = Modifier
                        .background(MaterialTheme.colors.background)
                        .padding(start = 12.dp, end = 12.dp, top = 12.dp, bottom = 8.dp),
                ) {
                    UserInvitationButton(
                        targetUser = artist?.toBasicUser(),
                        debugInfo = extras?.inviteDesc,
                        invitationSettings = artist?.projectInviteSetting,
                        defaultInviteForm = extras?.commissionTargetTypeList,
                        referer = ListPage.USER_SCHEDULE,
                    )
                }
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Lets content draw under the system bars, which is why the status bar colour is then set
        // explicitly.
        EdgeToEdgeHelper.setDecorFitsSystemWindows(window, false)
        InsetsUtils.setStatusBarColor(window, getColor(ColorRes.statusBar))
        // Runs before setContent so the view model already holds the args when the page first
        // composes; it runs again on every onCreate, including after recreation.
        viewModel.initArgs(payload)
        setContent {
            AppTheme {
                AppScaffold(
                    bottomBar = { BottomBar() },
                ) {
                    // Back from the page simply finishes this activity.
                    UserSchedulePage(onBackPressed = { finish() }, viewModel = viewModel)
                }
            }
        }
    }
}
