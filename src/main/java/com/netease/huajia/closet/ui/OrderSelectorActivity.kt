package com.netease.huajia.closet.ui

import app.alert.AlertActivity
import android.app.Activity
import android.content.Intent
import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.viewModels
import androidx.lifecycle.lifecycleScope
import kotlinx.coroutines.launch
import app.nav.ActivityNavigator
import app.nav.BooleanResult
import closet.ui.OrderSelectorPage
import app.route.ClosetRouter
import app.route.ClosetRouter.ClosetGoodsArgs
import app.route.ClosetRouter.ClosetGoodsCreateArgs
import app.route.ClosetRouter.ClosetGoodsEditActivityBase
import app.route.ClosetRouter.ClosetImportSelectorArgs
import app.route.ClosetRouter.ClosetMultipleImportArgs
import app.route.ClosetRouter.ClosetMultipleImportOrder
import app.route.ClosetRouter.ClosetOrdersMultipleImportActivityBase
import paint.source.PlatformSource
import app.theme.AppTheme
import app.common.showToast
import closet.vm.OrderSelectorViewModel

/**
 * Lets the user pick orders and routes the choice by the scene passed in: a community-feed pick is
 * returned directly to the caller, while a closet import opens either a single-goods edit screen
 * or a multiple-import screen. A true result from either screen is passed back to the caller.
 */
class OrderSelectorActivity : AlertActivity() {

    private val viewModel: OrderSelectorViewModel by viewModels()
    /**
     * Read lazily on first use in onCreate; the non-null assertion throws if the intent carries no
     * ClosetImportSelectorArgs.
     */
    private val args: ClosetImportSelectorArgs by lazy { ActivityNavigator.getArgs<ClosetImportSelectorArgs>(intent)!! }

    /**
     * Serves as both the contract and the callback for editGoodsLauncher. Only a true
     * BooleanResult is forwarded as RESULT_OK and closes this screen; a null or false result
     * leaves the selector open so the user can pick again.
     */
    private val singleResultHandler: ClosetGoodsEditActivityBase by lazy {
        object : ClosetGoodsEditActivityBase() {
            override fun onResult(result: BooleanResult?) {
                if (result?.value == true) {
                    val intent = Intent()
                    ActivityNavigator.putResult(intent, BooleanResult(true))
                    setResult(Activity.RESULT_OK, intent)
                    finish()
                }
            }
        }
    }

    /**
     * Same behaviour as singleResultHandler, but for the multiple-import screen behind
     * multipleImportLauncher.
     */
    private val multiResultHandler: ClosetOrdersMultipleImportActivityBase by lazy {
        object : ClosetOrdersMultipleImportActivityBase() {
            override fun onResult(result: BooleanResult?) {
                if (result?.value == true) {
                    val intent = Intent()
                    ActivityNavigator.putResult(intent, BooleanResult(true))
                    setResult(Activity.RESULT_OK, intent)
                    finish()
                }
            }
        }
    }
    /**
     * Assigned in onCreate, since registration has to happen before the activity starts. Launching
     * before that assignment throws UninitializedPropertyAccessException.
     */
    private lateinit var editGoodsLauncher: ActivityResultLauncher<ClosetGoodsArgs>
    private lateinit var multipleImportLauncher: ActivityResultLauncher<ClosetMultipleImportArgs>

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Pushed into the view model before setContent, so the page sees the limit and scene from
        // its first composition.
        viewModel.selectedLimit = args.maxSelectCount
        viewModel.sourceType = args.scene

        editGoodsLauncher = registerForActivityResult(singleResultHandler, singleResultHandler)
        multipleImportLauncher = registerForActivityResult(multiResultHandler, multiResultHandler)

        setContent {
            AppTheme {
                OrderSelectorPage(
                    onBackClicked = { finish() },
                    onNextClicked = ::onNextClicked,
                )
            }
        }

        // Collects view-model events for as long as lifecycleScope lives. Only the two toast
        // events produce output; the tab events are ignored here.
        lifecycleScope.launch {
            viewModel.events.collect { event ->
                when (event) {
                    is OrderSelectorViewModel.ToastEvent.ErrorText -> showToast(event.text)
                    is OrderSelectorViewModel.ToastEvent.ToastRes -> showToast(getString(event.resId, *event.formatArgs.toTypedArray()))
                    is OrderSelectorViewModel.ToastEvent.TabHolder,
                    is OrderSelectorViewModel.ToastEvent.TabSelected -> Unit
                }
            }
        }
    }

    /**
     * Reads the current selection from the view model when the page's next button is pressed.
     */
    private fun onNextClicked() {
        val selected = viewModel.selectedItems
        // An empty selection only shows a toast and launches nothing.
        if (selected.isEmpty()) {
            showToast("请先选择需导入的订单")
            return
        }
        when (args.scene) {
            // Only the first selected order is returned, even if more than one was picked.
            ClosetRouter.ImportScene.COMMUNITY_FEED -> returnOrder(selected.first())
            ClosetRouter.ImportScene.CLOSET_IMPORT -> {
                // Exactly one order opens the edit screen, prefilled from that order. goodsId,
                // description and the custom name fields are null, and purchaseChannel is fixed to
                // PlatformSource.HUA_JIA.
                if (selected.size == 1) {
                    val selectedOrder = selected[0]
                    editGoodsLauncher.launch(
                        ClosetGoodsCreateArgs(
                            closetId = args.closetId,
                            goodsInfos = listOf(
                                ClosetGoodsArgs.InitializedGoodsInfo(
                                    importFrom = selectedOrder.importFrom,
                                    goodsId = null,
                                    orderId = selectedOrder.orderId,
                                    sellerInfo = selectedOrder.sellerInfo,
                                    description = null,
                                    name = selectedOrder.name,
                                    coverImages = selectedOrder.coverImages,
                                    payPriceCents = selectedOrder.payPriceCents,
                                    firstPayTsSeconds = selectedOrder.firstPayTimeSeconds,
                                    purchaseChannel = PlatformSource.HUA_JIA,
                                    customSellerName = null,
                                    customPurchaseChannelName = null,
                                )
                            ),
                            isMultipleGoodsImportMode = false,
                        )
                    )
                    // Stops a single-order import from also falling through to the multiple-import
                    // launch below.
                    return
                }
                // Two or more orders, for example three picked, go to the multiple-import screen
                // as a list built from the selection.
                multipleImportLauncher.launch(
                    ClosetMultipleImportArgs(
                        closetId = args.closetId,
                        orders = selected.toList(),
                    )
                )
            }
        }
    }

    private fun returnOrder(selected: ClosetMultipleImportOrder) {
        // Maps sellerInfo to the artist fields. A null sellerInfo yields null artistId and
        // artistName, while the other fields are copied from the order.
        val result = ClosetRouter.OrderPickResult(
            orderId = selected.orderId,
            name = selected.name,
            priceCents = selected.payPriceCents,
            artistId = selected.sellerInfo?.uid,
            artistName = selected.sellerInfo?.name,
            importFrom = selected.importFrom,
        )
        val intent = Intent()
        ActivityNavigator.putResult(intent, result)
        setResult(
            Activity.RESULT_OK,
            intent
        )
        // setResult is called before finish so the caller receives RESULT_OK with the order
        // attached.
        finish()
    }
}
