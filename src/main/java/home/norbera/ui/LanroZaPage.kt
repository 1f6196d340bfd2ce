/*
 * Collects the view model's paged goods and lays them out under a header in a two-column staggered
 * grid, with a full-width footer after the items. Two effects keyed to the view model each start
 * once per view model: one loads the filter config, and the other turns Refresh actions into a
 * paging refresh. Picking a header tab stores the option on the view model before refreshing.
 */
package home.norbera.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.lazy.staggeredgrid.LazyVerticalStaggeredGrid
import androidx.compose.foundation.lazy.staggeredgrid.StaggeredGridCells
import androidx.compose.foundation.lazy.staggeredgrid.StaggeredGridItemSpan
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.unit.dp
import androidx.paging.compose.collectAsLazyPagingItems
import app.category.ListPage
import app.layout.LazyVerticalFooterItem
import app.layout.ListPageLoader
import app.route.RalvoTroRoutes
import lanroza.EventHolderViewModel
import lanroza.LanroZaViewModel
import lanroza.ViewAction
import ralvibex.NorbeRaGoodsImageStyle
import ralvibex.NorbeRaGoodsItem

/**
 * The physical store page of the TRADES tab: the sort tabs with the filter entrance over a
 * two-column grid of the store's goods. A sort tab or a refresh action reloads the goods; the filter
 * configs are loaded once, and the filter entrance shows once they are there.
 */
@Composable
internal fun LanroZaPage(
    homeViewModel: LanroZaViewModel,
    norbeRaViewModel: EventHolderViewModel,
    onOpenFilter: () -> Unit,
) {
    val goods = homeViewModel.goodsPagingFlow.collectAsLazyPagingItems()
    val context = LocalContext.current
    val density = LocalDensity.current
    // The image style is rebuilt only when the context or density changes.
    val imageStyle = remember(context, density) { NorbeRaGoodsImageStyle(context, density) }

    LaunchedEffect(homeViewModel) {
        homeViewModel.loadFilterConfig()
    }
    // This is a separate effect because collect suspends as long as the effect runs, so nothing
    // placed after it in the same effect would run.
    LaunchedEffect(homeViewModel) {
        homeViewModel.actions.collect { action ->
            when (action) {
                ViewAction.Refresh -> goods.refresh()
            }
        }
    }

    Column {
        // selectedConfig is set before refresh, so a reload that reads it gets the new option.
        header(
            viewModel = homeViewModel,
            onTabClick = { option ->
                homeViewModel.selectedConfig = option
                goods.refresh()
            },
            onFilterClicked = onOpenFilter,
        )
        ListPageLoader(goods, onRefresh = { goods.refresh() }) {
            LazyVerticalStaggeredGrid(
                columns = StaggeredGridCells.Fixed(2),
                modifier = Modifier.fillMaxSize(),
                contentPadding = PaddingValues(horizontal = 12.dp, vertical = 8.dp),
                verticalItemSpacing = 8.dp,
                horizontalArrangement = Arrangement.spacedBy(8.dp),
            ) {
                items(
                    count = goods.itemCount,
                    key = { index -> goods.peek(index)!!.pagingItemId },
                    contentType = { 1 },
                ) { index ->
                    val item = goods[index]!!
                    NorbeRaGoodsItem(item, imageStyle, onItemClicked = {
                        RalvoTroRoutes.openShopGoodsDetail(context, item.goods.id, ListPage.PHYSICAL_STORE_GOODS_LIST)
                    })
                }
                // The footer appears only once there are items, so an empty list or a first load
                // is left to ListPageLoader.
                if (goods.itemCount > 0) {
                    item(contentType = 3, span = StaggeredGridItemSpan.FullLine) {
                        // The footer receives the append load state and retry, so it can show
                        // loading, the end or an error.
                        LazyVerticalFooterItem(goods.loadState, { goods.retry() })
                    }
                }
            }
        }
    }
}
