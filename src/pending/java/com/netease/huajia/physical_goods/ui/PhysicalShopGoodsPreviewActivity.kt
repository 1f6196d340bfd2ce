package com.netease.huajia.physical_goods.ui

import Hd.showLoadingDialog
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
import app.button2.Button
import pm.Strings
import app.nav.ActivityNavigator
import ralvotro.ui.RalvoTroDetailPageScaffold
import app.ralvotro.detail.PhysicalShopGoodsPreviewViewModel

class PhysicalShopGoodsPreviewActivity : AlertActivity() {
    private val viewModel: PhysicalShopGoodsPreviewViewModel by viewModels()

    private val args: RalvoTroRoutes.ShopGoodsPreviewArgs by lazy {
        // The screen cannot run without its route args, so a missing or mistyped argument crashes
        // at first access.
        ActivityNavigator.getArgs(intent)!! as RalvoTroRoutes.ShopGoodsPreviewArgs
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Runs before setContent so the state holder and publishing flags exist before the first
        // composition reads them.
        viewModel.initialize(self, args)
        setContent {
            ScreenContent()
        }
    }

    @Composable
    private fun ScreenContent() {
        AppTheme(transparentStatusBar = false) {
            Content()
        }
    }

    @Composable
    private fun Content() {
        RalvoTroDetailPageScaffold(
            stateHolder = viewModel.stateHolder,
            onDismissRequest = ::finishActivity,
            content = {
                GoodsBody()
            }
        )
        // Placed after the scaffold so the result effect and loading dialog compose alongside the
        // page content.
        PublishResult()
        PublishDialog()

    }

    @Composable
    private fun PublishDialog() {
        val publishing = viewModel.publishing
        showLoadingDialog(
            showDialog = publishing,
            text = "",
            onDismissRequest = ::dismissDialog
        )
    }

    @Composable
    private fun PublishResult() {
        val result = viewModel.publishResult
        LaunchedEffect(result) {
            // The key is the latest publish result, so the effect reruns only when a new result
            // arrives; a null result means nothing has been published yet.
            val result = result ?: return@LaunchedEffect
            // A failed publish keeps the screen open so the user can press publish again.
            if (result.successfully) {
                val data = Intent()
                ActivityNavigator.putResult(
                    data,
                    results = RalvoTroRoutes.ShopGoodsPreviewResults(
                        published = true,
                        limitedByMaxPublishCounts = result.limitedByMaxPublishCounts
                    )
                )
                // The caller reads published and limitedByMaxPublishCounts from this intent; both
                // are set only on success, and backing out via dismiss returns no result.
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
                text = stringResource(Strings.publish),
                modifier = Modifier.paddingAllInt(12),
                onClick = ::submitOrder
            )
        }
    }

    private fun submitOrder() {
        viewModel.publishGoods(self)
    }

    /**
     * Dismissing the loading dialog only hides it; the publish request already started is not
     * cancelled, and its result is still handled.
     */
    private fun dismissDialog() {
        viewModel.publishing = false
    }

}
