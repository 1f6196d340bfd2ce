/*
 * Hosts the product heating screen. Launch args from the intent go to a ProductHeatingViewModel,
 * and the activity renders the page and its coupon dialogs in Compose. Payment runs through
 * confirmCoupon, which either uses the selected coupon at once or raises a confirmation dialog
 * through the view model's isUsingCoupon flag. Opening the credits store sets isRefreshing, so
 * onResume reloads the coupons when the user comes back. Once the view model reports
 * isProcessingOrder, the activity sets RESULT_OK with a true BooleanResult and closes.
 */
package com.netease.huajia.product_management.ui

import app.alert.AlertActivity
import android.content.Intent
import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.activity.viewModels
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.res.stringResource
import common.CommonStrings
import couponui.showHeatingCoupons
import dialog.basicAlertDialog
import app.dialog.showLoadingDialog
import androidx.compose.ui.text.AnnotatedString
import app.nav.ActivityNavigator
import app.nav.BooleanResult
import page.productHeatingPage
import product.manage.StringResources as ProductManagementStrings
import app.route.ProductManagementRoutes.ProductHeatingArgs
import app.route.WebNavigator
import app.product.state.ProductHeatingViewModel
import app.theme.AppTheme

class ProductHeatingActivity : AlertActivity() {

    private val factory by lazy {
        // This is null when the intent carries no args, and onCreate then finishes the activity.
        ActivityNavigator.getArgs(intent) as ProductHeatingArgs?
    }

    private val viewModel by viewModels<ProductHeatingViewModel>()

    private fun closeScreen() {
        finish()
    }

    /**
     * With no coupon selected, payment simply closes the screen. A selected coupon with a
     * non-blank useConfirmTip waits for the user to confirm in DialogBlock; any other selected
     * coupon is used directly.
     */
    private fun confirmCoupon() {
        val selected = viewModel.couponsUIState.selectedCoupon.value
        if (selected == null) {
            finish()
            return
        }
        val confirmText = selected.useConfirmTip
        if (confirmText.isNullOrBlank()) {
            viewModel.useCoupon(this, selected)
        } else {
            viewModel.isUsingCoupon = true
        }
    }

    @Composable
    private fun DialogBlock() {
        val couponUIState = viewModel.couponsUIState
        val couponLink = viewModel.extras?.creditsStoreUrl
        // The coupon sheet gets a title only when canExchange is true and the store URL is
        // non-blank. Acquiring a coupon sets isRefreshing before the store page opens, so onResume
        // reloads the list.
        showHeatingCoupons(
            show = couponUIState.expanded.value,
            onDismiss = {
                couponUIState.expanded.value = false
            },
            state = couponUIState,
            couponDescription = if (viewModel.extras?.canExchange == true && !couponLink.isNullOrBlank()) {
                stringResource(ProductManagementStrings.heatingCouponTitle)
            } else {
                null
            },
            onAcquireCoupon = {
                viewModel.isRefreshing = true
                WebNavigator.open(this, couponLink)
            }
        )

        val useCoupon = couponUIState.selectedCoupon.value
        val useCouponMessage = useCoupon?.useConfirmTip
        // The dialog shows only while isUsingCoupon is set and the selected coupon still has a
        // tip. Confirming and dismissing both clear the flag, so the dialog closes either way.
        if (viewModel.isUsingCoupon && useCoupon != null && !useCouponMessage.isNullOrBlank()) {
            basicAlertDialog(
                title = "",
                message = AnnotatedString(useCouponMessage),
                confirmText = stringResource(CommonStrings.confirm),
                onConfirmClick = {
                    viewModel.useCoupon(this, useCoupon)
                    viewModel.isUsingCoupon = false
                },
                cancelText = stringResource(CommonStrings.cancel),
                onDismissClick = {
                    viewModel.isUsingCoupon = false
                }
            )
        }

        // The loading dialog follows isRefreshingCoupons, and dismissing it clears that flag.
        showLoadingDialog(
            viewModel.isRefreshingCoupons,
            onDismiss = {
                viewModel.isRefreshingCoupons = false
            }
        )
    }

    @Composable
    private fun onCreateContent() {
        AppTheme {
            onCreateBody()
        }
    }

    @Composable
    private fun onCreateBody() {
        productHeatingPage(
            onClose = {
                closeScreen()
            },
            onPayment = {
                confirmCoupon()
            }
        )

        val isProcessingOrder = viewModel.isProcessingOrder
        // The effect is keyed on isProcessingOrder, so it runs again each time the value changes.
        // Only the true case sets the result and finishes.
        LaunchedEffect(isProcessingOrder) {
            if (viewModel.isProcessingOrder) {
                setResult(
                    RESULT_OK,
                    Intent().also { intent ->
                        ActivityNavigator.putResult(intent, BooleanResult(true))
                    }
                )
                finish()
            }
        }

        DialogBlock()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // When args are missing, this returns before setContent, so no UI is built without
        // launchArgs.
        viewModel.launchArgs = factory ?: return finish()
        setContent {
            onCreateContent()
        }
    }

    override fun onResume() {
        super.onResume()
        // Reload coupons after coming back from the credits store page.
        if (viewModel.isRefreshing) {
            viewModel.isRefreshing = false
            viewModel.refreshCoupons(this)
        }
    }
}
