package com.netease.huajia.home_mine

import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.compose.runtime.remember
import base.HostActivity
import settings.SettingsScreen

class SettingsActivity : HostActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContent {
            SettingsScreen(
                onBack = remember(this) { { finish() } }
            )
        }
    }
}
