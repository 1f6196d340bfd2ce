/*
 * Hosts the roll list screen in Compose and turns its clicks into two launches. Tapping buy asks
 * the view model for an order preview and, on success, opens the confirm-order screen; tapping an
 * item opens the product detail screen. Both screens report back through result handlers
 * registered in onCreate, and each handler reloads the page only when its result says something
 * changed. A failed preview shows a toast, or an error dialog when the view model reports a
 * blocked case.
 */
package com.netease.huajia.my_roll.ui

import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.viewModels
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.runtime.Composable
import app.alert.AlertActivity
import appbar.AppCommonTopAppBar
import app.blockui.ErrorMessageDialog
import app.category.ListPage
import app.layout.AppScaffold
import app.theme.AppTheme
import app.route.ConfirmOrderRoute
import app.route.PayResultArgs
import app.route.ProductDetailNavigator
import app.nav.ActivityArgs
import app.peltadex.ui.PeltaDexDialogPanel
import app.peltadex.ui.PeltaDexPage
import app.peltadex.viewmodel.PeltaDexViewModel
import app.common.showToast as toast
import com.netease.huajia.product_orders.OrderPreviewResponse
import order.preview.OrderPreviewNav

class PeltaDexActivity : AlertActivity() {
    private val viewModel: PeltaDexViewModel by viewModels()

    /**
     * Assigned in onCreate, so reading it before then throws because the lateinit is still unset.
     */
    private lateinit var previewOrderLauncher: ActivityResultLauncher<ActivityArgs>

    /**
     * Built lazily on first use in onCreate, and used as both the launch contract and the result
     * callback.
     */
    private val previewResultHandler by lazy { PreviewResultHandler(this) }

    class PreviewResultHandler(private val activity: PeltaDexActivity) : ConfirmOrderRoute() {
        override fun onResult(result: PayResultArgs?) {
            // A null result or a false flag leaves the list as it is, so only a positive payment
            // outcome reloads it.
            if (result != null && result.result) {
                activity.viewModel.refreshPage()
            }
        }
    }

    private lateinit var productDetailLauncher: ActivityResultLauncher<ProductDetailNavigator.ProductDetailArgs>
    private val productDetailResultHandler by lazy { ProductDetailResultHandler(this) }

    class ProductDetailResultHandler(private val activity: PeltaDexActivity) :
        ProductDetailNavigator.ProductDetailActivityBase() {
        override fun onResult(result: ProductDetailNavigator.ProductDetailResult?) {
            // Reloads only when the detail screen reports that the roll status changed, so a plain
            // back navigation keeps the current list.
            if (result != null && result.rollStatusChanged) {
                activity.viewModel.refreshPage()
            }
        }
    }

    private fun requestPreview(productId: String) {
        // The view model picks one of three callbacks: success hands the preview to the
        // confirm-order launch, fail shows a toast, and a blocked case shows a modal error dialog.
        viewModel.previewOrder(
            productId = productId,
            success = { preview -> openOrderPreview(preview) },
            fail = { msg -> showToast(msg) },
            showBlockedAlertDialog = { msg -> showDialog(msg) },
        )
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Registration happens here because the activity result API requires it before the
        // activity is started.
        previewOrderLauncher = registerForActivityResult(previewResultHandler, previewResultHandler)
        productDetailLauncher = registerForActivityResult(
            productDetailResultHandler,
            productDetailResultHandler,
        )
        setContent { rootContent() }
    }

    @Composable
    private fun rootContent() {
        AppTheme {
            scaffoldContent()
        }
    }

    @Composable
    private fun scaffoldContent() {
        AppScaffold(topBar = { topBarContent() }) {
            orderListContent(it)
        }
    }

    @Composable
    private fun topBarContent() {
        AppCommonTopAppBar(title = "我的抽选", onNavigationClick = {
            closeActivity()
        })
    }

    @Composable
    private fun orderListContent(it: PaddingValues) {
        PeltaDexPage(
            viewModel,
            onBuyClicked = { id -> onProductClick(id) },
            onItemClicked = { id -> launchProductDetail(id) },
        )
        // Composed next to the page with the same view model, so whatever dialogs it shows follow
        // that shared state.
        PeltaDexDialogPanel.showDialogPanel(viewModel)
    }

    private fun onProductClick(productId: String) {
        requestPreview(productId)
    }

    private fun launchProductDetail(productId: String) {
        // Marks MY_ROLL as the source list and leaves the two trailing arguments null.
        productDetailLauncher.launch(
            ProductDetailNavigator.ProductDetailArgs(
                productId,
                ListPage.MY_ROLL,
                null,
                null,
            )
        )
    }

    private fun openOrderPreview(previewData: OrderPreviewResponse) {
        // Passing previewOrderLauncher sends the confirm-order outcome back to
        // PreviewResultHandler.
        OrderPreviewNav().openConfirmOrder(
            this,
            previewData,
            ListPage.MY_ROLL,
            null,
            null,
            launcher = previewOrderLauncher,
        )
    }

    private fun showToast(msg: String) {
        this.toast(msg)
    }

    private fun showDialog(msg: String) {
        // Shown through this activity's fragment manager, so the dialog is attached to this
        // screen.
        ErrorMessageDialog.showErrorMessage(supportFragmentManager, msg)
    }

    private fun closeActivity() {
        finish()
    }
}
