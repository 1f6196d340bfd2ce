/*
 * Holds two composable lambdas: a preview of AlbumImagePickerDialog, and item content that draws
 * only a FilledWeakSpacer.
 */
package album.picker

import C.A_2
import app.ui.spacer.FilledWeakSpacer
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import com.netease.huajia.character_card_base.model.CharacterCardAlbum

object AlbumPickerComposables {
    val dialogPreview: @Composable () -> Unit  = @Composable {
        // Remembered so the same no-op dismiss lambda is passed on every recomposition.
        val onDismiss: () -> Unit = remember {
            {

            }
        }
        // Shown open with two default albums, nothing preselected, a limit of 8, and a selection
        // callback that ignores both of its arguments.
        AlbumImagePickerDialog(
            isVisible = true,
            onDismissRequest = onDismiss,
            albums = listOf(CharacterCardAlbum.createDefault(), CharacterCardAlbum.createDefault()),
            alreadySelectedMedia = emptyList(),
            maxCountAllowed = 8,
        ) { _, _ -> }
    }
    val itemContent: @Composable A_2.() -> Unit = @Composable {
        FilledWeakSpacer()
    }
}
