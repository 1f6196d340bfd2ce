/*
 * Loads an activity's detail, awards and paged work list for `activityId`, and likes or unlikes
 * works. Each load returns a new LiveData that starts at loading and is set to success or error by
 * a coroutine in `viewModelScope`. `activityId` must be set before any load, since every
 * repository call reads it at launch time. The work list reads its sort from `sortLiveData` and
 * keeps paging state in `pageIndex`, `totalWorkCount` and a generation counter, so callers should
 * ask for the first page before asking for later ones.
 */
package activities

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import app.artworks.status.ArtworksRepository
import app.artworks.upload.UploadArtworkViewModel
import app.category.OtherCategory
import resource.Resource
import app.repository.ActivityRepository
import app.ui.base.BaseViewModel
import com.netease.huajia.artworks_base.model.LikeOrCancelLikingArtworkPayload
import com.netease.huajia.model.ActivityAwardResp
import com.netease.huajia.model.ActivityDetailResp
import com.netease.huajia.model.ActivityWorkListResp
import kotlinx.coroutines.launch
import viewmodel.ext.loadDataCompat

class ActivitiesViewModel : BaseViewModel() {

    companion object

    private val repository = ActivityRepository

    val detailLiveData = MutableLiveData<ActivityDetailResp>()
    var pageIndex = 1
    var totalWorkCount = 0
    /**
     * Incremented on every first-page load; each launch captures the current value so that only
     * the latest list keeps its results.
     */
    private var worksGeneration = 0

    val api by lazy { UploadArtworkViewModel() }

    var activityId = ""
    val sortLiveData = MutableLiveData<String>()

    /**
     * The detail itself goes to `detailLiveData`; the returned resource signals only loading,
     * success or error and carries no data.
     */
    fun loadActivityDetail(): MutableLiveData<Resource<ActivityDetailResp>> {
        val liveData = MutableLiveData<Resource<ActivityDetailResp>>()
        liveData.value = Resource.loading()

        viewModelScope.launch {
            try {
                val detail = repository.loadActivityDetail(activityId)
                detailLiveData.value = detail
                liveData.value = Resource.success()
            } catch (e: Exception) {
                liveData.value = Resource.error(e.message)
            }
        }
        return liveData
    }

    fun loadActivityAward(): MutableLiveData<Resource<ActivityAwardResp>> {
        val liveData = MutableLiveData<Resource<ActivityAwardResp>>()
        liveData.value = Resource.loading()

        viewModelScope.launch {
            try {
                val resp = repository.loadActivityAwards(activityId)
                liveData.value = Resource.success(resp)
            } catch (e: Exception) {
                liveData.value = Resource.error(e.message)
            }
        }

        return liveData
    }

    fun loadActivityWorks(firstPage: Boolean): MutableLiveData<Resource<ActivityWorkListResp>> {
        val liveData = MutableLiveData<Resource<ActivityWorkListResp>>()
        if (firstPage) {
            pageIndex = 1
            // Example: with `pageIndex` at 3 and a generation of 1, a first-page call sets the
            // page to 1 and the generation to 2, so a page-3 request still in flight under
            // generation 1 is dropped on return.
            worksGeneration++
        }
        val generation = worksGeneration
        liveData.value = Resource.loading()
        viewModelScope.launch {
            try {
                // Falls back to "add_time" ordering when no sort has been chosen; pages are
                // fetched 20 works at a time.
                val sort = sortLiveData.value ?: "add_time"
                val page = pageIndex
                val response = repository.loadActivityWorkList(activityId, page, 20, sort)
                // pageIndex advances only after a successful response, so a failed load retries
                // the same page; a response requested before the latest first-page load is
                // dropped, and overlapping later-page calls can repeat a page.
                if (generation != worksGeneration) return@launch
                pageIndex = page + 1
                // A null response resets the total to 0 but still reports success with null data.
                totalWorkCount = response?.count ?: 0
                liveData.value = Resource.success(response)
            } catch (e: Exception) {
                liveData.value = Resource.error(e.message)
            }
        }
        return liveData
    }

    fun likeWork(id: String): LiveData<Resource<LikeOrCancelLikingArtworkPayload>> {
        return loadDataCompat {
            // Liking always passes a fresh `OtherCategory`, while cancelling a like takes only the
            // id.
            ArtworksRepository.likeArtwork(id, OtherCategory())
        }
    }

    fun unlikeWork(id: String): LiveData<Resource<LikeOrCancelLikingArtworkPayload>> {
        return loadDataCompat {
            ArtworksRepository.cancelLikingArtwork(id)
        }
    }
}
