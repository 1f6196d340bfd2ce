/*
 * Shows a preview of a shop goods item and lets the user publish it, returning the outcome to the
 * calling screen. onCreate hands the route args to the view model before setting the Compose
 * content. The publish button calls the view model's publishGoods. The view model's publishing
 * flag then drives a loading dialog, and its publish result drives a success effect. On success
 * the effect finishes the activity with RESULT_OK.
 */
package com.netease.huajia.physical_goods.ui

import app.dialog.showLoadingDialog
import app.ui.spacer.FilledWeakSpacer
import app.theme.AppTheme
import android.content.Intent
import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.activity.viewModels
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.material.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import app.route.RalvoTroRoutes
import compose.paddingAllInt
import app.alert.AlertActivity
import app.button2.AppButtonLarge as Button
import com.netease.huajia.R
import app.nav.ActivityNavigator
import ralvotro.ui.RalvoTroDetailScaffold
import app.ralvotro.detail.PhysicalShopGoodsPreviewViewModel

class PhysicalShopGoodsPreviewActivity : AlertActivity() {
    private val viewModel: PhysicalShopGoodsPreviewViewModel by viewModels()

    /**
     * The !! makes the first access throw if the intent carries no ShopGoodsPreviewArgs; that
     * first access happens in onCreate.
     */
    private val args: RalvoTroRoutes.ShopGoodsPreviewArgs by lazy {
        ActivityNavigator.getArgs<RalvoTroRoutes.ShopGoodsPreviewArgs>(intent)!!
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Called before setContent, so the view model already has the args when the composables
        // first read its state.
        viewModel.initialize(self(), args)
        setContent {
            ScreenContent()
        }
    }

    @Composable
    private fun ScreenContent() {
        AppTheme(isTransparentStatusBar = false) {
            Content()
        }
    }

    @Composable
    private fun Content() {
        // The load, refresh, customize and bottom bar hooks are all empty and refresh is off; the
        // only action on the screen is the publish button inside the content.
        RalvoTroDetailScaffold(
            stateHolder = viewModel.stateHolder,
            onBackClicked = ::finishActivity,
            onLoad = {},
            refreshEnabled = false,
            onRefresh = {},
            onCustomizeClicked = {},
            bottomBar = {},
            content = {
                GoodsBody()
            }
        )
        PublishResult()
        PublishDialog()

    }

    @Composable
    private fun PublishDialog() {
        val publishing = viewModel.getPublishing()
        // Dismissing the dialog only calls dismissDialog, which sets publishing back to false.
        showLoadingDialog(
            boolean = publishing,
            content = "",
            onDismiss = ::dismissDialog
        )
    }

    @Composable
    private fun PublishResult() {
        val result = viewModel.getPublishResult()
        // Keyed on the result, so the effect reruns only when the result changes. A null or
        // unsuccessful result leaves the screen open.
        LaunchedEffect(result) {
            val result = result ?: return@LaunchedEffect
            if (result.successfully) {
                val data = Intent()
                // The intent carries publishSuccess as true plus the max publish count limit flag
                // for the caller to read.
                ActivityNavigator.putResult(
                    data,
                    result = RalvoTroRoutes.ShopGoodsPreviewResults(
                        publishSuccess = true,
                        limitedByMaxPublishCounts = result.limitedByMaxPublishCounts
                    )
                )
                setResult(RESULT_OK, data)
                finish()
            }
        }
    }

    private fun finishActivity() {
        finish()
    }

    @Composable
    private fun GoodsBody() {
        Column(
            modifier = Modifier
                .background(MaterialTheme.colors.background),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            FilledWeakSpacer()
            Button(
                text = stringResource(R.string.publish),
                modifier = Modifier.paddingAllInt(12),
                onClick = ::submitOrder
            )
        }
    }

    private fun submitOrder() {
        viewModel.publishGoods(self())
    }

    private fun dismissDialog() {
        viewModel.setPublishing(false)
    }

}
