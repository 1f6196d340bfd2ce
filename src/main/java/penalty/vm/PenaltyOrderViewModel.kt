/*
 * Holds the state for a penalty order list: a penalty id, a loading flag, the latest payload and a
 * cached paging flow. Each new paging source reads penaltyId when it is created, and it writes the
 * first page's payload back into payload.
 */
package penalty.vm

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import androidx.paging.Pager
import androidx.paging.PagingData
import androidx.paging.cachedIn
import app.paging.PagingConfigs
import com.netease.huajia.order_penalty.model.PenaltyOrder
import com.netease.huajia.order_penalty.model.PenaltyOrdersPayload
import kotlinx.coroutines.flow.Flow

class PenaltyOrderViewModel : ViewModel() {
    /**
     * Set this before the pager first creates a source; a later change only reaches the next
     * source the factory builds.
     */
    var penaltyId by mutableStateOf("")

    val loading: MutableState<Boolean> = mutableStateOf(false)

    var payload by mutableStateOf<PenaltyOrdersPayload?>(null)

    /**
     * cachedIn keeps loaded pages for the lifetime of viewModelScope, so new collectors reuse them
     * instead of reloading.
     */
    val pagingData: Flow<PagingData<PenaltyOrder>> = Pager(
        config = PagingConfigs.createConfig(6),
        pagingSourceFactory = {
            PenaltyOrderListSource(
                penaltyId = penaltyId,
            ) {
                payload = it
            }
        }
    ).flow.cachedIn(viewModelScope)
}
