/*
 * Shows the view model's album list as a vertical list whose rows can be reordered by dragging.
 * The drag-drop state wraps the lazy list state and reports each move as a pair of indices. Those
 * moves are applied directly to viewModel.albumList, so the order the view model holds is the
 * order on screen. Rows are keyed by album id, so Compose keeps each row's state as its position
 * changes.
 */
package character.card.ui

import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.scale
import androidx.compose.ui.unit.dp
import app.list.DraggableItem
import app.list.listDragGestures
import app.list.rememberListDragDropState
import album.CharacterCardAlbumSortViewModel

@Composable
fun CharacterCardAlbumSortPage(viewModel: CharacterCardAlbumSortViewModel) {
    val state = rememberLazyListState()
    val dragDropState = rememberListDragDropState(lazyListState = state, 0f, onMove =
    { fromIndex, toIndex ->
        viewModel.albumList.apply {
            // Removing and then inserting moves one element. For example, [A, B, C] with fromIndex
            // 0 and toIndex 2 becomes [B, C] after removeAt, then [B, C, A] after add.
            add(toIndex, removeAt(fromIndex))
        }
    })
    LazyColumn(
        Modifier
            .fillMaxWidth()
            .padding(12.dp)
            .listDragGestures(dragDropState),
        state = state,
        verticalArrangement = Arrangement.spacedBy(24.dp)
    ) {
        // All rows share one content type, so Compose can reuse any row's layout for any album.
        itemsIndexed(
            items = viewModel.albumList,
            key = { _, album -> album.id },
            contentType = { _, _ -> 1 }
        ) { index, album ->
            DraggableItem(
                dragDropState = dragDropState,
                index = index
            ) { isDragging ->
                // Enlarge the item while it is being dragged
                val scale = animateFloatAsState(if (isDragging) 1.15f else 1.0f, label = "")
                // Expansion, type selection, clicks and extra content are all turned off, so each
                // row here only displays its album.
                CharacterCardAlbumItemLayout(
                    modifier = Modifier.scale(scale.value),
                    characterCardAlbum = album,
                    expanded = false,
                    onTypeSelected = null,
                    onAlbumClick = null,
                    content = {}
                )
            }
        }
    }
}
