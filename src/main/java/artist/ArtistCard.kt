package artist

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import app.category.Category
import app.image.Avatar
import app.image.Thumbnail
import app.theme.AppTheme
import com.netease.huajia.artists.model.Artist

/**
 * One artist of a result list: the avatar, the artist's shown artworks (a tap runs [onArtworkClick]
 * with the artwork's position), then [bottomContent]; a tap elsewhere runs [onClick].
 */
@Composable
fun ArtistCard(
    artist: Artist,
    isSelf: Boolean,
    onArtworkClick: (Int) -> Unit,
    onClick: () -> Unit,
    category: Category,
    bottomContent: @Composable () -> Unit,
) = ArtistCard(artist, isSelf, onArtworkClick, onClick, contentPadding = PaddingValues(12.dp), bottomContent = bottomContent)

/** The same card with the invite dialog's padding, avatar and pick slot ([statusContent], at the avatar row's end). */
@Composable
fun ArtistCard(
    artist: Artist,
    isSelf: Boolean,
    onArtworkClick: ((Int) -> Unit)?,
    onClick: () -> Unit,
    contentPadding: PaddingValues = PaddingValues(12.dp),
    avatarDecoration: @Composable () -> Unit = { Avatar(url = artist.avatar, size = 40.dp) },
    statusContent: @Composable () -> Unit = {},
    bottomContent: @Composable () -> Unit = { ArtistName(artist) },
) {
    Column(Modifier.clickable(onClick = onClick).padding(contentPadding)) {
        Row(verticalAlignment = Alignment.CenterVertically) {
            avatarDecoration()
            Spacer(Modifier.weight(1f))
            statusContent()
        }
        Row(Modifier.padding(top = 8.dp), horizontalArrangement = Arrangement.spacedBy(4.dp)) {
            artist.showArtworks.take(3).forEachIndexed { index, artwork ->
                Thumbnail(
                    url = artwork.fileUrl,
                    width = 104.dp,
                    defaultHeight = 104.dp,
                    modifier = Modifier.width(104.dp).clickable(enabled = onArtworkClick != null) { onArtworkClick?.invoke(index) },
                )
            }
        }
        bottomContent()
    }
}

/** The artist's name. */
@Composable
fun ArtistName(artist: Artist) {
    Text(artist.name, Modifier.padding(top = 8.dp), style = AppTheme.text.subtitle1)
}
