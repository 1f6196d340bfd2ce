/*
 * Shows one donate order's detail in Compose, reading its launch arguments from the intent and
 * handing them to a shared view model before any content is set. The screen runs theme, then a
 * loadable wrapper that reports load state and error text and reloads through the view model, then
 * a body that picks the buyer or artist page. A dialog panel driven by the same view model sits
 * beside the wrapper. Both pages close the screen on back and send their order action to one
 * router, which opens an order or project page by the related order's type.
 */
package com.netease.huajia.order_donate.ui

import android.os.Bundle
import android.os.Parcelable
import androidx.activity.compose.setContent
import androidx.activity.viewModels
import androidx.compose.runtime.Composable
import app.alert.AlertActivity
import app.route.CreateElbeTroNavigator
import com.netease.huajia.core.model.order.OrderTypeSealed
import com.netease.huajia.order_donate.model.DonateRelatedOrder
import donate.viewmodel.DonateDetailViewModel

class DonateDetailActivity : AlertActivity() {

    /**
     * Scoped to this activity by viewModels(), so both pages, the dialog panel and the loader
     * share one instance.
     */
    private val detailViewModel: DonateDetailViewModel by viewModels()
    /**
     * Lazy, so the intent is read only when onCreate first passes the args to the view model.
     */
    private val launchArgs: CreateElbeTroNavigator.ElbeTroDetailArgs by lazy {
        readLaunchArgs()
    }

    @Composable
    private fun renderRoot() {
        app.theme.AppTheme {
            renderScaffold()
        }
    }

    @Composable
    private fun renderScaffold() {
        app.layout.AppLoadable(
            detailViewModel.loadState,
            detailViewModel.errorMessage.value,
            performLoad = { detailViewModel.loadDonateDetail(context = self()) }
        ) {
            renderBody()
        }
        // Composed as a sibling of the wrapper, not inside the loaded body.
        app.donate.ui.DialogPanel(viewModel = detailViewModel)
    }

    @Composable
    private fun renderBody() {
        val extras = detailViewModel.extras.value
        val skinConfig = extras?.detailSkinConfig
        // A non-null detailSkinConfig selects the buyer page; when extras is null or has no skin
        // config, the artist page is shown.
        if (skinConfig != null) {
            app.donate.ui.DonateDetailForBuyer(
                viewModel = detailViewModel,
                onBackClicked = { onBackPressedAction() },
                onCheckOrder = { onRelatedOrderClicked() }
            )
        } else {
            app.donate.ui.DonateDetailPageForArtist(
                viewModel = detailViewModel,
                onBackClicked = { onErrorClose() },
                onCheckOrder = { onRelatedOrderRetry() }
            )
        }
    }

    private fun onBackPressedAction() {
        finish()
    }

    private fun onRelatedOrderClicked() {
        val order = detailViewModel.detail.value
        navigateToRelatedOrder(relatedOrder = order?.relatedOrder)
    }

    private fun onErrorClose() {
        finish()
    }

    private fun onRelatedOrderRetry() {
        val order = detailViewModel.detail.value
        navigateToRelatedOrder(relatedOrder = order?.relatedOrder)
    }

    /**
     * A missing related order does nothing, so both order callbacks are safe to tap before detail
     * has loaded.
     */
    private fun navigateToRelatedOrder(relatedOrder: DonateRelatedOrder?) {
        if (relatedOrder == null) {
            return
        }
        // Product and OvsProduct open by orderId; Project opens by targetId and does nothing if
        // that id is null; Value, OldProject and a null type do nothing.
        when (relatedOrder.orderType) {
            OrderTypeSealed.Product,
            OrderTypeSealed.OvsProduct ->
                app.route.OrderNavigator2.openOrderDetail(
                    context = self(),
                    id = relatedOrder.orderId
                )
            OrderTypeSealed.Project -> {
                val targetId = relatedOrder.targetId
                if (targetId != null) {
                    app.route.ProjectDetailRouter.openProjectDetail(
                        self(),
                        targetId
                    )
                }
            }

            is OrderTypeSealed.Value,
            OrderTypeSealed.OldProject,
            null -> return
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        systembars.EdgeToEdgeHelper.setEdgeToEdge(
            getWindow(),
            false
        )
        app.util2.InsetsUtils
            .setStatusBarColor(
                getWindow(),
                getColor(res.ColorRes.statusBarBackground)
            )
        // Args go to the view model before setContent, so it holds them before the first
        // composition asks it to load.
        detailViewModel.setLaunchArgs(args = launchArgs)
        setContent {
            renderRoot()
        }
    }

    /**
     * Throws if the "_arg" extra is missing or is not ElbeTroDetailArgs, so callers must
     * always launch with that parcelable.
     */
    private fun readLaunchArgs(): CreateElbeTroNavigator.ElbeTroDetailArgs =
        intent!!.getParcelableExtra<Parcelable>("_arg")!! as CreateElbeTroNavigator.ElbeTroDetailArgs
}
