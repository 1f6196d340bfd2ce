/*
 * Shows a bottom sheet where the user ticks images from several albums and confirms them. The
 * incoming images are copied into one snapshot state list, and BottomSheetContent hands that list
 * to both the album grid and the bottom bar. Grid taps edit it, and the bar reads it for its
 * count, the preview and the confirm callback. The caller hears of the selection only when confirm
 * runs onConfirmClicked, and closing goes through setShouldShowToFalse.
 */
package album.picker

import android.content.Context
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.GridItemSpan
import androidx.compose.foundation.lazy.grid.LazyGridItemSpanScope
import androidx.compose.foundation.lazy.grid.LazyGridScope
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.material.Divider
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import app.button2.AppButtonMedium
import app.button2.AppCheckBox
import app.dialog.BottomSheetDialog
import app.interaction.clickableHuajia
import app.layout.EmptyLayout
import app.res2.DrawableRes
import app.route.ImageViewerLauncher
import app.theme.AppTheme
import com.netease.huajia.R
import com.netease.huajia.character_card_base.model.CharacterCardAlbum
import com.netease.huajia.media_manager.model.Media
import common.CommonStrings
import components.CloseButton
import dialog.BottomSheetDialogScaffold

/**
 * Picks images out of [albumsWithImages] (another card's albums), at most [index] of them; [onConfirmClicked] takes the
 * selection and the bottom bar's checkbox. [multipleSelection] goes where the sheet takes a tap outside as a dismiss.
 */
@Composable
fun AlbumImagePickerDialog(
    shouldShow: Boolean,
    setShouldShowToFalse: () -> Unit,
    albumsWithImages: List<CharacterCardAlbum>,
    selectedImages: List<Media>,
    index: Int,
    multipleSelection: Boolean = false,
    onConfirmClicked: (List<Media>, Boolean) -> Unit,
) {
    // A dismiss reported by the sheet is routed to setShouldShowToFalse, the same call the close
    // button makes.
    BottomSheetDialog(show = shouldShow, onDismiss = setShouldShowToFalse, dismissOnClickOutside = multipleSelection) {
        androidx.compose.foundation.layout.Column {
            BottomSheetContent(selectedImages, setShouldShowToFalse, onConfirmClicked, albumsWithImages, index)
        }
    }
}

/**
 * Builds the bottom bar: preview text and a checkbox on the left, and on the right a confirm
 * button that reports the current selection with the checkbox's value. Preview and confirm only
 * call back; neither edits the selection nor hides the sheet.
 */
@Composable
private fun DialogBottomBar(
    selectedImages: List<Media>,
    onConfirmClicked: (List<Media>, Boolean) -> Unit,
    onSelectionChanged: (List<Media>) -> Unit,
) {
    // The checkbox starts unchecked and keeps its value while the bar stays composed.
    val confirmChecked = remember { mutableStateOf(false) }
    Divider()
    Row(
        Modifier.padding(start = 6.dp, top = 6.dp, end = 12.dp, bottom = 6.dp),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.Top,
    ) {
        // Left part: preview text and checkbox, filling the remaining width
        Row(Modifier.weight(1f), verticalAlignment = Alignment.CenterVertically) {
            // Tapping preview passes the current selection to onSelectionChanged, which here opens
            // the image viewer; the text stays tappable when nothing is selected.
            Text(
                stringResource(CommonStrings.preview),
                Modifier.clickableHuajia(stringResource(CommonStrings.preview)) { invokeSelectionChanged(onSelectionChanged, selectedImages) }.padding(6.dp),
                color = AppTheme.colors.onSurface,
                style = AppTheme.text.body2,
            )
            Divider(Modifier.padding(horizontal = 8.dp).width(1.dp).height(16.dp))
            // The checkbox only flips its own state; its value is read when confirm is tapped, not
            // when it changes.
            AppCheckBox(
                checked = isConfirmChecked(confirmChecked),
                iconPadding = PaddingValues(0.dp),
                onClicked = { toggleConfirmChecked(confirmChecked) },
            )
        }
        // The count follows each toggle; with nothing selected the button is disabled.
        AppButtonMedium(
            text = stringResource(R.string.album_image_picker_confirm_count, selectedImages.size),
            modifier = Modifier.padding(start = 4.dp),
            enabled = selectedImages.isNotEmpty(),
            onClick = { confirmSelection(onConfirmClicked, selectedImages, confirmChecked) },
        )
    }
}

private fun isConfirmChecked(confirmChecked: MutableState<Boolean>): Boolean {
    return confirmChecked.value
}

private fun setConfirmChecked(confirmChecked: MutableState<Boolean>, checked: Boolean) {
    confirmChecked.value = checked
}

private fun invokeSelectionChanged(onSelectionChanged: (List<Media>) -> Unit, selectedImages: List<Media>) {
    onSelectionChanged(selectedImages)
}

private fun toggleConfirmChecked(confirmChecked: MutableState<Boolean>) {
    setConfirmChecked(confirmChecked, !isConfirmChecked(confirmChecked))
}

/**
 * Reads the checkbox at tap time, so the callback gets its value at that moment along with the
 * same state list the grid edits, not a copy.
 */
private fun confirmSelection(onConfirmClicked: (List<Media>, Boolean) -> Unit, selectedImages: List<Media>, confirmChecked: MutableState<Boolean>) {
    onConfirmClicked(selectedImages, isConfirmChecked(confirmChecked))
}

/**
 * Builds the sheet's three slots around a single selection list, so a tap in the grid shows at
 * once in the bar's count and enabled state.
 */
@Composable
private fun BottomSheetContent(
    selectedImages: List<Media>,
    setShouldShowToFalse: () -> Unit,
    onConfirmClicked: (List<Media>, Boolean) -> Unit,
    albumsWithImages: List<CharacterCardAlbum>,
    index: Int,
) {
    val context = LocalContext.current
    // The selection is edited on a state copy of the incoming images, rebuilt when a different list arrives.
    val selection = remember(selectedImages) { mutableStateListOf<Media>().apply { addAll(selectedImages) } }
    BottomSheetDialogScaffold(
        modifier = Modifier.fillMaxSize(),
        topBar = { dialogTitleBar(setShouldShowToFalse) },
        bottomBar = { bottomBarSlot(selection, onConfirmClicked, context) },
        content = { albumListSlot(selection, albumsWithImages, index) },
    )
}

@Composable
private fun dialogTitleBar(setShouldShowToFalse: () -> Unit) {
    Box(Modifier.fillMaxWidth().padding(start = 4.dp, top = 8.dp, end = 4.dp), contentAlignment = Alignment.TopStart) {
        CloseButton(onClick = { closeDialog(setShouldShowToFalse) })
        // The 52dp horizontal padding keeps the centred title clear of the close button at the
        // start, equal on both sides so the text stays centred.
        Text(
            stringResource(R.string.album_image_picker_title),
            Modifier.fillMaxWidth().padding(horizontal = 52.dp, vertical = 8.dp).align(Alignment.Center),
            color = AppTheme.colors.onSurface,
            textAlign = TextAlign.Center,
            style = AppTheme.text.subtitle1,
        )
    }
}

private fun closeDialog(setShouldShowToFalse: () -> Unit) {
    setShouldShowToFalse()
}

@Composable
private fun bottomBarSlot(
    selection: SnapshotStateList<Media>,
    onConfirmClicked: (List<Media>, Boolean) -> Unit,
    context: Context,
) {
    DialogBottomBar(selection, onConfirmClicked) { images: List<Media> -> previewImages(context, images) }
}

private fun previewImages(context: Context, images: List<Media>) {
    // An empty selection opens nothing.
    if (images.isEmpty()) {
        return
    }
    // Each selected image becomes a viewer entry in selection order, and the viewer opens on the
    // first one.
    val items = images.map { media ->
        ImageViewerLauncher.ImageData(url = media.url, mimeType = media.mimeType, canPreview = true)
    }
    ImageViewerLauncher.openImages(context, items, initialPosition = 0)
}

@Composable
private fun ColumnScope.albumListSlot(
    selection: SnapshotStateList<Media>,
    albums: List<CharacterCardAlbum>,
    index: Int,
) {
    // weight(1f, fill = false) lets the grid take at most the height left over in the column and
    // be shorter when its content is.
    AlbumList(selection, albums, index, Modifier.weight(1f, fill = false))
}

@Composable
private fun AlbumList(
    selection: SnapshotStateList<Media>,
    albums: List<CharacterCardAlbum>,
    index: Int,
    modifier: Modifier = Modifier,
) {
    val context = LocalContext.current
    Box(modifier) {
        // Three fixed columns with 24dp gaps both ways; headers and spacers take a whole row
        // through albumHeaderSpan.
        LazyVerticalGrid(
            columns = GridCells.Fixed(3),
            modifier = Modifier.fillMaxWidth(),
            contentPadding = PaddingValues(12.dp),
            verticalArrangement = Arrangement.spacedBy(24.dp),
            horizontalArrangement = Arrangement.spacedBy(24.dp),
        ) {
            albumGridContent(albums, selection, index, context, this)
        }
        // The empty view is drawn in the same box after the grid, so it overlays the empty grid.
        if (albums.isEmpty()) {
            EmptyLayout(
                title = stringResource(R.string.album_image_picker_empty),
                painter = painterResource(DrawableRes.emptyIcon),
                modifier = Modifier.fillMaxSize(),
            )
        }
    }
}

/**
 * For each album in order, emits a full-row header, one cell per image and, when there are two or
 * more albums, a 1dp full-row spacer after it, the last album included. For example, albums of 4
 * and 2 images give header, a row of 3 and a row of 1, spacer, header, a row of 2, spacer: 10
 * items. A full-row item can't share a partial row, so each header starts a new line; items carry
 * no keys, so they are identified by position.
 */
private fun albumGridContent(
    albums: List<CharacterCardAlbum>,
    selection: SnapshotStateList<Media>,
    index: Int,
    context: Context,
    gridScope: LazyGridScope,
) {
    for (album in albums) {
        gridScope.item(span = { albumHeaderSpan(this) }, contentType = 1) { albumHeader(album) }
        // An album with no valid reference images still gets a header but no cells.
        val images: List<Media> = album.validReferenceImages ?: emptyList()
        val contentType = { media: Media -> mediaContentType(media) }
        // Each album gets its own renderer over its images, but all share the one selection list
        // and the same limit.
        val renderer = AlbumMediaItemRenderer(images, selection, index, context)
        // contentType comes from IndexedMediaKeyMapper, which turns the position within this
        // album's images into mediaContentType of that image.
        gridScope.items(images.size, contentType = IndexedMediaKeyMapper(contentType, images)) { position -> renderer.Content(position) }
        if (albums.size > 1) {
            gridScope.item(span = { albumHeaderSpan(this) }, contentType = 3) { Box(Modifier.height(1.dp)) }
        }
    }
}

// Album headers span the full row of the grid
private fun albumHeaderSpan(itemScope: LazyGridItemSpanScope): GridItemSpan {
    return GridItemSpan(itemScope.maxLineSpan)
}

@Composable
private fun albumHeader(album: CharacterCardAlbum) {
    Text(album.name, color = AppTheme.colors.onSurface, style = AppTheme.text.subtitle1)
}

/**
 * Every image cell reports 2, distinct from 1 for headers and 3 for spacers, so the grid reuses
 * image cells only for other image cells.
 */
private fun mediaContentType(media: Media): Any {
    return 2
}
