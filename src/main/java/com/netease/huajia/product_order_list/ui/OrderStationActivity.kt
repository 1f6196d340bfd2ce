/*
 * Hosts the order station screen: it reads the order list argument from the intent, starts the
 * view model with it and renders the Compose page. Two view model event streams are consumed:
 * toast events, collected in a coroutine launched from onCreate, and review route events,
 * collected inside composition, which open the review editor through a registered result launcher.
 * When the editor reports a true result, the contract callback asks the view model to refresh the
 * order list.
 */
package com.netease.huajia.product_order_list.ui

import android.os.Bundle
import android.os.Parcelable
import androidx.activity.compose.setContent
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.viewModels
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.remember
import app.alert.AlertActivity
import app.route.OrderReviewNavigator.ReviewEditingActivityBase
import app.route.OrderReviewNavigator.ReviewEditingArgs
import app.route.OrderRoutes.OrderListArg
import app.route.OrderRoutes.OrderType
import kotlinx.coroutines.flow.filterIsInstance
import kotlinx.coroutines.launch
import app.nav.BooleanResult
import app.orderlist2.OrderStationPage
import app.orders.review.ReviewUserType
import order.station.OrderListEvent
import order.station.OrderStationViewModel
import ordertype.TargetType
import app.theme.AppTheme
import app.common.showToast

class OrderStationActivity : AlertActivity() {

    private val viewModel: OrderStationViewModel by viewModels()

    private val arg by lazy { parseArg() }

    private val orderReviewContract by lazy { OrderReviewContract(this) }

    private lateinit var orderReviewLauncher: ActivityResultLauncher<ReviewEditingArgs>

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Registration happens in onCreate so the launcher exists before composition starts
        // collecting route events, which call it. The same contract object serves as both the
        // contract and the result callback.
        orderReviewLauncher =
            registerForActivityResult(orderReviewContract, orderReviewContract)

        viewModel.start(self(), arg)

        coroutineScope.launch {
            viewModel.events().filterIsInstance<OrderListEvent.Toast>().collect {
                showToast(it.msg)
            }
        }

        setContent {
            OnCreateContent()
        }
    }

    // The route argument is passed as a parcelable extra under "_arg"
    private fun parseArg(): OrderListArg {
        // Fails with an exception if the extra is absent or is not an OrderListArg.
        return intent.getParcelableExtra<Parcelable>("_arg")!! as OrderListArg
    }

    @Composable
    private fun OnCreateContent() {
        AppTheme {
            ActivityContent()
        }
        // Keyed on Unit, so collection starts once when this composable enters composition and is
        // cancelled when it leaves.
        LaunchedEffect(Unit) {
            viewModel.events().filterIsInstance<OrderListEvent.RouteOrderReview>().collect { e ->
                val reviewType = when (viewModel.stationUiState.orderType) {
                    OrderType.SOLD -> ReviewUserType.SELLER_REVIEW
                    OrderType.BOUGHT -> ReviewUserType.BUYER_REVIEW
                }
                orderReviewLauncher.launch(
                    ReviewEditingArgs(
                        ovs = e.ovs,
                        orderId = e.orderId,
                        reviewUserType = reviewType,
                        orderType = TargetType.PRODUCT,
                        initRateToCreateReview = e.reviewRate,
                    )
                )
            }
        }
    }

    @Composable
    private fun ActivityContent() {
        // Remembered with the activity as key, so recompositions pass the same lambda to the page.
        val back = remember(this) {
            {
                onBackPressed()
            }
        }
        OrderStationPage(onBackClicked = back)
    }

    class OrderReviewContract(private val activity: OrderStationActivity) :
        ReviewEditingActivityBase() {
        /**
         * A null result or a false value leaves the list as it is.
         */
        override fun onResult(result: BooleanResult?) {
            if (result != null) {
                if (result.value) {
                    activity.coroutineScope.launch {
                        activity.viewModel.refreshOrderList()
                    }
                }
            }
        }
    }
}
