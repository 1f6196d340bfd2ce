/*
 * Reacts to each Boolean emitted into it by reloading the paged goods and then jumping the grid
 * back to its first item.
 */
package closet.ui

import com.netease.huajia.closet.model.ClosetGoods
import androidx.paging.compose.LazyPagingItems
import androidx.compose.foundation.lazy.grid.LazyGridState
import kotlinx.coroutines.flow.FlowCollector

class ClosetDetailCollector(
    private val goods: LazyPagingItems<ClosetGoods>,
    private val gridState: LazyGridState,
) : FlowCollector<Boolean> {
    /**
     * The emitted value is ignored, so every emission triggers a refresh followed by a scroll that
     * suspends until it completes.
     */
    override suspend fun emit(value: Boolean) {
        goods.refresh()
        gridState.scrollToItem(0)
    }
}
