/*
 * Shows the Compose settings page inside an activity; the back callback finishes the activity, and
 * remember keyed on the activity keeps one callback instance across recompositions.
 */
package com.netease.huajia.home_mine

import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.compose.runtime.remember
import app.ui.base.BaseActivity
import app.settings.page.SettingsPage

class SettingsActivity : BaseActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContent {
            SettingsPage(
                onBackPressed = remember(this) { { finish() } }
            )
        }
    }
}
