/*
 * Holds one ComposeView per RecyclerView item and, on bind, replaces its content with
 * HomeArtistPage for the tab at that position in the view model's tab list.
 */
package home.artist.ui

import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.platform.ViewCompositionStrategy
import androidx.recyclerview.widget.RecyclerView
import app.artist2.HomeArtistsViewModel
import com.netease.huajia.core.model.artwork.Artwork

class HomeArtistsViewHolder(
    private val composeView: ComposeView,
    private val viewModel: HomeArtistsViewModel,
    private val onResetFilterClicked: () -> Unit,
    private val onClickArtist: (String) -> Unit,
    private val onClickWork: (String, List<Artwork>, Int) -> Unit
) :
    RecyclerView.ViewHolder(composeView) {
    init {
        // The composition is disposed when the view leaves the window or the holder is released
        // from the recycler pool. A recycled holder keeps its view and gets new content on its
        // next bind.
        composeView.setViewCompositionStrategy(
            ViewCompositionStrategy.DisposeOnDetachedFromWindowOrReleasedFromPool
        )
    }

    fun bind(position: Int) {
        composeView.setContent {
            HomeArtistPage(viewModel.getTabList()[position], viewModel, onResetFilterClicked, onClickArtist, onClickWork)
        }
    }
}
