/*
 * Keeps a CommonReplyUiState and a Compose boolean flag, starting false, for the ViewModel's
 * lifetime.
 */
package im.chat.ui

import androidx.compose.runtime.mutableStateOf
import androidx.lifecycle.ViewModel
import chat.emoji.reply.CommonReplyUiState

class HistoryFlagViewModel : ViewModel(){
    val historyLoader = CommonReplyUiState()
    val flag= mutableStateOf(false)
}
