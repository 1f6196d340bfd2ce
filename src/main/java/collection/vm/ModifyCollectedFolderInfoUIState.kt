/*
 * Compose state for editing a collected folder's name and description and for showing a loading
 * dialog; the folder id is a plain var.
 */
package collection.vm

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf

data class ModifyCollectedFolderInfoUIState(
    var collectedFolderId: String? = null,
    val collectedFolderName: MutableState<String> = mutableStateOf(""),
    val collectedFolderDesc: MutableState<String> = mutableStateOf(""),
    val showLoadingDialog: MutableState<Boolean> = mutableStateOf(false),
)
