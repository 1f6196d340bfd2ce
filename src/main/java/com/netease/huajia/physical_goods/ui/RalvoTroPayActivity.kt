/*
 * Hosts a Compose payment page for an order. It hands the launch arguments to the view model,
 * draws the page and its overlay dialogs from view-model state, and handles one-shot view-model
 * events. Shipping address edits go through an activity-result launcher, and a true result reloads
 * the order preview. Every event on the shared event bus also reloads it. After a successful
 * payment the activity returns an OK result, finishes, and opens the order list.
 */
package com.netease.huajia.physical_goods.ui

import app.alert.AlertActivity
import android.content.Intent
import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.viewModels
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.Modifier
import billpay.BillPayDialogBlock
import com.netease.huajia.media_manager.model.Media
import app.dialog.showLoadingDialog
import androidx.core.view.WindowCompat as EdgeToEdgeHelper
import kotlinx.coroutines.launch
import app.media2.MediaSelection
import app.route.OrderNavigator
import ralvibex.PackageItemInfo
import ralvibex.RalvoTroPayArgs
import ralvibex.ShippingAddressEditingActivityBase
import ralvibex.ShippingAddressEditingArgs
import ralvibex.shippingExplanationDialog
import app.ralvotro.detail.RalvoTroPayViewModel
import ralvotro.ui.RalvoTroPayPage
import app.repository2.EventBus
import res.ColorRes
import app.nav.ActivityNavigator
import app.nav.BooleanResult
import app.theme.AppTheme
import app.util2.InsetsUtils

internal class RalvoTroPayActivity : AlertActivity() {
    private val viewModel: RalvoTroPayViewModel by viewModels()
    private lateinit var shippingAddressLauncher: ActivityResultLauncher<ShippingAddressEditingArgs>

    /**
     * The !! throws if the launching intent has no payment arguments; onCreate reads this first.
     */
    private val args: RalvoTroPayArgs by lazy { ActivityNavigator.getArgs(intent)!! }

    // 收货地址编辑成功后重新加载订单预览
    private val shippingAddressCallback by lazy {
        // This one object is passed as both the contract and the callback when the launcher is
        // registered in onCreate.
        object : ShippingAddressEditingActivityBase() {
            override fun onResult(result: BooleanResult?) {
                result?.let {
                    if (it.value) {
                        // Only a non-null true result reloads the preview; a null or false result
                        // leaves the current preview as it is.
                        viewModel.loadOrderPreviewInfo(self())
                    }
                }
            }
        }
    }

    @Composable
    private fun DialogBlock() {
        val priceDetails = viewModel.priceDetails
        Box(modifier = Modifier.fillMaxSize()) {
            showLoadingDialog(viewModel.dialogState.isShown)
            BillPayDialogBlock(viewModel = viewModel.paymentController)
            val packageInfo = viewModel.orderPreview?.packageItemInfos
            shippingExplanationDialog(
                shouldShow = viewModel.dialogState.isConfirmShown,
                setShouldShowToFalse = { viewModel.dialogState.isConfirmShown = false },
                shippingFee = priceDetails?.effectiveShippingFee,
                discount = if (priceDetails?.isFreeShipping == true) priceDetails.originalShippingFeeCents else null,
                items = packageInfo?.map {
                    PackageItemInfo(
                        name = it.packageName,
                        from = it.packageFrom,
                        shippingFeeCents = it.shippingFeeCents,
                        skuCovers = it.skus.map { sku -> MediaSelection(media = Media(url = sku.imageUrl)) },
                    )
                },
            )
        }
    }

    @Composable
    private fun EventBlock() {
        // The Unit key starts the collector once and keeps it running across recompositions.
        LaunchedEffect(Unit) {
            viewModel.events.collect {
                when (it) {
                    is RalvoTroPayViewModel.PayEvent.PaySuccessfulAndFinish -> {
                        // The result must be set before finish() so the caller receives
                        // BooleanResult(true).
                        setResult(RESULT_OK, Intent().apply {
                            ActivityNavigator.putResult(this, BooleanResult(true))
                        })
                        finish()
                        OrderNavigator.openOrderList(self())
                    }
                }
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        EdgeToEdgeHelper.setDecorFitsSystemWindows(window, false)
        InsetsUtils.setStatusBarColor(window, getColor(ColorRes.statusBar))

        // Registration happens in onCreate because the Activity Result API rejects launchers
        // registered after the activity is started.
        shippingAddressLauncher = registerForActivityResult(shippingAddressCallback, shippingAddressCallback)

        viewModel.initLaunchArgs(args)
        setContent {
            AppTheme {
                RalvoTroPayPage(
                    onBackClicked = {
                        finish()
                    },
                    onShippingInfoItemClicked = { address ->
                        shippingAddressLauncher.launch(
                            ShippingAddressEditingArgs(address, null)
                        )
                    },
                )
                DialogBlock()
                EventBlock()
            }
        }
        // Whatever an event carries, it triggers a full reload of the order preview.
        coroutineScope.launch {
            // 监听全局事件, 重新加载订单预览信息
            EventBus.getSharedEvents().collect {
                viewModel.loadOrderPreviewInfo(self())
            }
        }
    }
}
