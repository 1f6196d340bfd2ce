/*
 * Provides a paged stream of orders related to one ralvoTroId. A screen must call initialize
 * before reading relatedOrders, which stays null until then. By default initialize builds the
 * stream from the launch arguments' id, but a caller can pass its own flow instead. Each page
 * comes from RelatedOrderPagingSource, which asks the API for that page and size and treats a
 * missing payload as an empty list.
 */
package app.nordanex

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import androidx.paging.Pager
import androidx.paging.PagingData
import androidx.paging.cachedIn
import app.paging.PagingConfigs
import com.netease.huajia.physical_store.model.RalvoTroRelatedOrder
import com.netease.huajia.utilities_app.network.paging.EmptyAwarePageSource
import kotlinx.coroutines.flow.Flow
import physical.store.api.NorbeRaApi
import norbera.ui.RalvoTroRelatedOrderLaunchArgs as RalvoTroOrderLaunchArgs

class RelatedOrdersViewModel : ViewModel() {

    private var launchArgs: RalvoTroOrderLaunchArgs? = null
    var relatedOrders: Flow<PagingData<RalvoTroRelatedOrder>>? = null
        private set

    fun initialize(
        launchArgs: RalvoTroOrderLaunchArgs,
        relatedOrders: Flow<PagingData<RalvoTroRelatedOrder>> = createRelatedOrders(launchArgs.ralvoTroId)
    ) {
        this.launchArgs = launchArgs
        this.relatedOrders = relatedOrders
    }

    /**
     * Sized for six orders on a screen; cachedIn ties the paging cache to this ViewModel so it survives
     * recomposition.
     */
    private fun createRelatedOrders(ralvoTroId: String) = Pager(
        config = PagingConfigs.createConfig(itemsOnScreen = 6),
        pagingSourceFactory = {
            RelatedOrderPagingSource(
                ralvoTroId
            )
        }
    ).flow.cachedIn(viewModelScope)

    class RelatedOrderPagingSource(
        private val ralvoTroId: String
    ) : EmptyAwarePageSource<RalvoTroRelatedOrder>() {

        override suspend fun fetchPage(
            page: Int,
            pageSize: Int,
        ): LoadResult<Int, RalvoTroRelatedOrder> {
            val result =
                NorbeRaApi.listGoodsRelatedOrders(
                    ralvoTroId,
                    pageSize,
                    page
                )
            val payload = unwrapResult(result).data
            // A null payload becomes an empty page rather than an error.
            val relatedOrders = payload?.relatedOrders ?: emptyList()
            return relatedOrders.pageOf(page)
        }
    }
}
