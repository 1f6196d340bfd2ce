package artists.ui

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.GridItemSpan
import androidx.compose.foundation.lazy.grid.LazyGridScope
import androidx.compose.foundation.lazy.grid.LazyGridState
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.paging.compose.LazyPagingItems
import app.image.Avatar
import app.image.Thumbnail
import app.theme.AppTheme
import com.netease.huajia.artists.model.Artist
import source.PageSource

/**
 * The artists of a paged list, one card per row: avatar and name (opens the artist), then the
 * artist's shown artworks (opens the tapped one), then [artistItemBottom]. [extraContent] goes above the first card.
 */
@Composable
fun ArtistListGrid(
    artists: LazyPagingItems<Artist>,
    onClickArtist: (String) -> Unit,
    onClickArtwork: (Artist, Int) -> Unit,
    pageSource: PageSource,
    modifier: Modifier,
    gridState: LazyGridState,
    bottomPadding: Dp,
    extraContent: LazyGridScope.() -> Unit,
    onArtistExposed: (Artist) -> Unit,
    artistItemBottom: @Composable (Artist) -> Unit = {},
) {
    LazyVerticalGrid(
        columns = GridCells.Fixed(1),
        modifier = modifier,
        state = gridState,
        contentPadding = PaddingValues(bottom = bottomPadding),
    ) {
        extraContent()
        items(artists.itemCount, key = { artists.peek(it)!!.pagingItemId }, span = { GridItemSpan(1) }) { index ->
            val artist = artists[index] ?: return@items
            LaunchedEffect(artist.id, pageSource) { onArtistExposed(artist) }
            Column(Modifier.clickable { onClickArtist(artist.id) }.padding(12.dp)) {
                Row(verticalAlignment = Alignment.CenterVertically) {
                    Avatar(url = artist.avatar, size = 40.dp)
                    Text(artist.name, Modifier.padding(start = 8.dp), style = AppTheme.text.subtitle1)
                }
                Row(Modifier.padding(top = 8.dp), horizontalArrangement = Arrangement.spacedBy(4.dp)) {
                    artist.showArtworks.take(3).forEachIndexed { artworkIndex, artwork ->
                        Thumbnail(
                            url = artwork.fileUrl,
                            width = 104.dp,
                            defaultHeight = 104.dp,
                            modifier = Modifier.width(104.dp).clickable { onClickArtwork(artist, artworkIndex) },
                        )
                    }
                }
                artistItemBottom(artist)
            }
        }
    }
}
