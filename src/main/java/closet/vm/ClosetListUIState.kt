/*
 * Groups the closet list screen's flags and the typed name for a new closet as MutableState
 * fields, so every write triggers recomposition.
 */
package closet.vm

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf

data class ClosetListUIState(
    val showGuidePage: MutableState<Boolean> = mutableStateOf(false),
    val createBoxName: MutableState<String> = mutableStateOf(""),
    val showCreateDialog: MutableState<Boolean> = mutableStateOf(false),
    val showLoadingDialog: MutableState<Boolean> = mutableStateOf(false),
)
