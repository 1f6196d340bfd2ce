/*
 * Form state for editing a review, with each field in its own Compose state so the UI can read and
 * write fields separately. By default it is loading, with no config, a rate of 0, empty text, no
 * images and both dialogs hidden. copy is shallow, so a copied instance shares these same state
 * objects.
 */
package order_review.editing

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.compose.ui.text.input.TextFieldValue
import app.loadable.LoadState
import app.media2.MediaManagement as MediaSelection
import com.netease.huajia.order_review.model.ReviewEditingConfigPayload

data class ReviewEditingUIState(
    val loadableState: MutableState<LoadState> = mutableStateOf(LoadState.LOADING),
    val loadableErrMsg: MutableState<String> = mutableStateOf(""),
    val editingConfig: MutableState<ReviewEditingConfigPayload?> = mutableStateOf(null),
    val reviewRate: MutableState<Int> = mutableIntStateOf(0),
    val reviewContentTextField: MutableState<TextFieldValue> = mutableStateOf(TextFieldValue("")),
    val reviewImages: SnapshotStateList<MediaSelection> = mutableStateListOf(),
    val showLoadingDialog: MutableState<Boolean> = mutableStateOf(false),
    val showModifyReviewConfirmDialog: MutableState<Boolean> = mutableStateOf(false)
)
