/*
 * Draws one square cell of the grouped grid. The cell index picks an item from its date group, and
 * that item's position reads the matching entry from the paging list, so drawing a cell also
 * triggers further page loads. A click passes the position and the loaded list to the callback
 * through ItemClickAction.
 */
package app.artworks.ui

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.lazy.grid.LazyGridItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.paging.compose.LazyPagingItems
import app.image.bigGridCard
import orderfile.OrderFileItem

internal class GroupedGridItemRenderer(
        private val items: List<OrderFileItem>,
        private val lazyItems: LazyPagingItems<OrderFileItem>,
        private val onItemClicked: (Int, List<OrderFileItem>) -> Unit
    ) {
        @Composable
        fun Render(scope: LazyGridItemScope, index: Int) {

            val item = items[index]
            // Every grouped item must carry a position. It indexes the whole paging list, not the
            // group.
            val pos = item.position!!
            // A position outside the loaded count draws nothing, and so does a null entry at a
            // valid position.
            if (pos in 0..<lazyItems.itemCount) {
                lazyItems[pos]?.let { paging ->
                    Box(
                        Modifier
                            .fillMaxWidth()
                            .aspectRatio(1f)
                            .clickable(
                                onClick = app.artworks.ui.ItemClickAction(
                                    onItemClicked,
                                    pos,
                                    lazyItems
                                )
                            )
                    ) {
                        bigGridCard(url = paging.file.fileUrl, modifier = Modifier.fillMaxSize(), cornerRadius = 0.dp)
                    }
                }
            }
        }
    }
