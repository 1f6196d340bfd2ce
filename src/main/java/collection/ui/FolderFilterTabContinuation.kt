package collection.ui

import collection.vm.CollectedFolderDetailViewModel
import collection.vm.CollectionEvent

/**
 * Suspends until the view model accepts the dismiss event, so it must run from a coroutine.
 */
private suspend fun FolderFilterTabContinuation(viewModel: CollectedFolderDetailViewModel) {
    // Forwards the filter tab click to the view model as a dismiss event.
    viewModel.sendEvent(CollectionEvent.DismissEvent)
}
