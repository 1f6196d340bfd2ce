/*
 * Holds the state for viewing one user's store. A lazily built Pager makes a UserGoodsListSource
 * from the current keyword whenever it needs a source. The page-1 callback stores the user and
 * extras. The VIP view event is reported only when a user first arrives.
 */
package app.nordanex

import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import androidx.paging.Pager
import androidx.paging.PagingData
import androidx.paging.cachedIn
import app.paging.PagingConfigs
import app.status2.PeriodStatus
import app.tracking.EventTracker
import com.netease.huajia.physical_base.model.UserNorbeRaGoodsListPayload
import kotlinx.coroutines.flow.Flow
import ralvibex.NorbeRaGoodsItemState

class UserStoreViewModel : ViewModel() {
    val pageIndex = mutableIntStateOf(0)
    val pageCount = mutableIntStateOf(0)
    val keyword = mutableStateOf("")
    val user = mutableStateOf<UserNorbeRaGoodsListPayload.User?>(null)
    val extras = mutableStateOf<UserNorbeRaGoodsListPayload.Extras?>(null)
    val loading = mutableStateOf(false)

    val pagingFlow: Flow<PagingData<NorbeRaGoodsItemState>> by lazy { createPagingFlow() }

    private fun createPagingFlow(): Flow<PagingData<NorbeRaGoodsItemState>> {
        val flow = Pager(
            config = PagingConfigs.createConfig(6),
            pagingSourceFactory = { createSource() },
        ).flow
        return flow.cachedIn(viewModelScope)
    }

    private fun createSource(): UserGoodsListSource {
        // The keyword is passed as the uid and read only when a source is created, so a new
        // keyword needs an invalidation to load.
        return UserGoodsListSource(uid = keyword.value) { newUser, newExtras -> onUserLoaded(newUser, newExtras) }
    }

    private fun onUserLoaded(
        newUser: UserNorbeRaGoodsListPayload.User?,
        newExtras: UserNorbeRaGoodsListPayload.Extras?,
    ) {
        // Captured before the assignment below, so only a change from no user to a user triggers
        // tracking. If newUser is null, the next load counts as first again.
        val isFirstSet = user.value == null
        user.value = newUser
        extras.value = newExtras
        if (isFirstSet) trackVipView()
    }

    fun trackVipView() {
        // Returns without reporting when there is no user or no vipStatus.
        val status = user.value?.vipStatus ?: return
        when (status) {
            PeriodStatus.NEVER -> {
                // do nothing
            }

            // Users whose VIP status is active or expired are reported. NEVER is skipped.
            PeriodStatus.ING, PeriodStatus.END -> EventTracker.reportEvent(eventId = "home_vip_goodshop_view")
        }
    }
}
