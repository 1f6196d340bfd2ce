/*
 * Groups the observable state of a goods-management screen; every field defaults to false or
 * empty, so a new instance starts with nothing selected or shown.
 */
package closet.vm

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.snapshots.SnapshotStateList
import kotlinx.coroutines.flow.MutableStateFlow

data class ClosetGoodsManagementUIState(

    val showLoadingDialog: MutableState<Boolean> = mutableStateOf(false),

    val selectedGoodsIds: SnapshotStateList<String> = mutableStateListOf(),

    val removedGoodsIdsInLocal: MutableStateFlow<List<String>> = MutableStateFlow(emptyList()),

    val submitModificationSuccessful: MutableState<Boolean> = mutableStateOf(false),

    val showBackConfirmDialog: MutableState<Boolean> = mutableStateOf(false),
)
