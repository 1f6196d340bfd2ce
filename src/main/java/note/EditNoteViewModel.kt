/*
 * Holds the edit-note screen state as Compose state and saves the note through IMRepository.
 * setChatNote sends whatever chatId loadArgs last set, which is empty until then.
 */
package note

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.netease.huajia.route.ChatRouter
import kotlinx.coroutines.launch
import app.cache.IMRepository
import app.network.FailureResult
import app.network.ApiResponse2 as SuccessResult

class EditNoteViewModel : ViewModel() {

    var chatId: String = ""
        private set

    var noteText: String by mutableStateOf("")

    var errorMessage: String by mutableStateOf("")

    var isSaved: Boolean by mutableStateOf(false)

    /**
     * Exposed as a MutableState object rather than a delegated property, so readers use .value.
     */
    val isSaving: MutableState<Boolean> = mutableStateOf(false)

    fun loadArgs(args: ChatRouter.EditNoteArgs) {
        chatId = args.nimAccountId
        noteText = args.note
    }

    fun showError(msg: String) {
        errorMessage = msg
    }

    private fun showSaving(isShown: Boolean) {
        isSaving.value = isShown
    }

    /**
     * Runs in viewModelScope. Success sets isSaved, and failure copies the result message into
     * errorMessage. isSaving is cleared after either outcome.
     */
    fun setChatNote() {
        viewModelScope.launch {
            showSaving(true)
            val result = IMRepository.setChatNote(chatId, noteText)
            when (result) {
                is SuccessResult -> isSaved = true
                is FailureResult -> showError(result.message)
            }
            showSaving(false)
        }
    }
}
