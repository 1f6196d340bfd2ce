/*
 * Hosts the product order search screen in Compose, passing the navigation arguments from the
 * intent to OrderSearchViewModel before the content is set. The page reports back clicks,
 * review-detail clicks and review clicks, and this activity turns them into navigation. Review
 * editing runs through an activity-result launcher, and a true result makes the view model run
 * sendEvent again. A sort dialog, driven by the view model's expanded and sortState values, writes
 * the chosen item back and then calls sendEvent on the IO dispatcher.
 */
package com.netease.huajia.product_order_list.ui

import app.alert.AlertActivity
import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.viewModels
import androidx.compose.runtime.Composable
import app.dialog.showLoadingDialog
import app.ext2.launchOnIo
import kotlinx.coroutines.launch
import app.orderlist2.ProductOrderSearchPage
import order.station.OrderSearchViewModel
import ordertype.TargetType
import app.orders.review.ReviewUserType
import app.nav.ActivityNavigator
import app.nav.BooleanResult
import app.route.OrderReviewNavigator
import app.route.OrderRoutes.OrderSearchArg
import app.route.OrderRoutes.OrderType
import sortorder.SortOrderDialog
import sortorder.SortOrderTypeItem
import app.theme.AppTheme

class ProductOrderSearchActivity : AlertActivity() {

    private val viewModel by viewModels<OrderSearchViewModel>()

    /**
     * The !! throws if the intent carries no OrderSearchArg, so that failure shows up at the first
     * read, which is inside onCreate.
     */
    private val intentParams by lazy { ActivityNavigator.getArgs<OrderSearchArg>(intent)!! }

    private val orderReviewContract by lazy { OrderReviewCallback(this@ProductOrderSearchActivity) }
    /**
     * Assigned in onCreate and only used by launchOrderReview, which runs later from a page click.
     */
    private lateinit var orderReviewLauncher: ActivityResultLauncher<OrderReviewNavigator.ReviewEditingArgs>

    /**
     * One object acts as both the launch contract and its result callback, so both are passed to
     * registerForActivityResult.
     */
    class OrderReviewCallback(private val activity: ProductOrderSearchActivity) :
        OrderReviewNavigator.ReviewEditingActivityBase() {
        override fun onResult(result: BooleanResult?) {
            // Only an explicit true triggers sendEvent; a null result or false leaves the screen
            // as it is.
            if (result?.value == true) {
                activity.coroutineScope.launch {
                    activity.viewModel.sendEvent()
                }
            }
        }
    }

    private fun getSearchParams(): OrderSearchArg {
        return intentParams
    }


    @Composable
    private fun DialogUI() {
        val loadingState = viewModel.loading.value
        showLoadingDialog(loadingState)
        val expanded = viewModel.expanded.value
        val curOrderState = viewModel.sortState.value
        SortOrderDialog(
            visible = expanded, setShouldShowToFalse = {
                dismissDialog()
            }, selectedItem = curOrderState, selectableItems = viewModel.sortOptions
        ) {
            selectProduct(it)
        }
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Registration happens in onCreate because result launchers must be registered before the
        // activity reaches STARTED.
        orderReviewLauncher = registerForActivityResult(
            contract = orderReviewContract,
            callback = orderReviewContract
        )

        viewModel.init(this, getSearchParams())
        setContent {
            composeRoot()
        }
    }

    @Composable
    private fun composeRoot() {
        AppTheme {
            composeScreen()
        }
    }

    @Composable
    private fun composeScreen() {
        ProductOrderSearchPage(viewModel = viewModel,
            onBackClicked = { onBackClicked() },
            onSeeReviewDetailClicked = { navigateToOrderDetail(orderId = it) },
            onReviewOrderClicked = { orderId, productId ->
                launchOrderReview(
                    orderId = orderId, productId = productId
                )
            })
        DialogUI()
    }

    private fun onBackClicked() {
        onBackPressed()
    }

    private fun navigateToOrderDetail(orderId: String) {
        OrderReviewNavigator.openOrderReviewDetailForOvs(
            context = self(), ovs = false, orderId = orderId
        )
    }


    private fun launchOrderReview(orderId: String, productId: Int?) {
        // The review role comes from the order type tab, for example SOLD gives SELLER_REVIEW.
        val orderType = viewModel.selectedOrderType.value
        val userRole = when (orderType) {
            OrderType.SOLD -> ReviewUserType.SELLER_REVIEW
            OrderType.BOUGHT -> ReviewUserType.BUYER_REVIEW
            // With no order type selected, the review screen is not opened.
            null -> return
        }
        val reviewArgs = OrderReviewNavigator.ReviewEditingArgs(
            ovs = false,
            orderId = orderId,
            reviewUserType = userRole,
            orderType = TargetType.PRODUCT,
            initRateToCreateReview = productId
        )
        orderReviewLauncher.launch(reviewArgs)
    }

    private fun dismissDialog() {
        viewModel.expanded.value = false
    }

    private fun selectProduct(item: SortOrderTypeItem) {
        // The sort state is set before sendEvent runs, so that call sees the newly picked item.
        viewModel.sortState.value = item
        coroutineScope.launchOnIo {
            viewModel.sendEvent()
        }
    }
}
