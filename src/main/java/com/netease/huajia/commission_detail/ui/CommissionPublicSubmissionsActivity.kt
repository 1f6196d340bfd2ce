/*
 * Screen that reads a string argument from the launching intent and passes it to the submissions
 * view model. It then shows the submissions page inside the app theme, with the back action routed
 * to onBackPressed.
 */
package com.netease.huajia.commission_detail.ui

import app.alert.AlertActivity
import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.activity.viewModels
import app.nav.ActivityNavigator
import app.nav.StringArg
import commission.detail.ui.CommissionPublicSubmissionsPage as submissionsPage
import app.theme.AppTheme
import commission.detail.vm.CommissionPublicSubmissionsViewModel

class CommissionPublicSubmissionsActivity : AlertActivity() {
    /**
     * Lazy, so the intent is first read when onCreate calls init. The cast throws if the navigator
     * returns another argument type.
     */
    private val requestArg: String by lazy {
        val arg = ActivityNavigator.getArgs<StringArg>(intent)
        (arg as StringArg).value
    }
    private val viewModel: CommissionPublicSubmissionsViewModel by viewModels()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        viewModel.init(requestArg)
        setContent {
            AppTheme(isTransparentStatusBar = false) {
                submissionsPage(onBackClicked = { onBackPressed() })
            }
        }
    }
}
