/*
 * Edits a collected folder's name and description. loadLaunchArgs seeds the form state from the
 * navigation args, and updateFolderInfo sends those form values through CollectionApi.editFolder
 * and reports the outcome on eventFlow. loadLaunchArgs must run first, because updateFolderInfo
 * force-unwraps the folder id.
 */
package collection.vm

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.collection.api.CollectionApi
import app.network.ApiResponse2
import app.network.FailureResult
import app.route.CollectionNav
import kotlinx.coroutines.channels.BufferOverflow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.launch

class ModifyCollectedFolderInfoViewModel : ViewModel() {

    val formState = ModifyCollectedFolderInfoUIState()
    /**
     * With three extra slots and DROP_OLDEST, emit never suspends: if collectors fall behind, the
     * oldest pending events are discarded. Without a subscriber, an emitted event is not kept at
     * all.
     */
    private val eventChannel = MutableSharedFlow<UiEvent>(extraBufferCapacity = 3, onBufferOverflow = BufferOverflow.DROP_OLDEST)
    val eventFlow = eventChannel.asSharedFlow()

    fun loadLaunchArgs(launchArgs: CollectionNav.ModifyCollectedFolderInfoArgs) {
        formState.collectedFolderId = launchArgs.folderId
        formState.collectedFolderName.value = launchArgs.folderName
        formState.collectedFolderDesc.value = launchArgs.folderDesc
    }

    fun setLoadingVisible(shouldShow: Boolean) {
        formState.showLoadingDialog.value = shouldShow
    }

    fun toast(msg: String) {
        viewModelScope.launch {
            eventChannel.emit(UiEvent.SendToast(msg))
        }
    }

    /**
     * Success is signalled to collectors by emitting UiEvent.NoOpEvent, right after the success
     * toast is emitted.
     */
    private fun finishAndRefreshPage() {
        viewModelScope.launch {
            eventChannel.emit(UiEvent.NoOpEvent)
        }
    }

    fun updateFolderInfo() {
        viewModelScope.launch {
            setLoadingVisible(true)
            val id = formState.collectedFolderId!!
            val name = formState.collectedFolderName.value
            val desc = formState.collectedFolderDesc.value
            when (val res = CollectionApi.editFolder(id, name, desc)) {
                is ApiResponse2 -> {
                    toast("收藏夹信息修改成功")
                    finishAndRefreshPage()
                }
                is FailureResult -> {
                    toast(res.message)
                }
            }
            // Runs after either branch, so the loading dialog is hidden on both success and
            // failure.
            setLoadingVisible(false)
        }
    }

}
