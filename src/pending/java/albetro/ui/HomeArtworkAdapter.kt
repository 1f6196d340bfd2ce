package albetro.ui

import android.view.ViewGroup
import androidx.compose.ui.platform.ComposeView
import androidx.recyclerview.widget.RecyclerView
import app.albetro.HomeArtworkViewModel

class HomeArtworkAdapter(
    private val viewModel: HomeArtworkViewModel,
) : RecyclerView.Adapter<HomeArtworkViewHolder>() {

    override fun onBindViewHolder(holder: HomeArtworkViewHolder, position: Int) {
        holder.bind(position)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): HomeArtworkViewHolder {
        // Each page is a full-size ComposeView; its content is set later in bind, not here.
        val composeView = ComposeView(parent.context)
        composeView.layoutParams = ViewGroup.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.MATCH_PARENT,
        )
        return HomeArtworkViewHolder(composeView, viewModel)
    }

    /**
     * One page per tab, so the page count follows viewModel.tabs.
     */
    override fun getItemCount(): Int {
        return viewModel.getTabs().size
    }
}
