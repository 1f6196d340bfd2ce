package app.feed3

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import androidx.paging.Pager
import androidx.paging.PagingData
import androidx.paging.cachedIn
import app.feed.editor.FeedRelatedProductApi
import app.paging.PagingConfigs
import com.netease.huajia.products.model.ProductForSeller
import com.netease.huajia.route.model.FeedLinkedProduct
import com.netease.huajia.utilities_app.network.paging.PagingKeyPageSource
import kotlinx.coroutines.flow.Flow

/**
 * The editor's product picker: the seller's goods on sale a page at a time, and the one product linked to the post
 * (written from its caller, the picker sheet, as no file holds it). A tap on the linked product unlinks it.
 */
class FeedRelatedProductPickerViewModel : ViewModel() {

    private var selected by mutableStateOf<FeedLinkedProduct?>(null)

    val productPagingFlow: Flow<PagingData<ProductForSeller>> =
        Pager(PagingConfigs.createConfig(itemsOnScreen = 6)) {
            object : PagingKeyPageSource<ProductForSeller>() {
                override suspend fun fetchPage(page: Int, pageSize: Int): LoadResult<Int, ProductForSeller> {
                    val payload = unwrapResult(FeedRelatedProductApi.fetchSaleGoods(page, pageSize)).data
                    return pageOf(payload.products, page, payload)
                }
            }
        }.flow.cachedIn(viewModelScope)

    fun setLinkedProduct(product: FeedLinkedProduct?) {
        selected = product
    }

    fun getLinkedProduct(): FeedLinkedProduct? = selected

    fun isLinkedProduct(productId: String): Boolean = selected?.id == productId

    fun toggleLinkedProduct(product: ProductForSeller) {
        selected = if (isLinkedProduct(product.id)) {
            null
        } else {
            FeedLinkedProduct(
                id = product.id,
                name = product.name,
                priceCents = product.priceCents,
                stockCount = product.stock,
                coverImage = product.coverUrl,
                publishStatus = product.publishStatus?.id,
                soldCount = product.soldCount,
                marker = null,
            )
        }
    }
}
