/*
 * Backs a dialog that pages through closets, 24 per screen, and copies or moves selected goods
 * from originalClosetId into the closet the user picks. A caller first calls setup to store the
 * action type and goods ids, then action with the chosen closet, which calls ShowcaseApi inside
 * the showLoadingDialog callback. On success the server's closetTip is toasted if present;
 * otherwise a PendingAction is stored that holds a success message and navigation to the target
 * closet. After any success, onActionSuccess runs and reset clears the stored selection.
 */
package closet.vm

import android.content.Context
import androidx.compose.runtime.mutableStateOf
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import androidx.paging.Pager
import androidx.paging.PagingData
import androidx.paging.cachedIn
import com.netease.huajia.R
import app.common.showToast
import app.network.AlertResult
import app.network.OkResponse
import app.paging.PagingConfigs
import app.route.ClosetRouter
import com.netease.huajia.closet_base.model.ClosetItemForList
import showcase.api.ShowcaseApi
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.launch

class ClosetListSelectorDialogViewModel(
    private val originalClosetId: String,
    val showLoadingDialog: (Boolean) -> Unit,
    val onActionSuccess: () -> Unit
) : ViewModel() {

    enum class ActionType {
        COPY,
        MOVE
    }

    class PendingAction(val msg: String, val targetAction: () -> Unit)

    /**
     * The first-page callback does nothing here; cachedIn keeps loaded pages shared across
     * collectors while viewModelScope lives.
     */
    private val _closets = Pager(PagingConfigs.createConfig(24)) {
        ClosetListResource(onFirstPageLoaded = { })
    }.flow.cachedIn(viewModelScope)
    val closets: Flow<PagingData<ClosetItemForList>> get() = _closets

    private val _isLoading = mutableStateOf(false)
    val isLoading: Boolean get() = _isLoading.value
    private fun setLoading(loading: Boolean) {
        _isLoading.value = loading
    }

    /**
     * Stays null until setup is called, and action returns early while it is null.
     */
    private var actionType: ActionType? = null
    private val selectedGoodsIds = mutableStateOf<List<String>>(emptyList())

    private val _pendingAction = mutableStateOf<PendingAction?>(null)
    val pendingAction: PendingAction? get() = _pendingAction.value
    private fun setPendingAction(value: PendingAction?) {
        _pendingAction.value = value
    }

    /**
     * Sets isLoading to true, and only reset sets it back to false.
     */
    fun setup(actionType: ActionType, selectedGoodsIds: List<String>) {
        setLoading(true)
        this.actionType = actionType
        this.selectedGoodsIds.value = selectedGoodsIds
    }

    fun action(targetCloset: ClosetItemForList, context: Context) {
        showLoadingDialog(true)
        viewModelScope.launch {
            // Copied to a local so the when below can branch on a stable value.
            val actionType = actionType
            if (actionType == null) {
                showLoadingDialog(false)
                return@launch
            }
            val actionApi = when (actionType) {
                ActionType.COPY -> ShowcaseApi.copyGoods(
                    originalClosetId = originalClosetId,
                    targetClosetId = targetCloset.id,
                    goodsIds = selectedGoodsIds.value
                )
                ActionType.MOVE -> ShowcaseApi.moveGoods(
                    originalClosetId = originalClosetId,
                    targetClosetId = targetCloset.id,
                    goodsIds = selectedGoodsIds.value
                )
            }
            val result = actionApi
            when (result) {
                is OkResponse -> {
                    val data = result.data
                    val msgShownInTips = data?.closetTip
                    // A non-empty server tip replaces the pending action, so no navigation prompt
                    // appears in that case.
                    if (!msgShownInTips.isNullOrEmpty()) {
                        showToast(context, msgShownInTips)
                    } else {
                        this@ClosetListSelectorDialogViewModel.confirmAction(
                            targetCloset,
                            this@ClosetListSelectorDialogViewModel.actionType,
                            context
                        )
                    }
                    // Runs for every OkResponse, whether or not a tip was shown.
                    onActionSuccess()
                    reset()
                }
                is AlertResult -> {
                    // On an alert, reset is not called, so the action type and ids stay set for
                    // another attempt.
                    showToast(context, result.message)
                }
            }
            // Closes the dialog after either outcome.
            showLoadingDialog(false)
        }
    }

    /**
     * Receives the stored actionType, which is still set because reset runs only after this call.
     */
    private fun confirmAction(targetCloset: ClosetItemForList, actionType: ActionType?, context: Context) {
        // A null actionType gives an empty message.
        val msg = when(actionType) {
            ActionType.COPY -> context.getString(R.string.closet_goods_copy_success, targetCloset.name)
            ActionType.MOVE -> context.getString(R.string.closet_goods_move_success, targetCloset.name)
            else -> ""
        }
        val action: () -> Unit = {
            openClosetDetail(context, targetCloset)
        }

        // The UI reads pendingAction; calling targetAction opens the target closet, and
        // clearPendingAction dismisses it.
        setPendingAction(PendingAction(msg, action))
    }

    fun clearPendingAction() {
        setPendingAction(null)
    }

    /**
     * Leaves pendingAction untouched, so a stored prompt outlives the reset.
     */
    fun reset() {
        setLoading(false)
        this.actionType = null
        this.selectedGoodsIds.value = emptyList()
    }

    private fun openClosetDetail(context: Context, closet: ClosetItemForList) {
        ClosetRouter.openClosetDetail(context, closet.id)
    }

    companion object {
        const val MAX_COUNT: Int = 8
    }
}
