/*
 * Connects the view model's event flow to the screen. When invoked, it builds a
 * FolderMessageCollector from the grid, header and list state it was given. It then collects the
 * flow, so each event reaches the collector in order.
 */
package collection.ui

import androidx.paging.compose.LazyPagingItems
import android.content.Context
import androidx.compose.foundation.lazy.staggeredgrid.LazyStaggeredGridState
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.State
import app.product.model.ProductItemState
import collection.vm.CollectedFolderDetailViewModel
import kotlinx.coroutines.CoroutineScope
import androidx.compose.foundation.ScrollState

internal class FolderMessageCollectorLauncher(
    private val g: CollectedFolderDetailViewModel,
    private val scrollState: LazyStaggeredGridState,
    private val shaderLayer: ScrollState,
    private val context: Context,
    private val productListState: State<LazyPagingItems<ProductItemState>?>,
    private val showFab: State<Boolean>,
    private val scrollAlt: MutableIntState
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        // A new collector is made on each invocation, so it reads whatever state objects this
        // launcher currently holds.
        val collector = FolderMessageCollector(scrollState, shaderLayer, context, productListState, showFab, scrollAlt)
        // collect suspends until the flow completes or the calling coroutine is cancelled, passing
        // every event to emit.
        g.getEventFlow().collect(collector)
    }

}
