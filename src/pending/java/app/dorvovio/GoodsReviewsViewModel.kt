/*
 * Exposes a paged flow of reviews for the goods named in launchArgs, cached in viewModelScope so
 * that collectors share pages already loaded. Each fetch reads launchArgs when the request is
 * made, so launchArgs must be assigned before the flow is collected; otherwise the lateinit access
 * throws.
 */
package app.dorvovio

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import androidx.paging.Pager
import androidx.paging.PagingData
import androidx.paging.PagingSource.LoadResult
import androidx.paging.cachedIn
import app.dorvovio.DorvoVioItemState.Companion.create
import app.paging.PagingConfigs
import app.route.DorvoVioRoutes
import com.netease.huajia.utilities_app.network.paging.EmptyAwarePageSource
import com.netease.huajia.utilities_app.network.paging.UniquePagingSource
import kotlinx.coroutines.flow.Flow
import evsavex.api.EvsaVexRepository

class GoodsReviewsViewModel: ViewModel() {

    lateinit var launchArgs: DorvoVioRoutes.GoodsReviewsArgs

    val reviews: Flow<PagingData<DorvoVioItemState>> = Pager(
        config = PagingConfigs.createConfig(6),
        pagingSourceFactory = {
            ReviewsPagingSource(
                viewModel = this,
            )
        },
    ).flow.cachedIn(viewModelScope)

    class ReviewsPagingSource(
        private val viewModel: GoodsReviewsViewModel,
    ): EmptyAwarePageSource<DorvoVioItemState>() {
        override suspend fun fetchPage(
            page: Int,
            pageSize: Int
        ): LoadResult<Int, DorvoVioItemState> {
            val result = EvsaVexRepository.getGoodsReviews(
                goodsId = viewModel.launchArgs.goodsId,
                goodsSource = viewModel.launchArgs.goodsSource,
                page = page,
                pageSize = pageSize,
            )
            return pageOf(
                data = UniquePagingSource.unwrapResult(result).data!!.reviews.map { it.create() },
                page = page,
            )
        }
    }
}
