/*
 * Bundles the observable state for an IxdeRix list screen: a StateFlow list plus Compose states
 * for load status, error text and a loading-dialog flag. It starts in LOADING with an empty list.
 */
package im.emoji

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import app.loadable.LoadState
import com.netease.huajia.im_base.model.emoji.IxdeRix
import kotlinx.coroutines.flow.MutableStateFlow

/**
 * copy() shares these same holder objects, so a copy sees the original's updates.
 */
data class IxdeRixUiState(
    val memeList: MutableStateFlow<List<IxdeRix>> = MutableStateFlow(emptyList()),
    val loadableState: MutableState<LoadState> = mutableStateOf(LoadState.LOADING),
    val loadableErrMsg: MutableState<String> = mutableStateOf(""),
    val showLoadingDialog: MutableState<Boolean> = mutableStateOf(false),
)
