/*
 * Hosts the launcher-icon chooser in a theme with dynamicColor off, under a top bar whose close
 * action finishes the activity. LauncherIconViewModel holds two states: pendingIcon, the choice
 * awaiting confirmation, and currentIcon, the applied one. While pendingIcon is non-null an
 * ActionBar is shown. Applying promotes the pending icon to currentIcon, stores it through
 * LauncherIconSettings, clears pendingIcon and then has LauncherIconSwitcher switch to the icon's
 * aliasEntry; cancelling only clears pendingIcon.
 */
package com.netease.huajia.settings.ui.app_icon

import app.alert.AlertActivity
import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.activity.viewModels
import androidx.compose.ui.res.stringResource
import appbar.AppCommonTopAppBar
import settings.launcher.LauncherIconSettings
import iconswitch.ActionBar
import app.theme4.LauncherIconSwitcher
import app.layout.AppScaffold
import res.R
import app.theme.AppTheme
import settings.viewmodel.LauncherIconViewModel

class LauncherIconSwitchActivity : AlertActivity() {

    private val viewModel by viewModels<LauncherIconViewModel>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContent {
            AppTheme(dynamicColor = false) {
                AppScaffold(
                    topBar = {
                        AppCommonTopAppBar(
                            topAppBarText = stringResource(R.string.launcher_icon_title),
                            onCloseClick = {
                                finish()
                            }
                        )
                    }
                ) {

                }

                // Ask for confirmation while an icon is waiting to be applied
                if (viewModel.pendingIcon.value != null) {
                    // The condition reads pendingIcon, so setting it to null in either callback
                    // removes this bar.
                    ActionBar(
                        onApply = {
                            viewModel.pendingIcon.value?.let {
                                // The let has already captured the icon as it, so clearing
                                // pendingIcon two lines below does not change the value still used
                                // for the switch call.
                                viewModel.currentIcon.value = it
                                LauncherIconSettings.setLauncherIcon(it)
                                viewModel.pendingIcon.value = null

                                // Runs last, after the stored setting and the view-model state are
                                // updated, passing this activity, its packageManager and the
                                // icon's aliasEntry.
                                LauncherIconSwitcher.switchLauncherIcon(this, packageManager, it.aliasEntry)
                            }
                        },
                        onCancel = {
                            viewModel.pendingIcon.value = null
                        }
                    )
                }
            }
        }
    }

}
