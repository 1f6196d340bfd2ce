/*
 * Holds a lazily created ProjectSubmissionsViewModel as screen state and exposes a paged flow of
 * artist submissions, cached in the view model scope so collectors share the loaded pages. Each
 * time the pager needs a paging source, it reads the selected filter tab and sort option from that
 * state. It then builds a ProjectSubmissionsSource from them with no search keyword. initialize
 * forwards a context to the state's init.
 */
package project.submission

import android.content.Context
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import androidx.paging.Pager
import androidx.paging.PagingData
import androidx.paging.PagingSource
import androidx.paging.cachedIn
import app.paging.PagingConfigs
import com.netease.huajia.solvenor.model.ArtistProjectSubmissionInfo
import kotlinx.coroutines.flow.Flow

class ArtistSubmissionsViewModel : ViewModel() {
    private val stateLazy = lazy { createViewState() }
    val state: ProjectSubmissionsViewModel
        get() = stateLazy.value

    val submissions: Flow<PagingData<ArtistProjectSubmissionInfo>> = Pager(
        config = PagingConfigs.createConfig(itemsOnScreen = 6),
        pagingSourceFactory = { createPagingSource(this) }
    ).flow.cachedIn(viewModelScope)

    fun initialize(context: Context) {
        state.init(context)
    }

    private fun createViewState(): ProjectSubmissionsViewModel {
        return ProjectSubmissionsViewModel()
    }

    /**
     * Filter and sort are read only when a source is created, so a changed selection applies only
     * to the next source the pager makes, such as after a refresh; a null selection passes null
     * through.
     */
    private fun createPagingSource(vm: ArtistSubmissionsViewModel): PagingSource<Int, ArtistProjectSubmissionInfo> {
        val authorScope = vm.state.selectedFilterTab?.filterType
        val sortOrder = vm.state.selectedSortOption?.sortType
        return ProjectSubmissionsSource(authorScope, sortOrder, null)
    }
}
