/*
 * Shows the review left on an order. The activity reads an OrderReviewArgs parcelable from the
 * "_arg" intent extra and seeds the view model's reviewState with its review in onCreate. It then
 * renders ServiceEvaluateScreen inside a themed scaffold whose top bar goes back. A page view is
 * tracked on each resume.
 */
package com.netease.huajia.product_order_detail

import android.os.Bundle
import android.os.Parcelable
import androidx.activity.compose.setContent
import androidx.activity.viewModels
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import be.ActivityArg
import be.OrderReviewArgs
import ce.HostActivity
import gc.HuajiaIcons
import gc.TopBar
import ph.Strings
import th.ServiceEvaluateScreen
import uc.PageScaffold
import vh.OrderReviewViewModel
import vi.PageTracker
import zc.HuajiaTheme

class OrderReviewDetailActivity : HostActivity() {

    private val viewModel: OrderReviewViewModel by viewModels()

    // Arguments handed over by the launching screen under the "_arg" extra.
    private val args: OrderReviewArgs by lazy {
        // The !! and casts make a missing or differently typed "_arg" extra throw on first access,
        // which happens in onCreate.
        val parcelableExtra = intent!!.getParcelableExtra<Parcelable>("_arg")!!
        parcelableExtra as ActivityArg as OrderReviewArgs
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Set before setContent so the first composition sees the review; this runs again on every
        // recreation, overwriting what the retained view model held.
        viewModel.reviewState.value = args.review
        setContent {
            HuajiaTheme {
                PageScaffold(
                    topAppBar = {
                        TopBar(
                            stringResource(id = Strings.orderReviewTitle),
                            HuajiaIcons.BACK,
                            { onBackPressed() },
                            elevation = 0.dp
                        )
                    }
                ) {
                    ServiceEvaluateScreen(viewModel = viewModel)
                }
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // This fires each time the activity returns to the foreground, not once per launch.
        PageTracker.track(this, "trade_shop_myappraise_view")
    }
}
