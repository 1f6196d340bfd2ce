/*
 * Provides composable lambdas for an artist search screen: a grid-item divider one pixel tall and
 * full width, and a private page lambda that renders ArtistsSearchResult with two sample artists,
 * a default-configured ArtistsFilterController, an OtherCategory and the theme background. Each
 * lambda is a val in the object, so it is created once and reused.
 */
package search.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.lazy.grid.LazyGridItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.paging.PagingData
import androidx.paging.compose.collectAsLazyPagingItems
import com.netease.huajia.artist_filter.model.ArtistsFilterConfig
import com.netease.huajia.artists.model.Artist
import compose.px2DpFloat
import app.category.OtherCategory
import kotlinx.coroutines.flow.flowOf
import app.theme.AppTheme
import artistfilter.ArtistsFilterController
import artistfilter.ArtistsFilterSelectedData

object ArtistSearchPageSingletons {

  @Composable
  private fun LazyGridItemScope.drawDivider() {
    Spacer(Modifier.fillMaxWidth().height(px2DpFloat(1F)))
  }

  val itemLambda: @Composable LazyGridItemScope.() -> Unit = {
    drawDivider()
  }

  // Search page filled with two placeholder artists
  @Composable
  private fun drawArtistSearchPage() {
    // Paging data comes from a fixed two-item list wrapped in a single-emission flow, so there is
    // no loading and no further pages.
    val flow = flowOf(PagingData.from(listOf(Artist.createSample(""), Artist.createSample(""))))
    val artists = flow.collectAsLazyPagingItems()
    val filterConfig = ArtistsFilterController(
      filterConfig = ArtistsFilterConfig.default(),
      selectedData = ArtistsFilterSelectedData()
    )
    // TopStart alignment places the results at the upper-left of the themed background.
    Box(
      Modifier.background(AppTheme.colors.background),
      contentAlignment = Alignment.TopStart
    ) {
      ArtistsSearchResult(
        artists = artists,
        currentFilterCategory = OtherCategory(),
        filterController = filterConfig
      )
    }
  }

  private val searchPageLambda: @Composable () -> Unit = {
    drawArtistSearchPage()
  }
}
