/*
 * Holds the Compose state for the meme list, its load state and its error text. A copy() shares
 * the same MutableState objects.
 */
package im.emoji

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import app.loadable.LoadState

data class MemeUIState(
    val memeList: MutableState<List<MemeItem>> = mutableStateOf(emptyList()),
    val loadableState: MutableState<LoadState> = mutableStateOf(LoadState.LOADING),
    val loadableErrMsg: MutableState<String> = mutableStateOf(""),
)
