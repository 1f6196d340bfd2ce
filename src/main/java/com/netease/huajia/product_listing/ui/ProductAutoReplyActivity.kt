/*
 * Hosts the product auto-reply editing page. It pushes the launch arguments into the view model
 * before composing, then renders ProductAutoReplyPage in the app theme. The activity closes
 * whenever the page dialog is dismissed. It returns RESULT_OK with the auto-reply switch, the text
 * and the demand-table switch only if the view model reports confirmCompleted; otherwise it
 * finishes without setting a result.
 */
package com.netease.huajia.product_listing.ui

import app.alert.AlertActivity
import android.app.Activity
import android.content.Intent
import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.activity.viewModels
import product.listing.ProductAutoReplyViewModel
import app.nav.ActivityNavigator
import app.productlisting.ui.ProductAutoReplyPage
import app.route.ProductAutoReplyArgs
import app.route.ProductAutoReplyResults
import app.theme.AppTheme
import app.common.showToast

class ProductAutoReplyActivity : AlertActivity() {
    private val viewModel: ProductAutoReplyViewModel by viewModels()

    /**
     * Lazy, so the intent is read only when first used in onCreate; the !! makes a launch without
     * ProductAutoReplyArgs crash there.
     */
    private val route by lazy {
        ActivityNavigator.getArgs<ProductAutoReplyArgs>(intent)!!
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // This runs again on each recreation of the activity and comes before setContent, so the
        // first composition already sees the launch values.
        viewModel.applyLaunchArgs(route)
        setContent {
            AppTheme {
                ProductAutoReplyPage(
                    onPageDialogDismissed = {
                        // Results are taken from the state as it was before the dialog flag changed
                        val state = viewModel.state
                        viewModel.setShowPageDialog(false)
                        if (viewModel.state.confirmCompleted) {
                            // This is reached only when confirmCompleted is true in the state read
                            // after the dialog flag is cleared, while the returned values come
                            // from the earlier snapshot.
                            showToast("已保存，新的修改将在商品发布后生效")
                            val result =
                                Intent().apply {
                                    ActivityNavigator.putResult(
                                        this,
                                        ProductAutoReplyResults(
                                            isAutoReplyOpen = state.isAutoReplyOpen,
                                            autoReplyContent = state.autoReplyContent,
                                            isAutoSendDemandTableOpen = state.isAutoSendDemandTableOpen,
                                        )
                                    )
                                }
                            // The result must be set before finish() so that the launching screen
                            // receives it.
                            setResult(Activity.RESULT_OK, result)
                        }
                        finish()
                    },
                )
            }
        }
    }
}
