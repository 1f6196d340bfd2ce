/*
 * Exposes a paged stream of one commission's public submissions, cached in viewModelScope, plus
 * the counts reported with the first page as Compose state. init must set the commission id before
 * the flow is first collected, because the source factory reads commissionId each time it creates
 * a source.
 */
package commission.detail.vm

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import androidx.paging.Pager
import androidx.paging.PagingData
import androidx.paging.cachedIn
import app.paging.PagingConfigs
import com.netease.huajia.commission_detail.model.CommissionPublicSubmission
import kotlinx.coroutines.flow.Flow

class CommissionPublicSubmissionsViewModel : ViewModel() {
    /**
     * Empty until init runs; a source created before then queries with an empty id.
     */
    private var commissionId: String = ""
    var totalCount by mutableStateOf<Int?>(null)
    var nextPageIndex by mutableStateOf<Int?>(null)

    val submissionsPager: Flow<PagingData<CommissionPublicSubmission>> =
        Pager(config = PagingConfigs.createConfig(itemsOnScreen = 12), pagingSourceFactory = {
            CommissionPublicSubmissionsSource(
                commissionId = commissionId,
                onPageDataLoaded = { page, payload ->
                    // counts are taken from the first page only
                    if (page == 1) {
                        totalCount = payload.totalSubmissionCount
                        nextPageIndex = payload.anonymousSubmissionCount
                    }
                },
            )
        }).flow.cachedIn(viewModelScope)

    /**
     * Changing the id later affects only sources created afterwards, such as after a refresh, not
     * the one already loading.
     */
    fun init(commissionId: String) {
        this.commissionId = commissionId
    }

}
