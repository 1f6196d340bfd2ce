/*
 * Shows a read-only snapshot of a product order. onCreate passes the launch arguments to
 * OrderSnapshotViewModel and then composes the page for the current site, with DialogPanel drawn
 * over it. DialogPanel draws nothing until the view model holds a snapshot. Its two dialogs use
 * the view model's loading and submitting flags as their first argument, and each dismiss callback
 * sets its flag back to false.
 */
package com.netease.huajia.product_order_detail

import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.activity.enableEdgeToEdge
import androidx.activity.viewModels
import androidx.compose.runtime.Composable
import app.alert.AlertActivity
import app.nav.ActivityNavigator
import app.theme.AppTheme
import com.netease.huajia.products.model.PremiumService
import orderdetail.overseas.OrderSnapshotPage
import orderdetail2.OrderDetailStrings
import orderdetail2.OrderSnapshotViewModel
import product.orders.dialog.PremiumServiceInfoDialog
import product.orders.dialog.ProductPriceDetailDialog
import product.orders.dialog.addedAmountToPriceItem
import product.orders.dialog.multipliedAmountToPriceItem
import product_order_detail.ui.OrderSnapshotPageHuajia
import router.Routes
import sitetype.DefaultSiteProvider
import sitetype.SiteType

class OrderSnapshotActivity : AlertActivity() {

    private val viewModel by viewModels<OrderSnapshotViewModel>()
    private val intentData: Routes.OrderSnapshotArgs by lazy {
        // The activity must be started with Routes.OrderSnapshotArgs attached, or the first access
        // here throws.
        ActivityNavigator.getArgs(intent)!!
    }

    @Composable
    private fun DialogPanel() {
        // Returning early means no dialog is drawn while the snapshot is still null.
        val orderSnapshot = viewModel.orderSnapshot.value ?: return
        val paymentItem = orderSnapshot.premiumService
        val firstDialogLoading = viewModel.loading.value
        PremiumServiceInfoDialog(
            firstDialogLoading,
            { viewModel.loading.value = false },
            paymentItem?.addedAmountItems,
            paymentItem?.multipliedAmountItems,
        )
        // Added items go in before multiplied items, which sets their order in the price detail.
        // Without a premium service the list is empty.
        val secondDialogExtraItems = buildList {
            paymentItem?.addedAmountItems?.mapTo(this) { addedAmountToPriceItem(it) }
            paymentItem?.multipliedAmountItems?.mapTo(this) { multipliedAmountToPriceItem(it) }
        }
        val secondDialogLoading = viewModel.submitting.value
        // The product price must be non-null, since it is force-unwrapped twice in this call.
        ProductPriceDetailDialog(
            secondDialogLoading,
            OrderDetailStrings.priceDetailTitle,
            { viewModel.submitting.value = false },
            orderSnapshot.product.price!!,
            PremiumService.describe(
                orderSnapshot.product.price!!,
                paymentItem?.addedAmountItems ?: emptyList(),
                paymentItem?.multipliedAmountItems ?: emptyList(),
            ),
            orderSnapshot.totalPrice,
            secondDialogExtraItems,
            readOnly = true,
        )
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        enableEdgeToEdge()
        // This runs before setContent, so the view model has the arguments before the page is
        // first composed.
        viewModel.initFromLaunchArgs(args = intentData)
        setContent {
            AppTheme(dynamicColor = false) {
                // Both site pages finish the activity when their back button is clicked.
                when (DefaultSiteProvider.defaultSite) {
                    SiteType.DRAW_MARKET -> OrderSnapshotPage(
                        onBackButtonClick = { finish() },
                    )
                    SiteType.HUAJIA -> OrderSnapshotPageHuajia(
                        onBackButtonClick = { finish() }
                    )
                }
                // DialogPanel is composed after the page in the same theme, so its dialogs sit on
                // top of it.
                DialogPanel()
            }
        }
    }
}
