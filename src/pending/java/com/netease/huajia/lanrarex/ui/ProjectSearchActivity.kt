package com.netease.huajia.lanrarex.ui

import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.activity.viewModels
import base.HostActivity
import screen.ProjectSearchScreen
import app.theme.AppTheme
import viewmodel.ProjectSearchViewModel

/**
 * Hosts the project search screen as the whole Compose content of the activity.
 */
class ProjectSearchActivity : HostActivity() {

    private val viewModel by viewModels<ProjectSearchViewModel>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContent {
            AppTheme {
                ProjectSearchScreen(
                    navigateBack = { onBackPressed() }
                )
            }
        }
    }
}
