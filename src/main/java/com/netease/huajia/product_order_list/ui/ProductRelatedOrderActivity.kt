/*
 * Shows the paged list of seller orders tied to one product, inside a themed scaffold whose top
 * bar closes the activity. On create it reads the launch arguments from the intent, registers the
 * review launcher, passes the product id and ovs flag to the view model, then sets the Compose
 * content. Each list entry either opens review details or starts review editing. When that editing
 * returns a true result, the view model refreshes its orders.
 */
package com.netease.huajia.product_order_list.ui

import app.alert.AlertActivity
import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.viewModels
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.runtime.Composable
import androidx.paging.compose.collectAsLazyPagingItems
import appbar.AppCommonTopAppBar
import appbar.NavigationIcon
import kotlinx.coroutines.launch
import app.layout.AppScaffold
import app.orderlist2.SellerOrderList
import ordertype.TargetType
import app.orders.review.ReviewUserType
import app.nav.ActivityNavigator
import app.nav.BooleanResult
import app.route.OrderReviewNavigator
import app.route.OrderRoutes
import app.theme.AppTheme
import order.station.OrderListViewModel

class ProductRelatedOrderActivity : AlertActivity() {

    @Composable
    private fun renderPageContent() {
        showPage()
    }

    private val launchArgs by lazy {
        // The non-null assertion throws on first access if the intent carries no
        // ProductRelatedOrderArg, and that first access happens in onCreate.
        ActivityNavigator.getArgs<OrderRoutes.ProductRelatedOrderArg>(intent)!!
    }

    private val resultContract by lazy { ReviewResultCallback() }
    /**
     * Assigned in onCreate, since result launchers must be registered before the activity starts;
     * calling launchReview earlier would throw on the uninitialized property.
     */
    private lateinit var orderReviewLauncher: ActivityResultLauncher<OrderReviewNavigator.ReviewEditingArgs>

    private val viewModel: OrderListViewModel by viewModels()

    @Composable
    private fun showPage() {
        AppScaffold(topBar = { showTopBar() }, content = { paddingValues ->
            showContent(paddingValues)
        })
    }

    @Composable
    private fun showTopBar() {
        AppCommonTopAppBar(
            title = "相关订单",
            navigationIcon = NavigationIcon.BACK,
            onNavigationClick = { finishActivity() }
        )
    }

    private fun finishActivity() {
        finish()
    }

    @Composable
    private fun showContent(paddingValues: PaddingValues) {
        // While relatedOrders holds null, nothing is drawn below the top bar.
        val pagingState = viewModel.relatedOrders.value
        pagingState?.collectAsLazyPagingItems()?.run {
            SellerOrderList(isSelectMode = false,
            orderList = this,
            onSeeReviewDetailClicked = { oderId -> openOrderDetail(oderId) },
            onReviewOrderClicked = { orderId, index -> launchReview(orderId, index) })
        }
    }

    private fun openOrderDetail(orderId: String) {
        OrderReviewNavigator.openOrderReviewDetailForOvs(this, viewModel.isOvs, orderId)
    }

    private fun launchReview(orderId: String, index: Int?) {
        // index becomes initRateToCreateReview and may be null.
        orderReviewLauncher.launch(OrderReviewNavigator.ReviewEditingArgs(ovs = viewModel.isOvs,
            orderId = orderId,
            reviewUserType = ReviewUserType.SELLER_REVIEW,
            orderType = TargetType.PRODUCT,
            initRateToCreateReview = index))
    }


    @Composable
    private fun showRoot() {
        AppTheme {
            renderPageContent()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // the contract also serves as its own result callback
        orderReviewLauncher = registerForActivityResult(resultContract, resultContract)

        // Runs before setContent, so the view model already has the product id and ovs flag when
        // the first composition reads relatedOrders.
        this.viewModel.setArgs(launchArgs.productId, launchArgs.ovs)
        setContent {
            showRoot()
        }
    }

    private inner class ReviewResultCallback : OrderReviewNavigator.ReviewEditingActivityBase() {

        override fun onActivityResult(result: BooleanResult?) {
            // A null or false result leaves the list unchanged. Only a true value triggers
            // refreshOrders.
            if (result != null && result.value) {
                coroutineScope.launch {
                    viewModel.refreshOrders()
                }
            }
        }
    }
}
