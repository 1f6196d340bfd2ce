/*
 * Wraps event sending as a suspend action that takes a coroutine scope and pushes a dismiss event
 * through the view model.
 */
package collection.ui

import collection.vm.CollectedFolderDetailViewModel
import collection.vm.CollectionEvent
import kotlinx.coroutines.CoroutineScope

internal class FolderSelectionReset(private val g: CollectedFolderDetailViewModel) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        // DismissEvent is the case FolderMessageCollector handles by refreshing the list and
        // scrolling back to the top.
        g.sendEvent(CollectionEvent.DismissEvent)
    }

}
