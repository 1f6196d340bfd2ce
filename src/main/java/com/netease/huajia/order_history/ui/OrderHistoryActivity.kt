/*
 * Hosts the order history screen. On creation it hands the launch arguments to an activity-scoped
 * OrderHistoryViewModel, then sets Compose content that renders OrderHistoryPage inside AppTheme
 * with a back callback.
 */
package com.netease.huajia.order_history.ui

import android.os.Bundle
import android.os.Parcelable
import androidx.activity.viewModels
import androidx.activity.compose.setContent
import app.alert.AlertActivity
import app.nav.ActivityArgs
import order.history.OrderHistoryViewModel
import orderhistory.ui.OrderHistoryPage
import app.route.OrderHistoryNavigator
import app.theme.AppTheme

class OrderHistoryActivity : AlertActivity() {
    /**
     * Resolved lazily, so the intent is first read inside onCreate, when applyLaunchArgs needs it.
     */
    private val args: OrderHistoryNavigator.OrderHistoryArgs by lazy { readArgs() }
    private val viewModel: OrderHistoryViewModel by viewModels()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        viewModel.applyLaunchArgs(args)
        setContent {
            AppTheme {
                OrderHistoryPage(
                    viewModel = viewModel,
                    onBack = ::goBack
                )
            }
        }
    }

    // Launch arguments arrive as a Parcelable under the "_arg" extra.
    private fun readArgs(): OrderHistoryNavigator.OrderHistoryArgs {
        // A missing intent or extra throws NullPointerException, and a Parcelable of any other
        // type fails the casts with ClassCastException.
        val parcelable: Parcelable = intent!!.getParcelableExtra<Parcelable>("_arg")!!
        return (parcelable as ActivityArgs) as OrderHistoryNavigator.OrderHistoryArgs
    }

    /**
     * Gives the page's back action the activity's normal back handling.
     */
    private fun goBack() {
        onBackPressed()
    }
}
