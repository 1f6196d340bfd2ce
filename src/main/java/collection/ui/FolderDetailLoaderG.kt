/*
 * Wraps initFolderDetail as a suspend action that takes no arguments, unlike its scope-taking
 * siblings.
 */
package collection.ui

import collection.vm.CollectedFolderDetailViewModel

internal class FolderDetailLoaderG(private val g: CollectedFolderDetailViewModel) : suspend () -> Unit {

    override suspend fun invoke() {
        g.initFolderDetail()
    }

}
