/*
 * Receives events from the collection view model and turns them into UI effects on the folder
 * screen. A dismiss event resets the product grid and may restore the header position, while a
 * toast event shows its message. Every piece of state it touches is handed in at construction, so
 * it holds no state of its own.
 */
package collection.ui

import androidx.paging.compose.LazyPagingItems
import android.content.Context
import androidx.compose.foundation.lazy.staggeredgrid.LazyStaggeredGridState
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.State
import app.common.showToast
import app.product.model.ProductItemState
import collection.vm.CollectionEvent
import kotlinx.coroutines.flow.FlowCollector
import androidx.compose.foundation.ScrollState

internal class FolderMessageCollector(
    private val scrollState: LazyStaggeredGridState,
    private val shaderLayer: ScrollState,
    private val context: Context,
    private val productListState: State<LazyPagingItems<ProductItemState>?>,
    private val showFab: State<Boolean>,
    private val scrollAlt: MutableIntState
) : FlowCollector<CollectionEvent> {

    override suspend fun emit(value: CollectionEvent) {
        when (value) {
            is CollectionEvent.DismissEvent -> {
                // If no paging items are present yet, the safe call skips the refresh, but the
                // scroll steps below still run.
                productListState.value?.refresh()
                // Scroll the list back to its first item
                scrollState.scrollToItem(0)
                // The header scroll returns to the offset stored in scrollAlt only while showFab
                // is true; otherwise it stays put.
                if (showFab.value) {
                    shaderLayer.scrollTo(scrollAlt.intValue)
                }
            }
            is CollectionEvent.ShowToastEvent -> context.showToast(value.message)
        }
    }

}
