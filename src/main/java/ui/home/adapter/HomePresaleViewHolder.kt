/*
 * Hosts one presale sort-tab page inside a reused ComposeView. The adapter calls bind with a
 * position, and bind replaces the content with a HomePresaleProductPage for that entry of
 * sortTabs.
 */
package ui.home.adapter

import androidx.compose.runtime.Composable
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.platform.ViewCompositionStrategy
import androidx.recyclerview.widget.RecyclerView
import app.presale.HomePresaleProductPage
import home_products.viewmodel.HomePresaleProductViewModel

class HomePresaleViewHolder(
    private val composeView: ComposeView,
    private val viewModel: HomePresaleProductViewModel,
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
            renderItem(pos)
        }
    }

    @Composable
    private fun renderItem(pos: Int) {
        // Read inside the composition, so each bind rebuilds the page from sortTabs at that index.
        val tabItem = viewModel.sortTabs[pos]
        HomePresaleProductPage(primaryTab = tabItem, viewModel = viewModel)
    }
}
