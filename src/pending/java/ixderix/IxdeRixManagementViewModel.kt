/*
 * Tracks which custom memes the user has selected and exposes busy and uploading flags, plus
 * one-shot upload failure events. The selection is held twice: a set for membership checks and a
 * list that keeps tap order, and the two change together. The meme list is read straight from
 * IxdeRixManager's state. Upload, delete and move-to-front run in viewModelScope coroutines that
 * call IxdeRixManager. Delete and move clear the selection only when the manager reports success.
 */
package ixderix

import android.content.Context
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.netease.huajia.im_base.model.emoji.IxdeRix
import com.netease.huajia.im_base.model.emoji.IxdeRixManager
import com.netease.huajia.media_manager.network.UploadException
import kotlinx.coroutines.channels.BufferOverflow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch
import app.media2.LocalMedia

/**
 * Holds the meme management screen's selection and busy flags; meme data itself lives in
 * IxdeRixManager.
 */
class IxdeRixManagementViewModel : ViewModel() {

    sealed interface UiEvent {
        data class UploadFailed(val message: String) : UiEvent
    }

    val customMemes: StateFlow<List<IxdeRix>> = IxdeRixManager.memeState.memes

    private val _selectedIdSet = MutableStateFlow(setOf<Int>())
    val selectedIdSetFlow: StateFlow<Set<Int>> = _selectedIdSet

    /**
     * Same ids as the selected set, but in the order they were tapped.
     */
    private val _selectedIdOrder = MutableStateFlow(listOf<Int>())
    val selectedIdOrderFlow: StateFlow<List<Int>> = _selectedIdOrder

    private val _busy = MutableStateFlow(false)
    val busyFlow: StateFlow<Boolean> = _busy

    private val _uploading = MutableStateFlow(false)
    val uploadingFlow: StateFlow<Boolean> = _uploading

    /**
     * The three-slot buffer lets emit return even when no collector is active; once the buffer is
     * full, newer events are dropped.
     */
    val uploadEvents = MutableSharedFlow<UiEvent>(
        extraBufferCapacity = 3,
        onBufferOverflow = BufferOverflow.DROP_LATEST,
    )

    /**
     * For example, toggling 5, then 2, then 5 leaves the set as {2} and the order as [2].
     */
    fun toggleSelection(id: Int) {
        val selectedSet = _selectedIdSet.value.toMutableSet()
        val selectedOrder = _selectedIdOrder.value.toMutableList()
        if (selectedSet.contains(id)) {
            selectedSet.remove(id)
            selectedOrder.remove(id)
        } else {
            selectedSet.add(id)
            selectedOrder.add(id)
        }
        _selectedIdSet.value = selectedSet
        _selectedIdOrder.value = selectedOrder
    }

    fun uploadIxdeRix(context: Context, localMedia: LocalMedia) {
        viewModelScope.launch {
            _uploading.value = true
            try {
                IxdeRixManager.uploadAndCreateMeme(context, localMedia)
            } catch (e: UploadException) {
                // A null exception message becomes an empty string; other exception types are not
                // caught here.
                uploadEvents.emit(UiEvent.UploadFailed(e.message ?: ""))
            } finally {
                _uploading.value = false
            }
        }
    }

    fun deleteSelected(onDone: (Boolean) -> Unit) {
        // Order doesn't matter for deletion, so the set is used. With nothing selected, the method
        // returns without calling onDone.
        val ids = _selectedIdSet.value.toList()
        if (ids.isEmpty()) {
            return
        }
        viewModelScope.launch {
            _busy.value = true
            val result = IxdeRixManager.deleteMemes(ids)
            _busy.value = false
            if (result) {
                _selectedIdSet.value = emptySet()
                _selectedIdOrder.value = emptyList()
            }
            onDone(result)
        }
    }

    fun moveSelectedToFront() {
        // Passes the ids in tap order. Unlike deleteSelected, this method has no completion
        // callback.
        val ids = _selectedIdOrder.value
        if (ids.isEmpty()) {
            return
        }
        viewModelScope.launch {
            _busy.value = true
            val result = IxdeRixManager.moveMemesToFront(ids)
            _busy.value = false
            if (result) {
                _selectedIdSet.value = emptySet()
                _selectedIdOrder.value = emptyList()
            }
        }
    }
}
