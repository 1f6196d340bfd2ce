/*
 * Holds the screen state for interactive notifications: the selected type, a loading flag, read
 * marks per notification id, and a paged flow of notifications for the selected type. Each page
 * drops items whose type is null or ALL. Each load of the first page increments page. Refresh
 * requests go out through events, which buffers up to three and drops the oldest.
 */
package im.vm

import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateMapOf
import androidx.compose.runtime.mutableStateOf
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import androidx.paging.Pager
import androidx.paging.cachedIn
import app.notification.api.MessageApi
import app.notification.model.NotificationType
import app.paging.PagingConfigs
import com.netease.huajia.im_sys.model.InteractiveNotification
import com.netease.huajia.utilities_app.network.paging.PagingKeyPageSource
import com.netease.huajia.utilities_app.network.paging.UniquePagingSource
import kotlinx.coroutines.channels.BufferOverflow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.launch

internal class InteractiveNotificationViewModel : ViewModel() {
  val types = NotificationType.values().toList()
  /**
   * Starts at the first enum constant, so types must not be empty.
   */
  val selectedType = mutableStateOf(types[0])
  val loading = mutableStateOf(false)
  /**
   * With no replay, an event emitted while nothing collects is lost.
   */
  val events = MutableSharedFlow<PageEvent>(extraBufferCapacity = 3, onBufferOverflow = BufferOverflow.DROP_OLDEST)
  /**
   * Keyed by notification id; markRead only ever sets true, and absent ids have no entry.
   */
  val readStates = mutableStateMapOf<String, Boolean>()
  // Incremented every time the first page is loaded
  val page = mutableIntStateOf(0)
  val notifications = Pager(
        config = PagingConfigs.createConfig(10),
        pagingSourceFactory = {
          object : PagingKeyPageSource<InteractiveNotification>() {
            @Throws(UniquePagingSource.LoadPageError::class)
            override suspend fun fetchPage(key: Int, size: Int): LoadResult<Int, InteractiveNotification> {
              // selectedType is read at fetch time, so a changed type takes effect only on the
              // next load.
              val result = unwrapResult(
                MessageApi.fetchInteractiveNotifications(key, size, selectedType.value)
              )
              // Key 1 is the first page, so page counts first-page loads, including refreshes.
              if (key == 1) {
                page.intValue += 1
              }
              // A null list gives an empty page; filtered items can leave fewer than size.
              return pageOf(result.data!!.notifications?.filter { it.type != null && it.type != NotificationType.ALL } ?: emptyList(), key, result.data!!)
            }
          }
        }
    ).flow.cachedIn(viewModelScope)


  fun markRead(notification: InteractiveNotification) {
    readStates[notification.id] = true
  }

  fun refreshPage() {
    // Launched so that callers without a coroutine can emit.
    viewModelScope.launch {
      events.emit(PageEvent.Refresh)
    }
  }
}
