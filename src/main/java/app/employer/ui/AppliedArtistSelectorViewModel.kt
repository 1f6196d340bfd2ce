/*
 * Holds the state for a screen that picks among artists who applied to a project: tag chips,
 * per-tag counts, new-apply and new-recall numbers, and a paged artist list. setProjectData must
 * run before the list is collected, because createPagingSource reads projectId and the selected
 * tag each time the Pager builds a new source. Every loaded page calls back into onPageLoaded,
 * which refreshes counts and the empty flag from page 1 only. acceptArtist reports its network
 * call through a returned LiveData, and refreshList only emits an event for observers to act on.
 */
package app.employer.ui

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.mutableStateOf
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import androidx.paging.Pager
import androidx.paging.PagingData
import androidx.paging.PagingSource
import androidx.paging.cachedIn
import app.filter2.CertificationLevel
import app.paging.PagingConfigs.createConfig
import album.SharedInstance
import resource.Resource
import ui.util.PreferenceStore
import app.ui.base.BaseViewModel
import com.netease.huajia.api.ArtistApiHolder
import com.netease.huajia.api.NetworkException
import com.netease.huajia.model.ArtistTagInfo
import com.netease.huajia.model.StationArtistListResp
import com.netease.huajia.project_station_detail.employer.model.EmployerStationArtist
import kotlinx.coroutines.channels.BufferOverflow
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch

class AppliedArtistSelectorViewModel : BaseViewModel() {

    private val _artistTags = mutableStateOf<List<ArtistTagInfo>>(emptyList())
    var projectId: String = ""
        private set
    private val _selectedTag = mutableStateOf<ArtistTagInfo?>(null)
    private val _totalCount = mutableStateOf(0)
    private val _appliedCount = mutableStateOf(0)
    /**
     * With no replay, collectors that subscribe late miss earlier events; with five extra slots
     * and DROP_OLDEST, emit never suspends, and the oldest pending event is discarded once five
     * are waiting.
     */
    private val refreshEventsFlow = kotlinx.coroutines.flow.MutableSharedFlow<SharedInstance>(
        replay = 0,
        extraBufferCapacity = 5,
        onBufferOverflow = BufferOverflow.DROP_OLDEST,
    )
    private val _emptyFlag = MutableStateFlow(false)
    val pagingData: Flow<PagingData<EmployerStationArtist>> = Pager(
        config = createConfig(6),
    ) {
        createPagingSource()
    }.flow.cachedIn(viewModelScope)

    val artistTags: State<List<ArtistTagInfo>> = _artistTags
    val selectedTag: MutableState<ArtistTagInfo?> = _selectedTag
    val totalCount: MutableState<Int> = _totalCount
    val appliedCount: MutableState<Int> = _appliedCount
    val refreshEvents: MutableSharedFlow<SharedInstance> = refreshEventsFlow
    val emptyFlag: MutableStateFlow<Boolean> = _emptyFlag

    /**
     * The LiveData is Loading on return and is later replaced by Success carrying apiResult.info,
     * or by Error, which keeps the code only for NetworkException.
     */
    fun acceptArtist(artistId: String): MutableLiveData<Resource<String>> {
        val result = MutableLiveData<Resource<String>>()
        result.value = Resource.loading()
        viewModelScope.launch {
            result.value = try {
                val apiResult = ArtistApiHolder.api.acceptWorkstation(
                    projectId = projectId,
                    artistId = artistId,
                ).await()
                Resource.success(data = apiResult.info)
            } catch (e: Exception) {
                if (e is NetworkException) {
                    Resource.error(e.message, code = e.code)
                } else {
                    Resource.error(e.message)
                }
            }
        }
        return result
    }

    fun setProjectData(projectId: String, tagInfoList: List<ArtistTagInfo>) {
        this.projectId = projectId
        _artistTags.value = tagInfoList
        // An empty tag list leaves no tag selected, so new paging sources fall back to the ALL
        // type id.
        _selectedTag.value = tagInfoList.firstOrNull()
    }

    fun refreshList() {
        // Emission happens in a coroutine because emit is a suspend function.
        viewModelScope.launch { refreshEventsFlow.emit(SharedInstance) }
    }

    private fun createPagingSource(): PagingSource<Int, EmployerStationArtist> {
        return AppliedArtistListSource(
            projectId = projectId,
            artistTagTypeId = _selectedTag.value?.type ?: CertificationLevel.ALL.id,
            onPageLoaded = ::onPageLoaded,
        )
    }

    private fun onPageLoaded(page: Int, resp: StationArtistListResp) {
        // Tag counts and new-apply numbers are only taken from the first page.
        if (page == 1) {
            val all = resp.applyData.firstOrNull { it.type == CertificationLevel.ALL.id }
            val allCount = all?.count
            // The flag is set when the ALL entry is missing or zero, but nothing here sets it back
            // to false.
            if (allCount == null || allCount == 0) {
                _emptyFlag.value = true
            }
            // Each tag takes the count of the applyData entry with the same type; tags without a
            // match get a null count.
            _artistTags.value = _artistTags.value.map { item ->
                val count = resp.applyData.firstOrNull { it.type == item.type }
                item.copy(count = count?.count)
            }
            _totalCount.value = resp.countNewApply
            // The last seen recall count is remembered per project.
            val key = PreferenceStore.ProjectKeys.employerProjectKey(projectId)
            val lastApplyCount = PreferenceStore.get(key, 0)
            // The recall count shows only when it differs from the stored value: with 3 stored and
            // 5 returned, 5 shows and is stored, and a later first page returning 5 shows 0.
            if (lastApplyCount != resp.countNewRecall) {
                _appliedCount.value = resp.countNewRecall
                PreferenceStore.put(key, resp.countNewRecall)
            } else {
                _appliedCount.value = 0
            }
        }
    }
}
