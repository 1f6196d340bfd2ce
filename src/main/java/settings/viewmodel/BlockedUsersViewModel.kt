/*
 * Drives a blocked-users screen. loadBlockedUsers fetches the list into blockedUsers and moves
 * pageState from LOADING to LOADED or ERROR_CAN_BE_RETRIED. unblockUser acts on whatever
 * unblockTarget.value holds, so callers set that first, and on success it reloads the list.
 * User-facing messages leave through toastChannel rather than being shown here.
 */
package settings.viewmodel

import androidx.compose.runtime.mutableStateOf
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.loadable.LoadState
import app.network.AlertResult
import app.network.OkResponse
import app.util2.AppContext
import block.repository.BlockRepository
import block.repository.BlockStrings
import com.netease.huajia.block_base.model.UserForBlock
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.launch

class BlockedUsersViewModel : ViewModel() {

  var busy = mutableStateOf<Boolean>(false)
    private set
  /**
   * Empty means no unblock is pending. It is cleared only after a successful unblock and reload.
   */
  var unblockTarget = mutableStateOf<String>("")
    private set
  val pageState = mutableStateOf<LoadState>(LoadState.LOADING)
  val errorMessage = mutableStateOf<String>("")
  val blockedUsers = mutableStateOf<List<UserForBlock>>(emptyList())
  /**
   * Created with no replay buffer, so a toast emitted while nothing is collecting is dropped.
   */
  val toastChannel = MutableSharedFlow<String>()

  private fun sendToast(msg: String) {
    viewModelScope.launch {
      toastChannel.emit(msg)
    }
  }

  suspend fun loadBlockedUsers() {
    pageState.value = LoadState.LOADING
    val result = BlockRepository.getBlockedUsers()
    when (result) {
      is OkResponse -> {
        blockedUsers.value = result.data!!.blockedUsers
        pageState.value = LoadState.LOADED
      }

      is AlertResult -> {
        // On a retriable error blockedUsers keeps its previous list; only the message and state
        // change.
        errorMessage.value = result.message
        pageState.value = LoadState.ERROR_CAN_BE_RETRIED
      }
    }
  }

  fun unblockUser() {
    viewModelScope.launch {
      // The whole page shows LOADING while the unblock runs. On success, the reload sets the final
      // state.
      pageState.value = LoadState.LOADING
      val result = BlockRepository.unblockUser(unblockTarget.value)
      when (result) {
        is OkResponse -> {
          sendToast(AppContext.appContext.getString(BlockStrings.UNBLOCK_SUCCESS))
          // The reload runs inside the same coroutine, so unblockTarget is cleared only after the
          // list has refreshed.
          loadBlockedUsers()
          unblockTarget.value = ""
        }

        is AlertResult -> sendToast(result.message)
      }
    }
  }
}
