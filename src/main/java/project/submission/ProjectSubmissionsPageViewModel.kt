/*
 * Builds a paged stream of artist project submissions from the selected filter tab and sort option
 * held by an inner ProjectSubmissionsViewModel, plus a search keyword. Call init before refresh,
 * so the tabs and sort options exist and have defaults. Each refresh replaces the flow. The pager
 * asks for a new source on every invalidation, so each source picks up the selections and keyword
 * current at that moment.
 */
package project.submission

import android.content.Context
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import androidx.paging.Pager
import androidx.paging.PagingData
import androidx.paging.cachedIn
import app.paging.PagingConfigs
import com.netease.huajia.solvenor.model.ArtistProjectSubmissionInfo
import kotlinx.coroutines.flow.Flow

class ProjectSubmissionsPageViewModel : ViewModel() {
    /**
     * Created on first access, so init, refresh and the source factory all share one instance.
     */
    val viewModel by lazy { createViewModel() }

    var keyword by mutableStateOf("")
    /**
     * Stays null until the first refresh, so the UI has no list to show before then.
     */
    var submissions: Flow<PagingData<ArtistProjectSubmissionInfo>>? by mutableStateOf(null)
        private set

    private fun createViewModel() = ProjectSubmissionsViewModel()

    /**
     * Before init the selections are null, and they are passed on as null.
     */
    private fun createSubmissionSource(): ProjectSubmissionsSource {
        return ProjectSubmissionsSource(
            filterType = viewModel.selectedFilterTab?.filterType,
            sortType = viewModel.selectedSortOption?.sortType,
            searchKeyword = keyword,
        )
    }

    fun init(context: Context) {
        viewModel.init(context)
    }

    fun refresh() {
        // cachedIn ties the cached pages to viewModelScope, so they outlive recomposition but not
        // this view model.
        submissions = Pager(
            config = PagingConfigs.createConfig(
                itemsOnScreen = 6
            ),
            pagingSourceFactory = {
                createSubmissionSource()
            }
        ).flow.cachedIn(viewModelScope)
    }
}
