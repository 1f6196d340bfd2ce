/*
 * Starts blockedUsersInner in the view model's scope without waiting for it.
 */
package home.chat

import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.launch

fun blockedUsersCoroutine(viewModel: ChatListViewModel) {
    viewModel.viewModelScope.launch {
        blockedUsersInner()
    }
}
