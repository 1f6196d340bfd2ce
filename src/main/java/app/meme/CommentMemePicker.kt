/*
 * Shows the memes of the given categories in a five-column grid of 56dp thumbnails and passes a
 * tapped meme to onSelect. MemePickerDefaults holds a fixed height for the panel.
 */
package app.meme

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.foundation.lazy.grid.items
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import app.im.ChatConfig
import app.image.Thumbnail
import app.interaction.clickableHuajia
import com.netease.huajia.im_base.model.emoji.EmojiType
import emoji.EmojiBase
import im.emoji.MemeItem

/** The comment input bar's meme panel: the memes of the given categories that the chat config holds; a tap picks one. */
@Composable
fun MemePickerBlock(
    onSelect: (MemeItem) -> Unit,
    modifier: Modifier = Modifier,
    memes: List<EmojiBase>,
    contentPadding: Dp,
) {
    // Only EmojiType entries are looked up in ChatConfig.memeStates. A category with no state or
    // no loaded list adds nothing, and the memes keep the order of the categories given.
    val items = memes.filterIsInstance<EmojiType>().flatMap { ChatConfig.memeStates[it]?.memeList?.value.orEmpty() }
    LazyVerticalGrid(
        GridCells.Fixed(5),
        modifier,
        contentPadding = PaddingValues(contentPadding),
        horizontalArrangement = Arrangement.spacedBy(8.dp),
        verticalArrangement = Arrangement.spacedBy(8.dp),
    ) {
        items(items) { meme ->
            Thumbnail(url = meme.url, width = 56.dp, defaultHeight = 56.dp, modifier = Modifier.clickableHuajia("") { onSelect(meme) })
        }
    }
}

object MemePickerDefaults {
    /**
     * A fixed 260dp; the grid itself takes its size from modifier.
     */
    val height: Dp = 260.dp
}
