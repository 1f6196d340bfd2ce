/*
 * Caches artwork files for all projects in one LiveData list and hands out per-project slices of
 * it. Each incoming batch is merged by id, so a file already cached is replaced by the batch's
 * copy.
 */
package app.repository

import androidx.lifecycle.MutableLiveData
import artwork.project.ProjectStationArtworkFile

object ArtworkFileCache {
    private val artworkFiles: MutableLiveData<List<ProjectStationArtworkFile>> =
        MutableLiveData(emptyList())

    fun getFilesForProject(projectId: String): List<ProjectStationArtworkFile> {
        return artworkFiles.value?.filter {
            it.projectId == projectId
        } ?: emptyList()
    }

    fun updateArtworkFiles(newArtworkFiles: List<ProjectStationArtworkFile>?) {
        if (newArtworkFiles == null) return

        val newArtworkIds = newArtworkFiles.map { it.id }
        val updatedList = mutableListOf<ProjectStationArtworkFile>()
        // Keeps cached files whose id is not in the batch, then appends the batch, so a null or
        // empty batch leaves the list unchanged and replaced files move to the end.
        artworkFiles.value?.filterNot { it.id in newArtworkIds }?.let { updatedList.addAll(it) }
        updatedList.addAll(newArtworkFiles)
        artworkFiles.value = updatedList
    }
}
