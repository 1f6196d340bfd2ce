/*
 * Hosts the Compose page for reordering on-sale products and returns a boolean result once the new
 * order is saved. Leaving with unsaved changes, through either back path, sets
 * viewModel.isRefreshing, which shows a confirmation dialog. Saving there submits through the view
 * model, and a later true isSubmitSucceeded sets RESULT_OK and closes the screen.
 */
package com.netease.huajia.product_management.ui

import app.alert.AlertActivity
import android.content.Intent
import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.activity.viewModels
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import app.callback.ActivityCallbacks
import app.dialog.SortPageClosingConfirmDialog
import app.dialog.showLoadingDialog
import product.management.ui.OnSaleProductsSortPage
import app.nav.ActivityNavigator
import app.nav.BooleanResult
import app.nav.ExtraArgContract
import app.nav.UnitArg
import app.product.state.OnSaleProductsSortViewModel
import app.theme.AppTheme

/**
 * Activity for sorting on-sale products.
 * 在架作品排序页面的 Activity。
 */
class OnSaleProductsSortActivity : AlertActivity() {

    private val viewModel: OnSaleProductsSortViewModel by viewModels()

    companion object {
        // Launch contract keyed by this activity's class name; it takes no argument and yields a
        // BooleanResult.
        abstract class SortResultContract :
            ExtraArgContract<UnitArg, BooleanResult>(OnSaleProductsSortActivity::class.java.name),
            ActivityCallbacks<BooleanResult>
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContent {
            AppTheme {
                OnSaleProductsSortPage(
                    onBackClicked = {
                        if (!commitChangesIfModified()) {
                            finish()
                        }
                    }
                )

                DialogBlock()
                EventBlock()
                // Keyed on the flag, so the effect restarts whenever the flag changes; only the
                // true case acts, passing BooleanResult(true) back.
                LaunchedEffect(viewModel.isSubmitSucceeded) {
                    if (viewModel.isSubmitSucceeded) {
                        val result = Intent()
                        ActivityNavigator.putResult(result, BooleanResult(true))
                        setResult(RESULT_OK, result)
                        finish()
                    }
                }
            }
        }
    }

    @Composable
    private fun DialogBlock() {
        showLoadingDialog(viewModel.isSubmitting)
        // Choosing not to save finishes without setting a result. Saving starts the submit, then
        // clears isRefreshing to hide the dialog.
        SortPageClosingConfirmDialog(
            show = viewModel.isRefreshing,
            doSave = {
                viewModel.submitProducts(this@OnSaleProductsSortActivity)
                viewModel.isRefreshing = false
            },
            doNotSave = { finish() }
        )
    }

    @Composable
    private fun EventBlock() {
        // The Unit key keeps a single collector for the life of the composition, so recomposition
        // does not start a second collection of toasts.
        LaunchedEffect(Unit) {
            viewModel.toastChannel.collect {
                showToastOrEmpty(it)
            }
        }
    }

    private fun commitChangesIfModified(): Boolean {
        // List equality is order-sensitive, so a pure reorder counts as a change. Returns true
        // when the confirm dialog was raised, so the caller must not finish.
        return if (viewModel.selectedProducts.toList() != viewModel.products) {
            viewModel.isRefreshing = true
            true
        } else {
            false
        }
    }

    @Deprecated("Deprecated in Java")
    override fun onBackPressed() {
        if (!commitChangesIfModified()) {
            // 没有修改，直接关闭
            super.onBackPressed()
        }
        // 有修改时，弹窗已经显示，不需要再做其他操作
    }
}
