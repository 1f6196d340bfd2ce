/*
 * Wraps a view model call in a suspend action that takes a coroutine scope and calls cancelCollect
 * on invocation.
 */
package collection.ui

import collection.vm.CollectedFolderDetailViewModel
import kotlinx.coroutines.CoroutineScope

internal class FolderDetailLoaderE(private val g: CollectedFolderDetailViewModel) :
    suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        g.cancelCollect()
    }

}
