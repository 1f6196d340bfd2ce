/*
 * Shows the about screen with Compose: onCreate sets the content to a themed scaffold whose top
 * bar carries the localized about title and whose body is AboutUsPageContent. The bar's navigation
 * click goes through goBack to the activity's onBackPressed.
 */
package com.netease.huajia.settings.ui.about

import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import app.alert.AlertActivity
import app.layout.AppScaffold
import app.theme.AppTheme
import appbar.AppCommonTopAppBar
import com.netease.huajia.R
import settings.about.AboutUsPageContent

class AboutUsActivity : AlertActivity() {

    @Composable
    private fun buildAboutContent(activity: AboutUsActivity) = AppTheme {
        buildAboutScaffold(activity)
    }

    @Composable
    private fun buildAboutScaffold(activity: AboutUsActivity) = AppScaffold(
        topBar = {
            buildAboutTopBar(activity)
        },
        content = {
            AboutUsPageContent()
        },
    )

    @Composable
    private fun buildAboutTopBar(activity: AboutUsActivity) {
        // Read during composition, so the title follows the current locale and configuration.
        val title = stringResource(R.string.about)
        AppCommonTopAppBar(
            title = title,
            onNavigationClick = { goBack(activity) }
        )
    }

    /**
     * Calls onBackPressed rather than finish, so the toolbar arrow gets the same back handling as
     * the system back key.
     */
    private fun goBack(activity: AboutUsActivity) {
        activity.onBackPressed()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContent {
            buildAboutContent(this)
        }
    }
}
