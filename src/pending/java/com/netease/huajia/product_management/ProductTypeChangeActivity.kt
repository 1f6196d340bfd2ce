/*
 * Shows a Compose screen for changing a product's type and returns the chosen type to the caller.
 * onCreate copies the product, the current type item and the item list from the navigation args
 * into the view model before setContent, so the page composes with that state already set. The
 * confirm dialog shows while submittingState is true, and confirming launches submitCheck on the
 * target item's type. The outcome arrives on eventChannel as a toast, a failure that ends the
 * screen, or a success that sets RESULT_OK with the new type and finishes.
 */
package com.netease.huajia.product_management

import app.alert.AlertActivity
import android.content.Intent
import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.activity.viewModels
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import com.netease.huajia.products.model.ProductType
import app.dialog.AlertDialogPresenter
import dialog.showLoadingDialog
import kotlinx.coroutines.launch
import app.nav.ActivityNavigator
import app.route.ProductManagementRoutes.ProductTypeChangeArgs
import app.route.ProductManagementRoutes.ProductTypeChangeResult
import app.product.state.ProductTypeChangeEvent
import app.product.state.ProductTypeChangeViewModel
import app.theme.AppTheme
import product.management.ui.ProductTypeChangeConfirmDialog
import product.management.ui.productTypeChangePage
import app.common.showToast
import util.toast

class ProductTypeChangeActivity : AlertActivity() {

    private val viewModel by viewModels<ProductTypeChangeViewModel>()

    /**
     * The args are read lazily from the intent, and the !! throws if the activity was started
     * without ProductTypeChangeArgs.
     */
    private val args: ProductTypeChangeArgs by lazy { ActivityNavigator.getArgs<ProductTypeChangeArgs>(intent)!! }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        viewModel.productState.value = args.product
        viewModel.currentTypeItemState.value = args.currentSelectedProductTypeItem
        viewModel.typeItemsState.value = args.productTypeItems

        setContent {
            AppTheme { Screen() }
        }
    }

    @Composable private fun Screen() {
        productTypeChangePage(viewModel = viewModel) {
            finish()
        }
        showLoadingDialog(show = viewModel.loadingState.value)
        val confirmDialogVisibility = viewModel.submittingState.value
        val currType = viewModel.currentTypeName
        val targetType = viewModel.targetTypeName
        ProductTypeChangeConfirmDialog(
            visibility = confirmDialogVisibility,
            from = currType,
            to = targetType,
            needConfirm = true,
            onConfirm = {
                lifecycleScope.launch {
                    // The check runs in its own coroutine, so submittingState is set to false
                    // right after the launch rather than after the check completes.
                    viewModel.submitCheck(viewModel.targetTypeItemState.value?.type)
                }
                viewModel.submittingState.value = false
            },
            onDismiss = { viewModel.submittingState.value = false }
        )
        // Because the key is Unit, the collector starts once on first composition and is not
        // restarted on recomposition.
        LaunchedEffect(Unit) {
            viewModel.eventChannel.collect { event ->
                when (event) {
                    is ProductTypeChangeEvent.ShowToast -> showToast(event.message)
                    is ProductTypeChangeEvent.CheckFailure -> {
                        // With an alert model, the presenter shows it and both of its callbacks
                        // finish the activity; without one, the message is toasted and the
                        // activity finishes at once.
                        event.alert?.let {
                            AlertDialogPresenter.show(
                                uiModel = it,
                                activity = this@ProductTypeChangeActivity,
                                supportFragmentManager = supportFragmentManager,
                                onSupport = { finish() },
                                onDismiss = { finish() }
                            )
                        } ?: run {
                            toast(event.message)
                            finish()
                        }
                    }
                    is ProductTypeChangeEvent.CheckSuccessful -> {
                        returnResult(event.type)
                    }
                }
            }
        }
    }

    private fun returnResult(changeToProductType: ProductType) {
        val intent = Intent()
        ActivityNavigator.putResult(intent, ProductTypeChangeResult(changeToProductType))
        setResult(RESULT_OK, intent)
        finish()
    }
}
