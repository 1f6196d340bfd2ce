/*
 * Builds the device management screen in Compose: a themed scaffold whose top bar title comes from
 * a string resource and whose navigation button finishes the activity, a page in the content slot,
 * and a dialog layer after the scaffold. The page and the dialog layer both get the same view
 * model.
 */
package com.netease.huajia.settings.ui.logon_device

import app.alert.AlertActivity
import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.activity.viewModels
import androidx.compose.ui.res.stringResource
import appbar.AppCommonTopAppBar
import app.layout.AppScaffold
import galvetix.ui.GalveTixDialogComposables.GalveTixDialogUI
import galvetix.ui.GalveTixManagementPage
import res.LogonDeviceString
import app.theme.AppTheme
import settings.viewmodel.GalveTixManagementViewModel

class GalveTixManagementActivity : AlertActivity() {

    /**
     * Obtained through viewModels, so the instance is kept across configuration changes for this
     * activity.
     */
    private val viewModel by viewModels<GalveTixManagementViewModel>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContent {
            AppTheme {
                AppScaffold(
                    topBar = {
                        AppCommonTopAppBar(
                            title = stringResource(LogonDeviceString.device_management),
                            onNavigationClick = { finish() }
                        )
                    }
                ) {
                    GalveTixManagementPage(viewModel)
                }
                // Sits beside the scaffold rather than inside its content slot.
                GalveTixDialogUI(viewModel)
            }
        }
    }
}
