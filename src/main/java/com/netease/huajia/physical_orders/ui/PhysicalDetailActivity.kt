/*
 * Shows a physical order's detail screen by binding a view model's loading and order state into a
 * Compose scaffold, and launches address-editing and review-creation screens from it. In onCreate
 * the two result launchers are registered, the intent's order arguments are handed to the view
 * model, the Compose content is set, and two collectors start: one shows toast events from the
 * view model, the other listens to the shared event bus. A successful result from either launched
 * screen, like any bus emission, calls refreshPage on the view model. The top bar's action button
 * only sets a visibility flag on the view model.
 */
package com.netease.huajia.physical_orders.ui

import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.viewModels
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.material.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.core.view.WindowCompat
import app.common.showToast
import app.alert.AlertActivity
import appbar.AppCommonTopAppBar
import app.button2.AppIconButton
import app.layout.AppLoadable
import app.layout.AppScaffold
import app.syrotor.PhysicalDetailViewModel
import app.syrotor.PhysicalDetailEvent
import app.repository2.EventBus
import com.netease.huajia.R
import app.route.DorvoVioRoutes
import app.route.OrderNavigator
import app.theme.AppTheme
import app.util2.InsetsUtils
import ralvibex.ShippingAddressEditingActivityBase
import ralvibex.ShippingAddressEditingArgs
import kotlinx.coroutines.launch
import orders.ui.show as showDialogBlock
import app.nav.ActivityNavigator
import app.nav.BooleanResult
import res.ColorRes

class PhysicalDetailActivity : AlertActivity() {
    private val viewModel by viewModels<PhysicalDetailViewModel>()
    private val args: OrderNavigator.OrderDetailArgs by lazy {
        // Read lazily from the intent on first access, which is the initLaunchArgs call in
        // onCreate; the !! makes a missing argument throw there.
        ActivityNavigator.getArgs<OrderNavigator.OrderDetailArgs>(intent)!!
    }
    private lateinit var shippingAddressLauncher: ActivityResultLauncher<ShippingAddressEditingArgs>
    private lateinit var createReviewLauncher: ActivityResultLauncher<DorvoVioRoutes.ReviewEditArgs>

    /**
     * Each callback object serves as both the contract and the result callback in
     * registerForActivityResult, and keeps a reference to this activity so it can reach the view
     * model.
     */
    private val shippingAddressCallback by lazy { ShippingAddressResultCallback(this) }
    private val reviewCallback by lazy { ReviewResultCallback(this) }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Lets content draw behind the system bars, so the status bar colour is set explicitly on
        // the next line.
        WindowCompat.setDecorFitsSystemWindows(window, false)
        InsetsUtils.setStatusBarColor(window, getColor(ColorRes.statusBarBackground))
        // Launchers must be registered while the activity is being created; AndroidX throws if
        // registration happens once the activity has reached STARTED.
        shippingAddressLauncher =
            registerForActivityResult(shippingAddressCallback, shippingAddressCallback)
        createReviewLauncher = registerForActivityResult(reviewCallback, reviewCallback)
        // Called before setContent, so the view model already has the order arguments when the
        // first composition reads its state.
        viewModel.initLaunchArgs(args)
        setContent {
            renderScreen()
        }
        coroutineScope.launch {
            // Toast is the only event type handled; its message goes straight to showToast.
            viewModel.events.collect { event ->
                when (event) {
                    is PhysicalDetailEvent.Toast -> this@PhysicalDetailActivity.showToast(
                        event.message
                    )
                }
            }
        }
        // Any emission on the shared event bus reloads the order
        coroutineScope.launch {
            // The emitted value is ignored; this collector runs alongside the toast collector in
            // the same scope.
            EventBus.getSharedEvents().collect {
                viewModel.refreshPage()
            }
        }
    }

    @Composable
    private fun renderScreen() {
        AppTheme(isTransparentStatusBar = false) {
            renderScaffold()
        }
    }

    @Composable
    private fun renderScaffold() {
        // performLoad points at loadOrderDetail, and the retry error text comes from the view
        // model's message state.
        AppLoadable(
            state = viewModel.detailState.loadingState,
            errorWithRetryText = viewModel.detailState.messageStringState.value,
            performLoad = { viewModel.loadOrderDetail() }
        ) {
            // Can be null, for example before an order is present; the title then falls back to an
            // empty string and the address arguments carry null fields.
            val order = viewModel.detailState.orderDetailState.value?.orderDetail
            AppScaffold(
                modifier = Modifier.fillMaxSize(),
                topBar = {
                    AppCommonTopAppBar(
                        title = order?.statusDesc ?: "",
                        onNavigationClick = ::closePage,
                        actions = {
                            AppIconButton(
                                icon = R.drawable.ic_draw_draft_more,
                                color = MaterialTheme.colors.onSurface,
                                onClick = ::showConfirmDialog
                            )
                        }
                    )
                }
            ) {
                // The review callback receives an order and maps each of its goods to a summary. A
                // goods entry without a SKU gets an empty specs list, so two goods where only one
                // has a SKU yield one filled and one empty list.
                PhysicalDetailPage(
                    viewModel = viewModel,
                    onModifyAddressClicked = {
                        shippingAddressLauncher.launch(
                            ShippingAddressEditingArgs(
                                shippingAddressToModify = order?.shippingAddress,
                                associatedOrderId = order?.id
                            )
                        )
                    },
                    onCreateReviewClicked = {
                        createReviewLauncher.launch(
                            DorvoVioRoutes.ReviewEditArgs(
                                orderId = it.id,
                                goodsList = it.orderGoodsList.map { goods ->
                                    DorvoVioRoutes.GoodsSummary(
                                        id = goods.goodsId.id,
                                        name = goods.name,
                                        cover = goods.coverImage,
                                        specsDescriptions = goods.goodsSku?.specsDescriptions ?: listOf()
                                    )
                                }
                            )
                        )
                    }
                )
            }
            // Rendered inside the loadable content next to the scaffold and given the same view
            // model.
            showDialogBlock(viewModel)
        }
    }

    private fun closePage() {
        finish()
    }

    private fun showConfirmDialog() {
        // Only sets the flag to true; nothing in this activity sets it back.
        viewModel.flags.visibleMutableState.value = true
    }

    companion object {

        // Reloads the order after a successful address edit
        private class ShippingAddressResultCallback(private val activity: PhysicalDetailActivity): ShippingAddressEditingActivityBase() {
            /**
             * A null result, or one whose value is false, leaves the page as it is.
             */
            override fun onActivityResult(result: BooleanResult?) {
                result?.let {
                    if (it.value) {
                        activity.viewModel.refreshPage()
                    }
                }
            }

        }

        // Reloads the order after a review was created
        private class ReviewResultCallback(private val activity: PhysicalDetailActivity): DorvoVioRoutes.ReviewEditingActivityBase() {
            /**
             * As with the address callback, only a non-null result with value true triggers the
             * refresh.
             */
            override fun onActivityResult(result: BooleanResult?) {
                result?.let {
                    if (it.value) {
                        activity.viewModel.refreshPage()
                    }
                }
            }

        }
    }
}
