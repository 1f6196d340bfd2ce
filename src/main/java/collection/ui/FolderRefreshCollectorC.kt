/*
 * Wraps publicFolder in a scope-taking suspend action, the same call FolderRefreshCollector makes.
 */
package collection.ui

import collection.vm.CollectedFolderDetailViewModel
import kotlinx.coroutines.CoroutineScope

internal class FolderRefreshCollectorC(private val g: CollectedFolderDetailViewModel) :
    suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        g.publicFolder()
    }

}
