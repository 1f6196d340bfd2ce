/*
 * Hosts one finished-products tab page inside a reused ComposeView. The adapter calls bind with a
 * position, and bind replaces the view's content with a HomeFinishedProductPage for that tab.
 */
package ui.home.adapter

import androidx.compose.runtime.Composable
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.platform.ViewCompositionStrategy
import androidx.recyclerview.widget.RecyclerView
import home_products.viewmodel.HomeFinishedProductViewModel
import home.finished.ui.HomeFinishedProductPage

class HomeFinishedViewHolder(
    private val composeView: ComposeView,
    private val viewModel: HomeFinishedProductViewModel,
) : RecyclerView.ViewHolder(composeView) {
    init {
        // Disposes the composition when the view leaves its window or the holder is released from
        // the recycled pool, so pooled holders keep no old page.
        composeView.setViewCompositionStrategy(
            ViewCompositionStrategy.DisposeOnDetachedFromWindowOrReleasedFromPool,
        )
    }

    fun bind(pos: Int) {
        composeView.setContent {
            // Looks up the tab inside the composition, so a rebind to another position rebuilds
            // the page for that index.
            renderItem(pos)
        }
    }

    @Composable
    private fun renderItem(pos: Int) {
        val tabItem = viewModel.tabs[pos]
        HomeFinishedProductPage(viewModel = viewModel, primaryTab = tabItem)
    }
}
