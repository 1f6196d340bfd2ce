/*
 * Wraps a view model call in a suspend action that takes a coroutine scope and calls
 * removeProducts on invocation.
 */
package collection.ui

import collection.vm.CollectedFolderDetailViewModel
import kotlinx.coroutines.CoroutineScope

internal class FolderDetailLoaderD(private val g: CollectedFolderDetailViewModel) :
    suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        g.removeProducts()
    }

}
