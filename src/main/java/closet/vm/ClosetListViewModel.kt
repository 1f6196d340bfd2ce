/*
 * Drives the closet list screen by paging closets 24 per screen and showing a guide page when the
 * first page is empty. It also creates a closet from the typed name and sends navigation and
 * refresh events to the UI through routeChannel.
 */
package closet.vm

import android.content.Context
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import androidx.paging.Pager
import androidx.paging.PagingSource
import androidx.paging.cachedIn
import app.common.showToast
import app.network.AlertResult
import app.network.OkResponse
import app.paging.PagingConfigs
import com.netease.huajia.closet_base.model.ClosetItemForList
import showcase.api.ShowcaseApi
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.launch
import kotlinx.coroutines.channels.BufferOverflow

class ClosetListViewModel: ViewModel() {

    val state = ClosetListUIState()

    /**
     * Emits never suspend: past five undelivered events the oldest is dropped, and with no
     * collector an event is lost.
     */
    val routeChannel = MutableSharedFlow<ClosetRoute>(
        extraBufferCapacity = 5,
        onBufferOverflow = BufferOverflow.DROP_OLDEST
    )

    val closets = Pager(PagingConfigs.createConfig(itemsOnScreen = 24)) {
        createFirstPageFetcher()
    }.flow.cachedIn(viewModelScope)

    /**
     * Every Pager refresh builds a new source, and each one reports its first page back here.
     */
    private fun createFirstPageFetcher(): PagingSource<Int, ClosetItemForList> {
        return ClosetListResource(onFirstPageLoaded = {firstPageList ->
            onFirstPageLoaded(firstPageList)
        })
    }

    private fun onFirstPageLoaded(firstPageList: List<ClosetItemForList>) {
        // An empty first page shows the guide page, and a non-empty one hides it.
        state.showGuidePage.value = firstPageList.isEmpty()
    }

    fun createCloset(context: Context) {
        viewModelScope.launch {
            state.showLoadingDialog.value = true
            val result = ShowcaseApi.createShowcase(state.createBoxName.value)
            when (result) {
                is OkResponse -> {
                    showToast(context, "展柜创建成功")
                    // Sends the detail route for the new closet's id, then a refresh event so the
                    // list includes it.
                    routeClosetDetail(result.data!!.showCase.id)
                    refreshPage()
                }
                is AlertResult -> {
                    showToast(context, result.message)
                }
            }
            // Hides the loading dialog after success or alert.
            state.showLoadingDialog.value = false
        }
    }

    fun refreshPage() {
        viewModelScope.launch {
            routeChannel.emit(ClosetRoute.RefreshPageRoute)
        }
    }

    fun routeClosetDetail(closetId: String) {
        viewModelScope.launch {
            routeChannel.emit(ClosetRoute.RouteToClosetDetail(closetId))
        }
    }
    companion object {
        const val MAX_ITEMS: Int = 8
    }
}
