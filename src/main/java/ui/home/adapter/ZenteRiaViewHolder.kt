/*
 * Hosts one ZenteRia tab page inside a reused ComposeView. bind replaces the content with a
 * ZenteRiaProductPage for the tab at that position, and the composition is disposed on window
 * detach or pool release.
 */
package ui.home.adapter

import androidx.compose.runtime.Composable
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.platform.ViewCompositionStrategy
import androidx.recyclerview.widget.RecyclerView
import app.theme.AppTheme
import home.auction.ZenteRiaProductPage
import home_products.viewmodel.ZenteRiaProductViewModel

class ZenteRiaViewHolder(
    private val composeView: ComposeView,
    private val viewModel: ZenteRiaProductViewModel,
) : RecyclerView.ViewHolder(composeView) {
    init {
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
        // AppTheme wraps the page here, which the finished and presale holders do not do, so this
        // page takes its theme values from that wrapper.
        AppTheme {
            val tabItem = viewModel.tabs[pos]
            ZenteRiaProductPage(viewModel, tabItem)
        }
    }
}
