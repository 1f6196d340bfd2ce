/*
 * An activity that shows the physical-goods shopping cart and keeps its state in
 * ShoppingCartViewModel. It registers two result contracts in onCreate: editing an item reloads
 * the cart when the edit reports goodsSaved, and a successful payment clears the selected goods.
 * Each exit path (back press, onCheckedChanged and onBackPhysicalWorkshopClicked) first hands the
 * count of visible goods back to the caller. DialogUI draws the loading and deletion-confirm
 * dialogs from view-model state, so setting that state is how they are shown or hidden.
 */
package com.netease.huajia.physical_goods.ui

import android.content.Intent
import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.viewModels
import androidx.compose.runtime.Composable
import androidx.compose.runtime.rememberCoroutineScope
import androidx.lifecycle.lifecycleScope
import app.alert.AlertActivity
import app.common.showToast
import app.category.ListPage
import app.dialog.showLoadingDialog
import app.nav.ActivityNavigator
import app.nav.BooleanResult
import app.nav.IntResult
import app.ralvotro.detail.ShoppingCartViewModel
import app.route.LandeFenActivityBase
import app.route.LandeFenArgs
import app.route.LandeFenResult
import app.theme.AppTheme
import kotlinx.coroutines.launch
import ralvibex.GoodsPayType
import ralvibex.RalvoTroPayActivityBase
import ralvibex.RalvoTroPayArgs
import com.netease.huajia.R
import ralvotro.ui.PhysicalShoppingCartPage
import ralvotro.ui.ShoppingCartDeletionConfirmDialog

class PhysicalShoppingCartActivity : AlertActivity() {
    private val viewModel by viewModels<ShoppingCartViewModel>()
    /**
     * The object is both the contract and the result callback in registerForActivityResult, so one
     * instance is passed twice. A null result, or one with goodsSaved false, leaves the loaded
     * cart as it is.
     */
    private val editGoodsContract by lazy {
        object : LandeFenActivityBase() {
            override fun onActivityResult(result: LandeFenResult?) {
                result?.also {
                    if (it.goodsSaved) {
                        lifecycleScope.launch {
                            viewModel.loadShoppingCartDetail(self())
                        }
                    }
                }
            }
        }
    }
    /**
     * Only a result whose value is true clears the selection; null, false or a missing value keep
     * the selected goods for another attempt.
     */
    private val payContract by lazy {
        object : RalvoTroPayActivityBase() {
            override fun onResult(result: BooleanResult?) {
                result?.also {
                    if (it.value == true) {
                        viewModel.selectedGoods.clear()
                    }
                }
            }
        }
    }
    /**
     * Both launchers are assigned in onCreate; using either before that throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var editGoodsLauncher: ActivityResultLauncher<LandeFenArgs>
    private lateinit var payLauncher: ActivityResultLauncher<RalvoTroPayArgs>

    // Hands the number of visible cart goods back to the caller.
    private fun setCartResult() {
        val intent = Intent()
        // For example, three visible goods produce IntResult(3), whatever is selected.
        ActivityNavigator.putResult(intent, IntResult(viewModel.visibleGoods.size))
        setResult(RESULT_OK, intent)
    }

    @Composable
    private fun DialogUI() {
        val scope = rememberCoroutineScope()
        // Dismissing the loading dialog only clears the deleting flag; it does not stop a running
        // deletion.
        showLoadingDialog(viewModel.deleting.value, onDismiss = { viewModel.deleting.value = false })
        // The confirm dialog exists only while deletionDialog holds a value, and dd keeps the
        // goods and flag captured when it opened.
        viewModel.deletionDialog.value?.also { dd ->
            ShoppingCartDeletionConfirmDialog(
                onDeletionClicked = {
                    scope.launch {
                        viewModel.deleteGoods(self(), dd.goods, onFailed = {
                            if (dd.restoreCountToOneWhenCancel) {
                                // This runs only when the deletion fails. It puts the quantity
                                // back to 1 when the dialog was opened by lowering an item's
                                // count, so that item's counter is not left at the lowered value.
                                viewModel.goodsCounts[dd.goods.id] = 1
                            }
                        })
                        // This runs after deleteGoods returns, so the dialog closes on success and
                        // on failure alike.
                        viewModel.deletionDialog.value = null
                    }
                },
                onDismiss = {
                    if (dd.restoreCountToOneWhenCancel) {
                        // Cancelling takes the same path as a failed deletion: a count that was
                        // lowered to trigger the dialog is set back to 1.
                        viewModel.goodsCounts[dd.goods.id] = 1
                    }
                    viewModel.deletionDialog.value = null
                },
            )
        }
    }

    override fun onBackPressed() {
        // The result is set before super so it is already in place when the activity finishes.
        setCartResult()
        super.onBackPressed()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Registration happens here, before the activity starts, which the Activity Result API
        // requires.
        editGoodsLauncher = registerForActivityResult(
            editGoodsContract,
            editGoodsContract,
        )
        payLauncher = registerForActivityResult(payContract, payContract)
        setContent {
            AppTheme {
                PhysicalShoppingCartPage(
                    viewModel,
                    onSettlementClicked = {
                        payLauncher.launch(
                            RalvoTroPayArgs(
                                GoodsPayType.Cart(viewModel.selectedGoods.map { it.id }),
                                ListPage.PHYSICAL_STORE_CART,
                                true,
                            ),
                        )
                    },
                    onCheckedChanged = {
                        setCartResult()
                        finish()
                    },
                    onEditGoodsClicked = {
                        if (it.sku.category == null) {
                            // Items without a sku category cannot be edited, so a toast explains
                            // this and nothing is launched.
                            showToast(getString(R.string.goods_not_editable))
                            return@PhysicalShoppingCartPage
                        }
                        val skuId = it.sku.id ?: return@PhysicalShoppingCartPage
                        editGoodsLauncher.launch(
                            LandeFenArgs(
                                skuId = skuId,
                                cartItemId = it.id,
                                customize = it.customize?.json,
                                counts = it.count,
                            ),
                        )
                    },
                    onBackPhysicalWorkshopClicked = {
                        setCartResult()
                        finish()
                    },
                )
                // DialogUI is composed after the page so its dialogs appear over it.
                DialogUI()
            }
        }
    }
}
