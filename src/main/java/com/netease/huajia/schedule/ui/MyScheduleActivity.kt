package com.netease.huajia.schedule.ui

import app.alert.AlertActivity
import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.activity.viewModels
import buyer.schedule.MyScheduleViewModel
import app.theme.AppTheme
import app.tracking.EventTracker
import app.util2.InsetsUtils
import androidx.core.view.WindowCompat
import res.ColorRes

class MyScheduleActivity : AlertActivity() {

    private val viewModel by viewModels<MyScheduleViewModel>()

    override fun onCreate(savedInstanceState: Bundle?) {
        WindowCompat.setDecorFitsSystemWindows(window, false)
        InsetsUtils.setStatusBarColor(window, getColor(ColorRes.statusBar))
        super.onCreate(savedInstanceState)
        setContent {
            AppTheme {
                MySchedulePage(
                    onBackPressed = { onBackPressed() },
                    viewModel = viewModel
                )
            }
        }
    }

    override fun onResume() {
        super.onResume()
        EventTracker.reportEvent(this, "home_calendar_view")
    }
}
