/*
 * Connects the view model's refreshSignal to a ClosetDetailCollector, so each signal reloads the
 * goods list and resets the grid to the top.
 */
package closet.ui

import com.netease.huajia.closet.model.ClosetGoods
import closet.vm.ClosetDetailViewModel
import androidx.paging.compose.LazyPagingItems
import androidx.compose.foundation.lazy.grid.LazyGridState

class ClosetDetailGoodsCollector(
    private val viewModel: ClosetDetailViewModel,
    private val goods: LazyPagingItems<ClosetGoods>,
    private val gridState: LazyGridState,
) {
    /**
     * Suspends while refreshSignal is being collected. It returns only when that flow completes or
     * the calling coroutine is cancelled.
     */
    suspend fun collect() {
        viewModel.refreshSignal.collect(ClosetDetailCollector(goods, gridState))
    }
}
