/*
 * Renders one home product tab inside a reused ComposeView. bind takes the tab at the given
 * position from homeProductsState.secondaryTabList, and the page shown depends on the tab id: the
 * collected-folder page or the product list page. Filter clicks report that tab's id through
 * onFilterClicked, and banner clicks go straight to onBannerClicked.
 */
package ui.home.adapter

import androidx.compose.foundation.layout.Box
import androidx.compose.runtime.Composable
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.platform.ViewCompositionStrategy
import androidx.recyclerview.widget.RecyclerView
import app.layout.Tab
import com.netease.huajia.core.model.banner.Banner
import productarea.ui.HomeCollectedFolderPage
import productarea.ui.HomeProductListPage
import home_products.viewmodel.HomeProductsState
import home_products.viewmodel.HomeTab

class HomeProductViewHolder(
    private val composeView: ComposeView,
    private val homeProductsState: HomeProductsState,
    private val onFilterClicked: (String) -> Unit,
    private val onBannerClicked: (Banner) -> Unit,
) : RecyclerView.ViewHolder(composeView) {
    init {
        // Disposes the composition on window detach or pool release, so recycled holders keep no
        // old page.
        composeView.setViewCompositionStrategy(
            ViewCompositionStrategy.DisposeOnDetachedFromWindowOrReleasedFromPool,
        )
    }

    fun bind(pos: Int) {
        val secondaryList = homeProductsState.secondaryTabList.value
        // If the list value is null, or the entry at pos is null, setContent is skipped and
        // nothing new is composed.
        secondaryList?.let {
            val tabItem = it[pos]
            if (tabItem != null) {
                composeView.setContent {
                    renderItem(tabItem)
                }
            }
        }

    }

    @Composable
    private fun renderItem(tabItem: Tab) {
        Box {
            // The FOLDER tab gets its own page fed with frontDataAction, and every other tab id
            // goes to the product list page.
            if (tabItem.id == HomeTab.FOLDER.id) {
                HomeCollectedFolderPage(
                    homeProductsState.frontDataAction, tabItem.id, homeProductsState
                )
            } else {
                HomeProductListPage(homeProductsState, tabItem, {
                    selectFilter(tabItem)
                },onBannerClicked)
            }
        }
    }

    private fun selectFilter(tabItem: Tab) {
        onFilterClicked.invoke(tabItem.id)
    }
}
