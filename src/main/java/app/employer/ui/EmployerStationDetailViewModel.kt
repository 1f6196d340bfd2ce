/*
 * Exposes station detail, artist-list loads and a recruit toggle as LiveData of Resource states
 * for a UI to observe. Each operation creates a new MutableLiveData and sets it to loading at
 * once. It then launches a coroutine in viewModelScope that replaces that state with success, or
 * with an error carrying the exception message. Every operation reads the mutable stationId, which
 * must be set before calling; while it is null they return a LiveData that never emits. Detail
 * loads run only when refreshTrigger fires, through switchMap.
 */
package app.employer.ui

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.switchMap
import androidx.lifecycle.viewModelScope
import resource.Resource
import app.repository.StationRepo
import app.ui.base.BaseViewModel
import com.netease.huajia.model.EmployerStationDetailResp
import com.netease.huajia.model.StationCategoryArtistListResp
import kotlinx.coroutines.launch
import ui.util.SingleLiveEvent

class EmployerStationDetailViewModel : BaseViewModel() {

    var stationId: String? = null

    private val repository = StationRepo

    /**
     * The Boolean value is ignored by the switchMap below, so posting any value starts a reload.
     */
    val refreshTrigger = SingleLiveEvent<Boolean>()

    // Every trigger starts a fresh detail request
    val stationDetail: LiveData<Resource<EmployerStationDetailResp>> =
        refreshTrigger.switchMap { getStationDetail() }


    private fun getStationDetail(): MutableLiveData<Resource<EmployerStationDetailResp>> {

        val result = MutableLiveData<Resource<EmployerStationDetailResp>>()
        if (stationId == null) return result

        result.value = Resource.loading()

        viewModelScope.launch {

            result.value = try {
                Resource.success(repository.employerStationDetail(stationId!!))
            } catch (e: Exception) {
                Resource.error(e.message)
            }
        }
        return result
    }

    /**
     * Sends open as the recruit state for this station; on success the repository's returned
     * string becomes the Resource message.
     */
    fun switchArtistRecruit(open: Boolean): MutableLiveData<Resource<String>> {
        val result = MutableLiveData<Resource<String>>()
        if (stationId == null) return result

        result.value = Resource.loading()

        viewModelScope.launch {

            result.value = try {
                Resource.success(
                    message = repository.switchArtistRecruit(
                        projectId = stationId!!,
                        open = open
                    )
                )
            } catch (e: Exception) {
                Resource.error(e.message)
            }
        }

        return result
    }

    fun completedArtistList(): MutableLiveData<Resource<StationCategoryArtistListResp>> {
        val result = MutableLiveData<Resource<StationCategoryArtistListResp>>()

        if (stationId == null) return result
        result.value = Resource.loading()

        viewModelScope.launch {
            result.value = try {
                Resource.success(repository.stationWorkingArtistList(stationId!!))
            } catch (e: Exception) {
                Resource.error(e.message)
            }
        }
        return result
    }

    fun workingArtistList(): MutableLiveData<Resource<StationCategoryArtistListResp>> {
        val result = MutableLiveData<Resource<StationCategoryArtistListResp>>()


        if (stationId == null) return result
        result.value = Resource.loading()

        viewModelScope.launch {

            result.value = try {
                Resource.success(repository.stationWorkingArtistList(stationId!!))
            } catch (e: Exception) {
                Resource.error(e.message)
            }
        }
        return result
    }
}
