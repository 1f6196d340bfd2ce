/*
 * Holds the state for a message list of one MessageType: messages paged by that type, and an auth
 * status check for in-mail only. start must run before messages are collected or checkAuthStatus
 * is called, because messageType is lateinit and reading it unset throws.
 */
package im.vm

import androidx.compose.runtime.mutableStateOf
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import androidx.paging.Pager
import androidx.paging.cachedIn
import app.notification.api.MessageApi
import app.paging.PagingConfigs
import app.route.ImNavigator.MessageArg
import app.route.ImNavigator.MessageType
import authcheck.CheckAuthStatusRepository
import com.netease.huajia.auth_check.CheckAuthStatusPayloads
import com.netease.huajia.im_sys.model.Message
import com.netease.huajia.utilities_app.network.paging.EmptyAwarePageSource
import com.netease.huajia.utilities_app.network.paging.UniquePagingSource
import kotlinx.coroutines.launch

internal class MessageViewModel : ViewModel() {
  lateinit var messageType: MessageType
  val authChecked = mutableStateOf(false)
  /**
   * Stays null until the check's callback runs, and authChecked turns true in the same callback.
   */
  val authStatus = mutableStateOf<CheckAuthStatusPayloads?>(null)

  val messages = Pager(
    config = PagingConfigs.createConfig(10),
    pagingSourceFactory = {
      object : EmptyAwarePageSource<Message>() {
        @Throws(UniquePagingSource.LoadPageError::class)
        override suspend fun fetchPage(key: Int, size: Int): LoadResult<Int, Message> {
          // Throws if data is null, and the type is read at each fetch.
          val result = unwrapResult(
            MessageApi.fetchMessages(key, size, messageType)
          ).data!!
          return createPage(result.messages, key)
        }
      }
    }
  ).flow.cachedIn(viewModelScope)

  fun checkAuthStatus() {
    // Only IN_MAIL triggers a check, so for other types authChecked stays false.
    when (messageType) {
      MessageType.IN_MAIL -> viewModelScope.launch {
        CheckAuthStatusRepository.checkAuthStatus {
          authStatus.value = it
          authChecked.value = true
        }
      }

      MessageType.PROJECT, MessageType.INVITED -> {
        // No operation
      }
    }
  }

  /**
   * Sets the type before checking, since checkAuthStatus reads it.
   */
  fun start(launchArgs: MessageArg) {
    messageType = launchArgs.messageType
    checkAuthStatus()
  }

  companion object {
    const val PAGE_SIZE = 8
  }
}
