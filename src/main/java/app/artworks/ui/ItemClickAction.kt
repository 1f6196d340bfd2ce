/*
 * Click handler object. When invoked, it passes its stored position and the paging list's items as
 * loaded at click time, not at composition, to the callback.
 */
package app.artworks.ui

import androidx.paging.compose.LazyPagingItems
import orderfile.OrderFileItem

internal class ItemClickAction(
        private val onItemClicked: (index: Int, items: List<OrderFileItem>) -> Unit,
        private val index: Int,
        private val items: LazyPagingItems<OrderFileItem>
    ) : () -> Unit {
        override fun invoke() {
            onItemClicked.invoke(
                index,
                items.itemSnapshotList.items
            )
        }
    }
