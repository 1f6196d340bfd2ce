/*
 * Holds Compose-observable flags for a feed's more-actions menu and runs the server calls for
 * pinning, unpinning, blocking and deleting that feed or blocking its author. Each action shows
 * the loading dialog, launches in the supplied scope, toasts the outcome and then hides the
 * dialog. The feed id and data are read through lambdas when the coroutine runs, so they reflect
 * the caller's current values.
 */
package app.comment.state

import android.content.Context
import androidx.compose.runtime.mutableStateOf
import feed.comment.api.FeedCommentApi
import block.repository.BlockRepository
import com.netease.huajia.feed_detail.model.FeedDetailData
import app.common.showToast
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import app.network.AlertResult
import app.network.OkResponse
import app.res3.FeedStringIds as StringIds

class FeedMoreActionsUIState(
    private val getFeedId: () -> String,
    private val getFeedData: () -> FeedDetailData?,
    private val updateFeedData: (FeedDetailData) -> Unit,
    private val coroutineScope: CoroutineScope,
    private val showLoadingDialog: (Boolean) -> Unit,
) {
    /**
     * Backed by mutableStateOf so composables reading isTopping recompose on change; the action
     * methods never touch these flags, only the setters below do.
     */
    private val isFeedTopping = mutableStateOf(false)
    val isTopping get() = isFeedTopping.value

    private val isFeedDeleting = mutableStateOf(false)
    val isDeleting get() = isFeedDeleting.value

    private val isFeedHidden = mutableStateOf(false)
    val isHidden get() = isFeedHidden.value

    private val isFeedBlocked = mutableStateOf(false)
    val isBlocked get() = isFeedBlocked.value

    private val isAuthorBlocked = mutableStateOf(false)
    val isAuthorBlockedState get() = isAuthorBlocked.value

    fun setTopping(value: Boolean) { isFeedTopping.value = value }
    fun setDeleting(value: Boolean) { isFeedDeleting.value = value }
    fun setHidden(value: Boolean) { isFeedHidden.value = value }
    fun setBlocked(value: Boolean) { isFeedBlocked.value = value }
    fun setAuthorBlocked(value: Boolean) { isAuthorBlocked.value = value }

    fun setFeedTop(context: Context, isCancel: Boolean) {
        showLoadingDialog(true)
        coroutineScope.launch {
            // isCancel true unpins via untopFeed, false pins via topFeed.
            val result = if (isCancel) {
                FeedCommentApi.untopFeed(getFeedId())
            } else {
                FeedCommentApi.topFeed(getFeedId())
            }
            when (result) {
                is OkResponse -> {
                    // Mirror the new sticky state locally once the server accepted it
                    val sticky = if (!isCancel) 1 else 0
                    // With no loaded feed data the local copy is left as is, yet the success toast
                    // below still appears.
                    getFeedData()?.let {
                        updateFeedData(it.copy(isStickyTopRaw = sticky))
                    }
                    val toastResId = if (isCancel) {
                        StringIds.cancelTopSuccess
                    } else {
                        StringIds.setTopSuccess
                    }
                    context.showToast(context.getString(toastResId))
                }

                is AlertResult -> {
                    // The server-supplied message is shown as is; the local sticky value stays
                    // unchanged.
                    context.showToast(result.message)
                }
            }
            // Runs after either branch, so the dialog shown at the start is closed once the
            // request settles.
            showLoadingDialog(false)
        }
    }

    /**
     * Takes the user id from the caller instead of getFeedId; onSuccess fires only on OkResponse,
     * after the toast.
     */
    fun blockAuthor(context: Context, userId: String, onSuccess: () -> Unit) {
        showLoadingDialog(true)
        coroutineScope.launch {
            val result = BlockRepository.blockUser(userId)
            when (result) {
                is OkResponse -> {
                    context.showToast(context.getString(StringIds.blockAuthorSuccess))
                    onSuccess()
                }

                else -> {
                    context.showToast(result.message)
                }
            }
            showLoadingDialog(false)
        }
    }

    fun blockFeed(context: Context, onSuccess: () -> Unit) {
        showLoadingDialog(true)
        coroutineScope.launch {
            // The feed id is read inside the coroutine, not when blockFeed is called.
            val result = FeedCommentApi.blockFeed(getFeedId())
            when (result) {
                is OkResponse -> {
                    context.showToast(context.getString(StringIds.blockFeedSuccess))
                    onSuccess()
                }

                is AlertResult -> {
                    context.showToast(result.message)
                }
            }
            showLoadingDialog(false)
        }
    }

    fun deleteFeed(context: Context, onSuccess: () -> Unit) {
        showLoadingDialog(true)
        coroutineScope.launch {
            val result = FeedCommentApi.deleteFeed(getFeedId())
            when (result) {
                is OkResponse -> {
                    context.showToast(context.getString(StringIds.deleteFeedSuccess))
                    // Runs only after the server confirms deletion.
                    onSuccess()
                }

                is AlertResult -> {
                    context.showToast(result.message)
                }
            }
            showLoadingDialog(false)
        }
    }
}
