/*
 * Hosts the seller's product lists in Compose: a tab row picks between the on-sale and unpublished
 * lists, and a stack of dialogs below it is driven by view-model state. onCreate registers five
 * result launchers first, fixes the starting tab, then sets content. The internal launchers and
 * the callbacks such as onSwitchToOvs let helper classes built with this activity route results
 * back into the view model. Each confirm dialog is given the product of a pending value held by
 * the view model, and every button of it clears that value. One coroutine, started with the
 * content, collects UI events with the keyboard controller in hand.
 */
package com.netease.huajia.product_management

import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.viewModels
import androidx.compose.foundation.layout.Column
import androidx.compose.material.Tab
import androidx.compose.material.TabRow
import androidx.compose.material.Text
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.getValue
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalSoftwareKeyboardController
import androidx.compose.ui.res.stringResource
import androidx.compose.runtime.LaunchedEffect
import androidx.lifecycle.lifecycleScope
import app.alert.AlertActivity
import app.button2.AppUpIcon
import app.dialog.showLoadingDialog
import app.layout.AppScaffold
import app.nav.UnitArg
import app.product.state.ProductListTab
import app.product.state.ProductManageUIState
import app.route.ProductListingArgs
import app.route.ProductManagementRoutes
import app.theme.AppTheme
import appbar.AppTopBar
import appbar.AppTopBarDefaultTitle
import kotlinx.coroutines.launch
import product.manage.StringResources
import product.management.ui.AuctionUnpublishCheckDialog
import product.management.ui.DeleteProductDialog
import product.management.ui.OnSalePage
import product.management.ui.PublishProductDialog
import product.management.ui.RealNameAuthTipDialog
import product.management.ui.UnpublishProductDialog
import product.management.ui.UnpublishedProductList
import tipdialog.BindBankcardTipDialogFragment
import tipdialog.BrataBexTipDialogFragment

/**
 * The seller's product management, opened by name from MINE's 商品管理 and the product-management link
 * (`ProductManagementRoutes.buildProductManagementIntent`); written from the pieces that name it: its event collector
 * (`CollectUiStateCoroutine`) and the result callbacks of the pages it launches. Of its list
 * pages, the on-sale and unpublished ones are built, under a plain tab row.
 */
class ProductManagementActivity : AlertActivity() {

    /**
     * Activity-scoped through viewModels(), so the tab, pending dialogs and loading flag it holds
     * outlive a rotation while this activity is recreated.
     */
    internal val viewModel: ProductManagementViewModel by viewModels()

    /** Whether the page last opened was for an overseas product; its result switches to that store's tab. */
    internal var switchToOvsTab = false

    internal lateinit var productListingAreaScopeLauncher: ActivityResultLauncher<UnitArg>
    internal lateinit var productTypeSelectorLauncher: ActivityResultLauncher<UnitArg>
    internal lateinit var productManageDetailLauncher: ActivityResultLauncher<ProductManagementRoutes.ManagementDetailArgs>
    internal lateinit var heatingLauncher: ActivityResultLauncher<ProductManagementRoutes.ProductHeatingArgs>
    private lateinit var productListingLauncher: ActivityResultLauncher<ProductListingArgs>

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Each callback object is passed as both contract and result callback; all five
        // registrations happen in onCreate because launchers must be registered before the
        // activity reaches STARTED, and the lateinit fields would throw if launched before this
        // point.
        ListingAreaCallback(this).let { productListingAreaScopeLauncher = registerForActivityResult(it, it) }
        ListingResultCallback(this).let { productTypeSelectorLauncher = registerForActivityResult(it, it) }
        ProductActionCallback(this).let { productManageDetailLauncher = registerForActivityResult(it, it) }
        HeatingContractCallback(this).let { heatingLauncher = registerForActivityResult(it, it) }
        ListingTabResultCallback(this).let { productListingLauncher = registerForActivityResult(it, it) }
        // Runs on every onCreate, so a recreated activity falls back to the on-sale tab even
        // though the view model kept the old selection.
        viewModel.getUiState().currentMainTabId.value = ProductListTab.ON_SALE.id
        setContent {
            AppTheme {
                val keyboard = LocalSoftwareKeyboardController.current
                // Keyed on Unit, the collector starts once when the content enters composition and
                // is cancelled when it leaves; the keyboard controller is read here because only a
                // composable can obtain it.
                LaunchedEffect(Unit) { CollectUiStateCoroutine(this@ProductManagementActivity, keyboard).run() }
                AppScaffold(
                    topBar = {
                        AppTopBar(
                            title = { AppTopBarDefaultTitle(stringResource(StringResources.pageTitle)) },
                            navigationIcon = { AppUpIcon(onClick = { onBackPressed() }) },
                        )
                    },
                ) { padding ->
                    Column(Modifier.padding(padding)) {
                        val tabs = ProductListTab.onSaleTabs
                        // indexOfFirst gives -1 when the stored id is not among onSaleTabs;
                        // coerceAtLeast(0) turns that into the first tab, so an unknown id
                        // highlights index 0 and tabs[selected] below never reads index -1.
                        val selected = tabs.indexOfFirst { it.id == viewModel.getUiState().currentMainTabId.value }.coerceAtLeast(0)
                        TabRow(selectedTabIndex = selected) {
                            tabs.forEachIndexed { index, tab ->
                                Tab(
                                    selected = index == selected,
                                    onClick = { viewModel.getUiState().currentMainTabId.value = tab.id },
                                    text = { Text(stringResource(tab.stringRes)) },
                                )
                            }
                        }
                        // Only the UNPUBLISHED tab swaps the page; any other tab in onSaleTabs
                        // shows OnSalePage.
                        if (tabs[selected] == ProductListTab.UNPUBLISHED) UnpublishedProductList(viewModel) else OnSalePage(viewModel)
                    }
                }

                // The unpublish dialog is given the pending item's product; the positive button
                // keeps a local copy before clearing the value, because once cleared there would
                // be nothing left to unpublish.
                val pending by viewModel.getPendingProduct().observeAsState()
                UnpublishProductDialog(
                    pending?.product,
                    onPositiveCallBack = {
                        val product = pending
                        viewModel.getPendingProduct().value = null
                        product?.let { viewModel.unpublishProduct(it) }
                    },
                    onNegativeCallBack = { viewModel.getPendingProduct().value = null },
                    onDismissCallBack = { viewModel.getPendingProduct().value = null },
                )
                // Same pattern on a plain state holder: the delete dialog shows the held product,
                // and the positive button reads and clears it before deleting.
                val deleting = viewModel.getUiState().showDeleteDialog
                DeleteProductDialog(
                    deleting.value?.product,
                    onPositiveCallBack = {
                        val product = deleting.value
                        deleting.value = null
                        product?.let { viewModel.deleteProduct(it) }
                    },
                    onNegativeCallBack = { deleting.value = null },
                    onDismissCallBack = { deleting.value = null },
                )
                // The publish dialog reads the copy event; as for unpublish, the event is cleared
                // before publishProduct runs, and that call also gets this activity.
                val publishing by viewModel.getCopyEvent().observeAsState()
                PublishProductDialog(
                    publishing?.product,
                    onPositiveCallBack = {
                        val product = publishing
                        viewModel.getCopyEvent().value = null
                        product?.let { viewModel.publishProduct(this@ProductManagementActivity, it) }
                    },
                    onNegativeCallBack = { viewModel.getCopyEvent().value = null },
                    onDismissCallBack = { viewModel.getCopyEvent().value = null },
                )
                // The prompt is a pair: its second part fills the auction dialog and its first is
                // handed to clearAndUnpublish on confirm; a null prompt passes null to both.
                val prompt = viewModel.getUnpublishPrompt().value
                AuctionUnpublishCheckDialog(
                    prompt?.second,
                    onConfirmClicked = { viewModel.clearAndUnpublish(prompt?.first) },
                    onDismissClicked = { viewModel.clearUnpublishPrompt() },
                )
                // Read on each recomposition, so the loading dialog follows the view model's
                // isLoading flag.
                showLoadingDialog(viewModel.getUiState().isLoading.value)
                // The permission check's refusals (再次发起 of a roll, 编辑): each opens its auth or card-binding tip.
                val uiState = viewModel.getUiState()
                RealNameAuthTipDialog(uiState.showReadNameAuthDialog)
                // Keyed on the flag: it is set back to false before the fragment is shown, so each
                // true shows one fragment and the rerun caused by the reset does nothing.
                LaunchedEffect(uiState.showBrataBexDialog.value) {
                    if (uiState.showBrataBexDialog.value) {
                        uiState.showBrataBexDialog.value = false
                        BrataBexTipDialogFragment().show(supportFragmentManager, null)
                    }
                }
                // The read value is the effect key; replacing it with a fresh default state before
                // showing makes each request show one fragment, and a null title becomes an empty
                // string.
                val bindCard = uiState.showBindBlankCardDialogState.value
                LaunchedEffect(bindCard) {
                    if (bindCard.shouldShow) {
                        uiState.showBindBlankCardDialogState.value = ProductManageUIState.ShowBindBankCardDialogState()
                        BindBankcardTipDialogFragment(bindCard.title.orEmpty()).show(supportFragmentManager, null)
                    }
                }
            }
        }
    }

    /**
     * Exposed for the helpers built with this activity, which cannot reach the private listing
     * launcher; its result goes to ListingTabResultCallback.
     */
    internal fun onProductListArgs(args: ProductListingArgs) {
        productListingLauncher.launch(args)
    }

    /** Shows the on-sale list again and reloads it (of the built pages, the on-sale one lists either store's goods). */
    internal fun onSwitchToOvs(ovs: Boolean) {
        // The tab is switched before the reload is launched; lifecycleScope cancels navigateBack
        // if the activity is destroyed first.
        viewModel.getUiState().currentMainTabId.value = ProductListTab.ON_SALE.id
        lifecycleScope.launch { viewModel.navigateBack() }
    }

    /** Selects the unpublished tab, where goods under audit are listed. */
    internal fun onRouteToUnaudited(ovs: Boolean) {
        viewModel.getUiState().currentMainTabId.value = ProductListTab.UNPUBLISHED.id
    }
}
