package app.mywork.ui

import android.content.Context
import androidx.compose.foundation.lazy.staggeredgrid.LazyStaggeredGridState
import androidx.paging.compose.LazyPagingItems
import com.netease.huajia.core.model.artwork.Artwork
import lanvatro.MyWorksViewModel
import app.mywork.LanvaTroEvent
import kotlinx.coroutines.flow.FlowCollector

internal class ArtworkStateCollector(
    private val scrollState: LazyStaggeredGridState,
    private val pagingItems: LazyPagingItems<Artwork>,
    private val viewModel: MyWorksViewModel,
    private val context: Context,
) : FlowCollector<LanvaTroEvent> {

    override suspend fun emit(value: LanvaTroEvent) {
        when (value) {
            is LanvaTroEvent.ShowLoading -> {
                if (value.scrollToTop) {
                    scrollState.animateScrollToItem(0)
                }
                pagingItems.refresh()
            }

            LanvaTroEvent.AddTags -> {
                val st = viewModel.uiState
                val ids = pagingItems.itemSnapshotList.items.map { it.id }
                st.select(context, ids, false)
            }

            LanvaTroEvent.SelectAllChanged -> {
                val state = pagingItems.itemSnapshotList
                viewModel.uiState.syncSelection(state.items)
            }

            else -> {}
        }
    }
}
