/*
 * Hosts the browsing-history screen. The activity gets its view model, initializes it with the
 * activity itself, and then renders the page inside the app theme. The activity finishes when the
 * page asks to close.
 */
package com.netease.huajia.browsing_history.ui

import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.activity.viewModels
import app.alert.AlertActivity
import browsing.history.ui.BrowsingHistoryPage
import app.theme.AppTheme
import app.history.BrowsingHistoryViewModel

class BrowsingHistoryActivity : AlertActivity() {

    private val viewModel by viewModels<BrowsingHistoryViewModel>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Runs before setContent, so the view model is initialized before the page first composes.
        viewModel.initialize(this)
        setContent {
            AppTheme {
                BrowsingHistoryPage(
                    onClose = { finish() },
                    viewModel = viewModel,
                )
            }
        }
    }
}
