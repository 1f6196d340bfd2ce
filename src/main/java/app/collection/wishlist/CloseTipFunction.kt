/*
 * A no-argument callback that calls closeTip on the given state.
 */
package app.collection.wishlist

import collection.vm.CollectedProductsUiState

class CloseTipFunction(private val receiver: CollectedProductsUiState) : Function0<Unit> {
    override fun invoke() {
        receiver.closeTip()
    }
}
