package com.netease.huajia.project_detail.ui

import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.activity.viewModels
import androidx.compose.runtime.LaunchedEffect
import app.alert.AlertActivity
import app.nav.ActivityNavigator
import app.projectdetail.ui.ReceivedProjectDetailPage
import app.projectdetail.vm.ReceivedOrderDetailViewModel
import app.projectdetail.vm.UiEvent2
import app.theme.AppTheme
import app.util2.ActivityHost
import com.netease.huajia.project_detail.model.ProjectDetailPayload
import project.model.ProjectDetailState

/**
 * 接稿的详情页 Activity (the artist's side of a commission order)
 */
class ReceivedProjectDetailActivity : AlertActivity() {

    companion object {
        fun launch(activityLauncher: ActivityHost, detail: ProjectDetailPayload) {
            ActivityNavigator.navigate(
                activityLauncher.getContext2(),
                ReceivedProjectDetailActivity::class.java.name,
                ProjectDetailState.create(detail),
            )
        }
    }

    private val viewModel: ReceivedOrderDetailViewModel by viewModels()

    /** The payload `ProjectDetailActivity` hands over; its absence crashes on first access. */
    private val detailArgs: ProjectDetailState by lazy {
        ActivityNavigator.getArgs<ProjectDetailState>(intent)!!
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        viewModel.initialize(detailArgs.payload)
        setContent {
            AppTheme {
                ReceivedProjectDetailPage(onBackClicked = { onBackPressed() })
                LaunchedEffect(Unit) {
                    viewModel.api.orderEventFlow.collect { event ->
                        if (event is UiEvent2.SendToast) toast(event.msg)
                    }
                }
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // Reloaded on every resume, so changes made on screens opened from here show on return.
        viewModel.refreshProjectDetail()
    }
}
