/*
 * Shows the project search screen inside the app theme, and routes the screen's back navigation to
 * the activity's back handling.
 */
package com.netease.huajia.lanrarex.ui

import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.activity.viewModels
import app.ui.base.BaseActivity
import screen.ProjectSearchScreen
import app.theme.AppTheme
import viewmodel.ProjectSearchViewModel

class ProjectSearchActivity : BaseActivity() {

    private val viewModel by viewModels<ProjectSearchViewModel>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // This runs on every onCreate, so after recreation the view model's page registers its
        // filter launcher with the new activity before any content is set.
        viewModel.page.registerFilterLauncher(this)
        setContent {
            AppTheme {
                ProjectSearchScreen(
                    navigateBack = { onBackPressed() }
                )
            }
        }
    }
}
