/*
 * Shows a ranked artwork list with Compose. onCreate reads launch arguments from the intent and
 * hands them to the view model, then builds a themed scaffold with a top bar labelled by the view
 * model and a paged staggered grid. Tapping an item opens the detail view with the ids of the
 * loaded items.
 */
package com.netease.huajia.albetro.ui

import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.activity.viewModels
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.lazy.staggeredgrid.rememberLazyStaggeredGridState
import androidx.compose.runtime.Composable
import androidx.compose.ui.platform.LocalContext
import androidx.paging.compose.collectAsLazyPagingItems
import app.alert.AlertActivity
import appbar.AppCommonTopAppBar
import albetro.ui.ArtworksList
import app.category.HomeArtwork
import app.layout.AppScaffold
import app.route.ArtworkNavigator
import app.albetro.RankArtworkViewModel
import app.nav.ActivityNavigator
import app.theme.AppTheme
import com.netease.huajia.route.HomeArtworkRouter

class ArtworkRankActivity : AlertActivity() {

    private val viewModel: RankArtworkViewModel by viewModels()

    private val routerArgs: HomeArtworkRouter.ArtworkRankLaunchArgs by lazy {
        // The `!!` throws if the intent carries no launch arguments, so the screen cannot start
        // without them; being lazy, this is first read in onCreate.
        ActivityNavigator.getArgs<HomeArtworkRouter.ArtworkRankLaunchArgs>(intent)!!
    }

    private val title = HomeArtwork("榜单")

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The arguments are applied before setContent, so the view model has them before
        // composition first reads pagingData and the label.
        viewModel.applyLaunchArgs(routerArgs)
        setContent { setContentRoot() }

    }

    @Composable
    private fun setContentRoot() {
        AppTheme {
            buildScaffold()
        }
    }

    @Composable
    private fun buildScaffold() {
        AppScaffold(topBar = { buildTopBar() }) { padding ->
            buildRankList(padding)
        }
    }

    @Composable
    private fun buildTopBar() {
        AppCommonTopAppBar(title = viewModel.getLabel(), onNavigationClick = { finish() })
    }

    @Composable
    private fun buildRankList(padding: PaddingValues) {
        val pagingData = viewModel.pagingData
        val artworks = pagingData.collectAsLazyPagingItems()
        val context = LocalContext.current
        val scrollState = rememberLazyStaggeredGridState()
        // The id list comes from itemSnapshotList, so it holds only the pages loaded so far, not
        // the whole ranking.
        ArtworksList(artworks, scrollState, isRank = true, pageReferer = title, onClicked = {
            ArtworkNavigator.openDetailForIds(context, artworks.itemSnapshotList.items.map { it.artwork.id }, it, title)
        })
    }


}
