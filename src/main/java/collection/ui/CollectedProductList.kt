package collection.ui

import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Modifier
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.paging.compose.collectAsLazyPagingItems
import app.category.ListPage
import app.layout.ListPageLoader
import collection.vm.CollectionRoute
import collection.vm.MyCollectionViewModel
import kotlinx.coroutines.launch
import products.ui.ProductStaggeredGrid
import products.ui.productGridPadding
import products.ui.rememberUserProductItemSharedState

/**
 * My collection's product tab, which `MyCollectionPage` names and no first-commit file holds; written from that caller:
 * the view model's collected goods in the product grid, a tap routing to the product through the view model's events.
 */
@Composable
fun CollectedProductList(viewModel: MyCollectionViewModel = viewModel()) {
    val products = viewModel.collectedProducts.collectAsLazyPagingItems()
    val sharedState = rememberUserProductItemSharedState()
    val scope = rememberCoroutineScope()
    ListPageLoader(products) {
        ProductStaggeredGrid(products, Modifier.fillMaxSize().productGridPadding()) { _, item ->
            ProductItemForFolder(
                item = item,
                itemsSharedState = sharedState,
                showCheckbox = false,
                checked = false,
                folder = ListPage.COLLECTION_LIST,
                onClicked = { scope.launch { viewModel.events.emit(CollectionRoute.RouteToProduct(item.product.id)) } },
            )
        }
    }
}
