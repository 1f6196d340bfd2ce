/*
 * Draws one image cell of the picker grid for a position in one album's image list, with a
 * selection badge at the top end. The selected state comes from the shared state list, and a tap
 * hands the change to ToggleMediaAction, which edits that list.
 */
package album.picker

import android.content.Context
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import app.button2.AppCheckBoxOnPicture
import app.image.AsyncImage
import app.interaction.clickableHuajia
import com.netease.huajia.media_manager.model.Media
import theme.ThemeTokens

class AlbumMediaItemRenderer(
    private val items: List<Media>,
    private val selected: SnapshotStateList<Media>,
    private val index: Int,
    private val context: Context,
) {

    /** The cell of the image at [position]. */
    @Composable
    fun Content(position: Int) {
        val media = items[position]
        // Reading the state list during composition makes the cell recompose when the selection
        // changes; membership uses Media's equals.
        val isSelected = selected.contains(media)
        Box {
            // Built with this composition's selected state, so a tap decides add or remove from
            // that value; the action is rebuilt on each recompose.
            val action = ToggleMediaAction(index, isSelected, selected, media, context)
            AsyncImage(
                media = media,
                modifier = Modifier.fillMaxWidth().aspectRatio(5f / 7f)
                    .border(0.5.dp, ThemeTokens.colors.border.primary, RoundedCornerShape(4.dp))
                    .clickableHuajia("", onClick = action),
                cornerRadius = 4.dp,
            )
            AppCheckBoxOnPicture(
                isSelected,
                Modifier.align(Alignment.TopEnd).padding(top = 4.dp, end = 4.dp).size(24.dp),
            )
        }
    }
}
