package app.artworks.supplement

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import androidx.paging.Pager
import androidx.paging.PagingData
import androidx.paging.PagingSource
import androidx.paging.cachedIn
import app.artwork.api.ArtworkGoodsApi
import app.paging.PagingConfigs
import com.netease.huajia.artworks.model.LinkableProduct
import com.netease.huajia.utilities_app.network.paging.PagingKeyPageSource
import kotlinx.coroutines.flow.Flow

/**
 * The linked product selector's state: the signed-in author's products that an artwork can link, a
 * page at a time, and the one chosen. The product linked so far counts as chosen until another is
 * tapped, and is taken as the choice once a page holding it loads.
 */
class SelectorViewModel : ViewModel() {

    /** Opens the selector sheet; set once the selection is set up. */
    val confirmEnabled: MutableState<Boolean> = mutableStateOf(false)

    val selected: MutableState<LinkableProduct?> = mutableStateOf(null)

    private var currentId: String? = null

    val products: Flow<PagingData<LinkableProduct>> = Pager(
        config = PagingConfigs.createConfig(itemsOnScreen = 10),
        pagingSourceFactory = { LinkableProductsSource() },
    ).flow.cachedIn(viewModelScope)

    fun setupSelection(currentLinkedProductId: String?) {
        currentId = currentLinkedProductId
        confirmEnabled.value = true
    }

    fun isSelected(id: String): Boolean = (selected.value?.id ?: currentId) == id

    fun select(product: LinkableProduct) {
        selected.value = product
    }

    private inner class LinkableProductsSource : PagingKeyPageSource<LinkableProduct>() {
        override suspend fun fetchPage(page: Int, pageSize: Int): PagingSource.LoadResult<Int, LinkableProduct> =
            unwrapResult(ArtworkGoodsApi.queryLinkableProducts(page, pageSize)).let { response ->
                val payload = response.data!!
                val products = payload.products.orEmpty()
                if (selected.value == null) selected.value = products.firstOrNull { it.id == currentId }
                pageOf(data = products, currentPage = page, pagingKey = payload)
            }
    }
}
