/*
 * Supplies one page per entry of the view model's tab list to a RecyclerView. Each page is a
 * ComposeView wrapped in a HomeArtistsViewHolder, which gets the view model and the three click
 * callbacks as they are and draws the page for its position when bound.
 */
package home.artist.ui

import android.view.ViewGroup
import androidx.compose.ui.platform.ComposeView
import androidx.recyclerview.widget.RecyclerView
import app.artist2.HomeArtistsViewModel
import com.netease.huajia.core.model.artwork.Artwork

class HomeArtistsAdapter(
    private val viewModel: HomeArtistsViewModel,
    private val onResetFilterClicked: () -> Unit,
    private val onClickArtist: (String) -> Unit,
    private val onClickWork: (String, List<Artwork>, Int) -> Unit,
) : RecyclerView.Adapter<HomeArtistsViewHolder>() {
    override fun onBindViewHolder(holder: HomeArtistsViewHolder, position: Int) {
        holder.bind(position)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): HomeArtistsViewHolder {
        val cv = ComposeView(parent.context)
        // Each page fills the parent in both directions.
        cv.layoutParams = ViewGroup.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.MATCH_PARENT
        )
        return HomeArtistsViewHolder(cv, viewModel, onResetFilterClicked, onClickArtist, onClickWork)
    }

    override fun getItemCount(): Int {
        // The count is read from the tab list each time the RecyclerView asks.
        return viewModel.getTabList().size
    }
}
