package com.netease.huajia.project_detail.ui

import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.activity.viewModels
import app.alert.AlertActivity
import app.nav.ActivityNavigator
import app.nav.StringArg
import app.projectdetail.ui.ApplyDetailPage
import app.projectdetail.vm.ApplyDetailViewModel
import app.route.ImageViewerLauncher
import app.theme.AppTheme

/**
 * One application to a commission: the artist, the price, days and start asked, the words and the works. Opened by
 * class name with the application's id (`ProjectDetailRouter.createApplyDetailIntent`, the app's
 * `commission/apply/detail` link). Held by no file: written from its callers, its page and its view model.
 */
class ApplyDetailActivity : AlertActivity() {
    private val viewModel: ApplyDetailViewModel by viewModels()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The id is set before the page composes: the page's loadable loads as soon as it shows.
        viewModel.setArgs(ActivityNavigator.getArgs<StringArg>(intent) as StringArg)
        setContent {
            AppTheme(isTransparentStatusBar = false) {
                ApplyDetailPage(
                    onBackClicked = { onBackPressed() },
                    onImageClicked = { index ->
                        val images = viewModel.uiState.applyInfo.value?.images.orEmpty()
                        ImageViewerLauncher.openImages(
                            context = this,
                            images = images.map { ImageViewerLauncher.ImageData(it.url) },
                            initialPosition = index,
                        )
                    },
                    viewModel = viewModel,
                )
            }
        }
    }
}
