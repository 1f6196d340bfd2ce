package albetro.ui

import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.platform.ViewCompositionStrategy
import androidx.recyclerview.widget.RecyclerView
import app.albetro.HomeArtworkViewModel

class HomeArtworkViewHolder(
    private val composeView: ComposeView,
    private val viewModel: HomeArtworkViewModel,
) : RecyclerView.ViewHolder(composeView) {

    /**
     * Compositions are disposed only when the view tree lifecycle is destroyed, so content
     * survives the view being detached and reattached while recycling.
     */
    init {
        composeView.setViewCompositionStrategy(
            ViewCompositionStrategy.DisposeOnViewTreeLifecycleDestroyed
        )
    }

    fun bind(position: Int) {
        // Position must be within viewModel.tabs; getItemCount reports the same list size.
        val tab = viewModel.getTabs()[position]
        composeView.setContent {
            HomeArtworksPage(
                tab = tab,
                viewModel = viewModel,
            )
        }
    }
}
