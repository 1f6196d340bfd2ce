/*
 * Applies events from the works view model to the artwork grid: a scroll-to-index event can
 * animate to the top and then reloads the paged data, while the tag and progress events read the
 * currently loaded page snapshot into the view model's selection state. Other events are ignored.
 */
package app.mywork.ui

import android.content.Context
import androidx.compose.foundation.lazy.staggeredgrid.LazyStaggeredGridState
import androidx.paging.compose.LazyPagingItems
import com.netease.huajia.core.model.artwork.Artwork
import lanvatro.MyWorksViewModel
import lanvatro.UiEvent as LanvaTroEvent
import kotlinx.coroutines.flow.FlowCollector

internal class ArtworkStateCollector(
    private val scrollState: LazyStaggeredGridState,
    private val pagingItems: LazyPagingItems<Artwork>,
    private val viewModel: MyWorksViewModel,
    private val context: Context,
) : FlowCollector<LanvaTroEvent> {

    override suspend fun emit(value: LanvaTroEvent) {
        when (value) {
            is LanvaTroEvent.ScrollToIndex -> {
                // The scroll suspends until its animation ends, so the refresh starts only once
                // the grid rests on its first item.
                if (value.toTop) {
                    scrollState.animateScrollToItem(0)
                }
                pagingItems.refresh()
            }

            LanvaTroEvent.RefreshTags -> {
                val st = viewModel.uiState
                // Only items already loaded into the snapshot are passed on; pages not yet fetched
                // are left out.
                val ids = pagingItems.itemSnapshotList.items.map { it.id }
                st.addSelectedWorks(context, ids, false)
            }

            LanvaTroEvent.ProgressListener -> {
                val state = pagingItems.itemSnapshotList
                viewModel.uiState.updateSelectAllState(state.items)
            }

            else -> {}
        }
    }
}
