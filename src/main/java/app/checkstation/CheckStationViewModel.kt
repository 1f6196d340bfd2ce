/*
 * Loads a station's check history for one page of a session and gives each returned work a locally
 * cached file path, but only if that file still exists on disk; it also submits pass or reject
 * decisions for a history entry. Each request returns a new LiveData that starts as loading and
 * later gets a success or error Resource. stationId, sessionId and pageNum must be set before
 * getCheckHistory is called, and stationId before updateStationFile, because they are
 * force-unwrapped.
 */
package app.checkstation

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import resource.Resource
import app.repository.ArtworkFileCache
import app.repository.StationRepo
import app.ui.base.BaseViewModel
import artwork.project.ProjectStationArtworkFile
import com.netease.huajia.model.CheckHistoryResp
import com.netease.huajia.model.HistoryFile
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class CheckStationViewModel : BaseViewModel() {

    var stationId: String? = null

    var sessionId: String? = null

    var pageNum: Int? = null

    val repository: StationRepo

    init {
        repository = StationRepo
    }

    fun getCheckHistory(): MutableLiveData<Resource<CheckHistoryResp>> {
        val liveData = MutableLiveData<Resource<CheckHistoryResp>>()
        liveData.postValue(Resource.loading())
        viewModelScope.launch {
            withContext(Dispatchers.IO) {
                try {
                    // If any of the three ids is null, this throws a NullPointerException, which
                    // the catch below reports as an error.
                    val data = repository.submitHistory(stationId!!, sessionId!!, pageNum!!)
                    // A null response gives an error with no message, and the return skips the
                    // cache matching.
                    if (data == null) {
                        withContext(Dispatchers.Main) {
                            liveData.value = Resource.error<CheckHistoryResp>();
                        }
                        return@withContext
                    }
                    // Cache entries are matched to works by id, and the first match wins.
                    val cachedFiles = ArtworkFileCache.getFilesForProject(stationId!!)
                    // Attach locally cached paths; files missing on disk get no path
                    data.works.forEach { file ->
                        val cachedFile = cachedFiles.firstOrNull { it.id == file.id }
                        if (cachedFile != null && File(cachedFile.path).exists()) {
                            file.path = cachedFile.path
                        } else {
                            // Setting the path to null clears any path the response already had,
                            // so only paths checked on disk reach observers.
                            file.path = null
                        }
                    }
                    // Switches to Main because the value setter must run on the main thread.
                    withContext(Dispatchers.Main) {
                        liveData.value = Resource.success<CheckHistoryResp>(data);
                    }
                } catch (e: Exception) {
                    withContext(Dispatchers.Main) {
                        liveData.value = Resource.error<CheckHistoryResp>(e.message);
                    }
                }
            }
        }
        return liveData
    }

    fun pass(historyId: Long, reviewInfo: String?): MutableLiveData<Resource<String>> {
        val liveData = MutableLiveData<Resource<String>>()
        liveData.postValue(Resource.loading<String>())
        viewModelScope.launch {
            try {
                // There is no IO switch here, so postValue is used; it can be called from any
                // thread.
                val data = repository.projectWorkPass(historyId, reviewInfo)
                liveData.postValue(Resource.success(data))
            } catch (e: Exception) {
                // A null exception message becomes an empty string.
                liveData.postValue(Resource.error(e.message ?: ""))
            }
        }
        return liveData
    }

    fun reject(historyId: Long, reviewInfo: String): MutableLiveData<Resource<String>> {
        val liveData = MutableLiveData<Resource<String>>()
        liveData.postValue(Resource.loading<String>())
        viewModelScope.launch {
            try {
                val data = repository.projectWorkReject(historyId, reviewInfo)
                liveData.postValue(Resource.success(data))
            } catch (e: Exception) {
                liveData.postValue(Resource.error(e.message ?: ""))
            }
        }
        return liveData
    }

    fun updateStationFile(file: HistoryFile) {
        viewModelScope.launch {
            withContext(Dispatchers.Main) {
                // Stores the path under the current stationId so a later getCheckHistory can
                // attach it. A null file.path throws inside this coroutine, and nothing here
                // catches it.
                ArtworkFileCache.updateArtworkFiles(
                    listOf(
                        ProjectStationArtworkFile(
                            id = file.id,
                            projectId = stationId!!,
                            path = file.path!!
                        )
                    )
                )
            }
        }
    }

}
