/*
 * Collects the view model's refresh events with an emitter that resets both scroll positions and
 * reloads paging on Idle. It suspends until that flow completes or the coroutine is cancelled.
 */
package app.collection.wishlist

import androidx.compose.foundation.ScrollState
import androidx.compose.foundation.lazy.LazyListState
import androidx.paging.compose.LazyPagingItems
import collection.vm.WishListDetailViewModel
import app.product.model.ProductItemState

suspend fun wishListDetailSuspendLambda(vm: WishListDetailViewModel, scrollState: LazyListState, gridState: ScrollState, pagingItems: LazyPagingItems<ProductItemState>) {
    val emitter = WishListDetailEmitter(scrollState, gridState, pagingItems)
    vm.refreshEvents.collect(emitter)
}
