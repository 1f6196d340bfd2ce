/*
 * Shows the unpublished product list using a second view model instance. It keeps that instance's
 * extras and audit rule mirrored with the parent view model in both directions. It reloads the
 * paged items when the user navigates back while an unpublished view is selected.
 */
package product.management.ui

import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.paging.compose.collectAsLazyPagingItems
import app.route.WebNavigator
import com.netease.huajia.product_management.ProductManagementViewModel
import product.manage.StringResources

@Composable
fun UnpublishedProductList(
    productManageVM: ProductManagementViewModel,
    viewModel: ProductManagementViewModel = viewModel()
) {
    val context = LocalContext.current

    val editItems = viewModel.getEditPagingFlow().collectAsLazyPagingItems()

    // This runs once, on first composition, and seeds this page's view model with the parent's
    // current values before the two-way mirroring below begins.
    LaunchedEffect(Unit) {
        viewModel.getProductsExtras().value = productManageVM.getProductsExtras().value
        viewModel.getProductAuditRule().value = productManageVM.getProductAuditRule().value
    }

    val productsExtras by viewModel.getProductsExtras().observeAsState()
    // Each non-null change is pushed back to the parent; a null value, such as before anything
    // loads, is not propagated.
    LaunchedEffect(productsExtras) {
        if (productsExtras != null) {
            productManageVM.getProductsExtras().value = productsExtras
        }
    }

    val auditRules by viewModel.getProductAuditRule().observeAsState()
    LaunchedEffect(auditRules) {
        if (auditRules != null) {
            productManageVM.getProductAuditRule().value = auditRules!!
        }
    }

    // This collection lasts as long as the composable and is cancelled when it leaves composition.
    // The tab check reads the parent view model, while the refresh reloads these paging items.
    LaunchedEffect(Unit) {
        FilteredStatusFlow(productManageVM.getEventChannel()).collect(
            productStatusCollector(productManageVM, editItems)
        )
    }

    // The header entry appears only when the extras carry a sale URL; tapping it opens that URL.
    ProductList(
        products = editItems,
        emptyPageDes = stringResource(StringResources.unpublished_empty),
        header = productsExtras?.ovsProductSaleUrl?.let { url ->
            @Composable {
                OvsProductManagementEntry(modifier = Modifier.padding(bottom = 12.dp)) {
                    WebNavigator.open(context, url)
                }
            }
        }
    ) { _, productOp ->
        UnpublishedProduct(productOp, productManageVM, productsExtras)
    }
}
