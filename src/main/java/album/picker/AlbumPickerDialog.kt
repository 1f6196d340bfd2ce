/*
 * Shows a bottom-sheet dialog where the user picks character card albums from a single-column list
 * and confirms the choice. AlbumPickerDialog hosts pickerDialogContent, which copies the incoming
 * selection into a snapshot state list. The list rows change that list, and the confirm button
 * passes it to onConfirmClicked. AlbumList applies the selection rules: with maxCount 1 a tap
 * replaces the selection, otherwise taps toggle albums until maxCount is reached and then show a
 * toast.
 */
package album.picker

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.foundation.lazy.grid.items
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import app.button2.AppCheckBoxIcon
import androidx.compose.foundation.layout.Column
import app.button2.AppButtonLarge as appButtonLarge
import app.common.showToast
import app.dialog.BottomSheetDialog
import dialog.BottomSheetDialogScaffold
import app.dialog.dialogDefaultTopBar
import app.layout.EmptyLayout
import app.res2.DrawableRes
import app.ui.spacer.FilledWeakSpacer
import com.netease.huajia.R
import character.card.ui.CharacterCardAlbumItemLayout
import com.netease.huajia.character_card_base.model.CharacterCardAlbum
import common.CommonStrings
import compose.paddingAllInt

/**
 * Renders each album with a top-end checkbox and draws an empty-state layout in the same Box when
 * there are no albums.
 */
@Composable
private fun AlbumList(
    albums: List<CharacterCardAlbum>,
    selectedAlbums: SnapshotStateList<CharacterCardAlbum>,
    maxCount: Int,
    modifier: Modifier = Modifier
) {
    // The Context is captured here because the click lambda is not composable, so it cannot call
    // stringResource and must use getString for the toast text.
    val context = LocalContext.current
    Box(modifier) {
        LazyVerticalGrid(
            columns = GridCells.Fixed(1),
            modifier = Modifier.fillMaxWidth(),
            contentPadding = PaddingValues(12.dp),
            verticalArrangement = Arrangement.spacedBy(20.dp),
        ) {
            // A constant content type marks every row as the same kind, so the grid can reuse row
            // compositions for any album.
            items(albums, contentType = {
                2
            }) { item ->
                val checked = selectedAlbums.contains(item)
                CharacterCardAlbumItemLayout(
                    characterCardAlbum = item,
                    modifier = Modifier.fillMaxWidth(),
                    expanded = false,
                    onTypeSelected = null,
                    onAlbumClick = {
                        // Single-choice mode replaces the selection; otherwise toggle within maxCount
                        if(maxCount == 1) {
                            // In single-choice mode, tapping the album that is already checked
                            // does nothing, so the selection cannot be emptied this way. For
                            // example, with [A] selected, tapping A leaves [A] and tapping B gives
                            // [B].
                            if(checked.not()) {
                                selectedAlbums.clear()
                                selectedAlbums += item
                            }
                        } else {
                            if(checked) {
                                selectedAlbums -= item
                            }else {
                                // The limit blocks only additions; unchecking still works at the
                                // limit. For example, with maxCount 3 and three albums checked,
                                // tapping a fourth shows the hint and the list stays at three.
                                if(selectedAlbums.size == maxCount) {
                                    context.showToast(context.getString(R.string.picker_dialog_max_count_hint))
                                } else {
                                    selectedAlbums += item
                                }
                            }
                        }
                    }) {
                    AppCheckBoxIcon(
                        checked = checked,
                        modifier = Modifier
                            .size(16.dp)
                            .align(Alignment.TopEnd),
                    )
                }
            }
        }
        // This is drawn after the grid inside the same Box, so it sits on top of the empty grid.
        if(albums.isEmpty()) {
            EmptyLayout(
                title = stringResource(R.string.empty_hint_default),
                painter = painterResource(DrawableRes.emptyIcon),
                modifier = Modifier.fillMaxSize(),
            )
        }
    }
}

/**
 * The caller owns visibility. Outside taps, handled only when dismissible is true, and the top bar
 * close button both call setShouldShowToFalse. Confirming only reports the selection and leaves
 * closing to the caller.
 */
@Composable
fun AlbumPickerDialog(
    shouldShow: Boolean,
    setShouldShowToFalse: () -> Unit,
    albums: List<CharacterCardAlbum>,
    selectedAlbum: List<CharacterCardAlbum>,
    maxCount: Int,
    title: String,
    confirmText: String = stringResource(CommonStrings.confirm),
    dismissible: Boolean = false,
    onConfirmClicked: (List<CharacterCardAlbum>) -> Unit,
) {
    BottomSheetDialog(
        show = shouldShow,
        onDismiss = setShouldShowToFalse,
        dismissOnClickOutside = dismissible,
    ) {
        Column { pickerDialogContent(selectedAlbum, title, setShouldShowToFalse, confirmText, onConfirmClicked, albums, maxCount) }
    }
}

@Composable
private fun ColumnScope.pickerDialogContent(
    selectedAlbum: List<CharacterCardAlbum>,
    title: String,
    setShouldShowToFalse: () -> Unit,
    confirmText: String,
    onConfirmClicked: (List<CharacterCardAlbum>) -> Unit,
    albums: List<CharacterCardAlbum>,
    maxCount: Int,
) {
    // The selection is keyed on selectedAlbum, so passing a different list rebuilds it and drops
    // unconfirmed picks. Because the albums are copied, the caller's list is never mutated by
    // taps.
    val selectedAlbums = remember(selectedAlbum) {
        mutableStateListOf<CharacterCardAlbum>().apply {
            addAll(selectedAlbum)
        }
    }
    BottomSheetDialogScaffold(
        modifier = Modifier.fillMaxSize(),
        topBar = {
            pickerTopBar(title, setShouldShowToFalse)
        },
        bottomBar = {
            pickerConfirmButton(confirmText, onConfirmClicked, selectedAlbums)
        },
        content = {
            pickerBody(albums, selectedAlbums, maxCount)
        }
    )
}

@Composable
private fun pickerTopBar(
    title: String,
    setShouldShowToFalse: () -> Unit,
) {
    dialogDefaultTopBar(title, onClose = setShouldShowToFalse)
}

@Composable
private fun pickerConfirmButton(
    confirmText: String,
    onConfirmClicked: (List<CharacterCardAlbum>) -> Unit,
    selectedAlbums: SnapshotStateList<CharacterCardAlbum>,
) {
    Column {
        FilledWeakSpacer()
        // The live SnapshotStateList itself is passed, not a snapshot copy, so later taps also
        // change the list the caller received.
        appButtonLarge(text = confirmText, modifier = Modifier.paddingAllInt(12), onClick = {
            onConfirmClicked.invoke(selectedAlbums)
        })
    }
}

@Composable
private fun ColumnScope.pickerBody(
    albums: List<CharacterCardAlbum>,
    selectedAlbums: SnapshotStateList<CharacterCardAlbum>,
    maxCount: Int,
) {
    // weight(1f) gives the list the height left over in the column, which bounds the lazy grid so
    // it scrolls instead of measuring every row.
    AlbumList(
        albums, selectedAlbums, maxCount, modifier = Modifier
            .weight(1f)
    )
}
