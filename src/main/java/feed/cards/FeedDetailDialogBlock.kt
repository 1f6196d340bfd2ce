/*
 * Renders every dialog of the feed detail screen: a loading dialog, a grid of more actions, a
 * bottom sheet for choosing a block type, and confirmations for deleting the feed, deleting a
 * comment, blocking the author and blocking the feed. Each dialog reads its own visibility from
 * the shared FeedMoreActionsUiState in vm.commentList, except the comment dialog, which reads
 * vm.actions.subCommentTarget. The block flow moves through these flags: a grid item opens the
 * sheet, the sheet picks a confirmation, and that confirmation clears its flag before it sends the
 * request. The success callbacks given to FeedDetailDialogBlock are passed on to the delete and
 * block requests.
 */
package feed.cards

import android.content.Context
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.lifecycle.viewmodel.compose.viewModel
import app.ui.base.BaseActivity
import app.blockui.BlockTypeItem as blockTypeItem
import app.button2.AppHollowButton as appSecondaryButtonLarge
import app.comment.state.CommentActionTarget
import app.comment.state.FeedDetailViewModel
import app.comment.state.FeedMoreActionsUIState as FeedMoreActionsUiState
import app.dialog.BottomSheetDialog
import app.dialog.DialogDimensions
import app.dialog.GridDialog
import app.dialog.basicAlertDialog
import app.dialog.BlockActionItem as blockActionItem
import app.dialog.CopyLinkActionItem as copyLinkActionItem
import app.dialog.DeleteActionItem as deleteActionItem
import app.dialog.EditActionItem as editActionItem
import app.dialog.ReportActionItem as reportActionItem
import app.dialog.showLoadingDialog
import app.dialog.StickyActionItem as stickyActionItem
import app.dialog.ShareWechatActionItem as wechatActionItem
import app.dialog.ShareSinaActionItem as weiboActionItem
import app.repository2.LoginManager
import app.res3.FeedStringIds as StringIds
import app.common.showToast
import com.netease.huajia.R
import app.route.ReportNavigator
import app.tracking.EventTracker
import com.netease.huajia.feed_detail.model.FeedDetailData
import com.netease.huajia.share.ShareUtil

/**
 * Handles the copy link grid item. It closes the grid, logs a click event keyed by the feed data
 * id and vm.feedId, copies shareLink to the clipboard and confirms with a toast.
 */
private fun shareLinkAction(
    p: FeedMoreActionsUiState,
    activity: BaseActivity,
    data: FeedDetailData,
    vm: FeedDetailViewModel,
    shareLink: String,
) {
    p.setTopping(false)
    EventTracker.logCommunityEvent(
        activity,
        "community_content_sharelink_click",
        data.id,
        vm.feedId,
    )
    ShareUtil.copyToClipboard(activity, shareLink)
    activity.getString(R.string.link_copied).let {
        activity.showToast(it)
    }
}

/**
 * Shows a sticky item whose state follows data.isStickyTop(). A click closes the grid and passes
 * the current sticky state to setFeedTop.
 */
@Composable
private fun blockAuthorMenuItem(
    data: FeedDetailData,
    p: FeedMoreActionsUiState,
    activity: BaseActivity,
    modifier: Modifier,
) = stickyActionItem(modifier, data.isStickyTop()) { blockAuthorAction(p, activity, data) }

private fun blockAuthorAction(
    p: FeedMoreActionsUiState,
    activity: BaseActivity,
    data: FeedDetailData,
) {
    p.setTopping(false)
    // The sticky state is read from data at click time, so each click acts on whatever the loaded
    // feed reports at that moment.
    p.setFeedTop(activity, data.isStickyTop())
}

@Composable
private fun reportMenuItem(
    p: FeedMoreActionsUiState,
    vm: FeedDetailViewModel,
    context: Context,
    data: FeedDetailData,
    modifier: Modifier,
) = editActionItem(modifier) { reportAction(p, vm, context, data) }

/**
 * Closes the grid, then lets the view model open the edit screen for this feed.
 */
private fun reportAction(
    p: FeedMoreActionsUiState,
    vm: FeedDetailViewModel,
    context: Context,
    data: FeedDetailData,
) {
    p.setTopping(false)
    vm.routeToEditFeed(context, data)
}

@Composable
private fun deleteFeedMenuItem(
    p: FeedMoreActionsUiState,
    modifier: Modifier,
) = deleteActionItem(modifier) { deleteFeedAction(p) }

/**
 * Does not delete anything. It swaps the grid for FeedDeleteConfirmDialog by setting the deleting
 * flag, which that dialog watches.
 */
private fun deleteFeedAction(p: FeedMoreActionsUiState) {
    p.setTopping(false)
    p.setDeleting(true)
}

@Composable
private fun copyContentMenuItem(
    p: FeedMoreActionsUiState,
    activity: BaseActivity,
    data: FeedDetailData,
    modifier: Modifier,
) = reportActionItem(modifier) { copyContentAction(p, activity, data) }

/**
 * Closes the grid and starts ReportNavigator's report flow for this feed's id.
 */
private fun copyContentAction(
    p: FeedMoreActionsUiState,
    activity: BaseActivity,
    data: FeedDetailData,
) {
    p.setTopping(false)
    ReportNavigator.reportPost(activity, data.id)
}

@Composable
private fun typeSelectMenuItem(
    p: FeedMoreActionsUiState,
    modifier: Modifier,
) = blockActionItem(modifier) { openTypeSelect(p) }

/**
 * Closes the grid and opens BlockTypeSelectDialog, whose bottom sheet visibility is bound to
 * isHidden.
 */
private fun openTypeSelect(p: FeedMoreActionsUiState) {
    p.setTopping(false)
    p.setHidden(true)
}

@Composable
private fun BlockAuthorConfirmDialog(
    onSuccess: () -> Unit,
    vm: FeedDetailViewModel = viewModel(),
) {
    // While feedData is null this composes nothing, even if isBlocked is already true. The flag
    // stays set, so the dialog appears once the data loads.
    vm.feedData?.let { data ->
        val context = LocalContext.current
        val actions = vm.commentList
        if (actions.isBlocked) {
            val title = stringResource(StringIds.blockAuthorTitle)
            val confirmText = stringResource(R.string.confirm)
            val cancelText = stringResource(StringIds.blockAuthorCancel)
            basicAlertDialog(
                title = title,
                positiveText = confirmText,
                negativeText = cancelText,
                onPositiveClicked = { confirmBlockAuthor(actions, context, data, onSuccess) },
                onDismiss = { actions.setBlocked(false) },
            )
        }
    }
}

private fun confirmBlockAuthor(
    actions: FeedMoreActionsUiState,
    context: Context,
    data: FeedDetailData,
    onSuccess: () -> Unit,
) {
    // The flag is cleared before the request is sent, so the dialog closes at once whatever the
    // request's outcome. The author uid comes from the feed data captured when the dialog
    // composed.
    actions.setBlocked(false)
    actions.blockAuthor(context, data.author.uid, onSuccess)
}

@Composable
private fun BlockFeedConfirmDialog(
    onSuccess: () -> Unit,
    vm: FeedDetailViewModel = viewModel(),
) {
    val context = LocalContext.current
    val actions = vm.commentList
    // Unlike the author dialog, this one does not wait for feedData, because blockFeed needs only
    // the context and the callback.
    if (actions.isAuthorBlockedState) {
        val title = stringResource(StringIds.blockFeedTitle)
        val confirmText = stringResource(R.string.confirm)
        val cancelText = stringResource(R.string.cancel)
        basicAlertDialog(
            title = title,
            positiveText = confirmText,
            negativeText = cancelText,
            onPositiveClicked = { confirmBlockFeed(actions, context, onSuccess) },
            onDismiss = { actions.setAuthorBlocked(false) },
        )
    }
}

private fun confirmBlockFeed(
    actions: FeedMoreActionsUiState,
    context: Context,
    onSuccess: () -> Unit,
) {
    // The same order as confirmBlockAuthor: the dialog is hidden first, then blockFeed runs with
    // onSuccess passed along.
    actions.setAuthorBlocked(false)
    actions.blockFeed(context, onSuccess)
}

@Composable
private fun BlockTypeSelectDialog(
    vm: FeedDetailViewModel = viewModel(),
) {
    val actions = vm.commentList
    // Dismissing by gesture and pressing the cancel button both only clear isHidden. No block flag
    // is set, so no confirmation follows.
    BottomSheetDialog(
        show = actions.isHidden,
        onDismiss = { closeTypeSelectDialog(actions) },
    ) {
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .padding(top = 24.dp, bottom = DialogDimensions.bottomSpacing)
        ) {
            val authorTypeText = stringResource(StringIds.blockTypeAuthor)
            blockTypeItem(
                title = authorTypeText,
                onClick = { selectBlockAuthorType(actions) }
            )
            val feedTypeText = stringResource(StringIds.blockTypeFeed)
            blockTypeItem(
                title = feedTypeText,
                onClick = { selectBlockFeedType(actions) }
            )
            // Cancel button row below the options
            Row(modifier = Modifier.padding(start = 16.dp, top = 16.dp, end = 16.dp, bottom = 0.dp)) {
                val cancelText = stringResource(R.string.cancel)
                appSecondaryButtonLarge(
                    text = cancelText,
                    onClick = { closeTypeSelect(actions) }
                )
            }
        }
    }
}

private fun closeTypeSelectDialog(
    actions: FeedMoreActionsUiState
) = actions.setHidden(false)

private fun selectBlockAuthorType(
    actions: FeedMoreActionsUiState
) {
    // Hides the sheet and sets isBlocked, which makes BlockAuthorConfirmDialog appear on the next
    // composition.
    actions.setHidden(false)
    actions.setBlocked(true)
}

private fun selectBlockFeedType(
    actions: FeedMoreActionsUiState
) {
    // Hides the sheet and sets the flag that BlockFeedConfirmDialog clears with the same setter,
    // which leads on to the block feed confirmation.
    actions.setHidden(false)
    actions.setAuthorBlocked(true)
}

private fun closeTypeSelect(
    actions: FeedMoreActionsUiState
) = actions.setHidden(false)

@Composable
private fun DeleteCommentConfirmDialog(
    vm: FeedDetailViewModel = viewModel(),
) {
    val context = LocalContext.current
    // The dialog shows whenever a comment target is set. A target with a parentCommentId gets the
    // reply title, and one without gets the comment title.
    vm.actions.subCommentTarget?.let { comment ->
        val title = stringResource(
            if (comment.parentCommentId != null) {
                StringIds.deleteReplyTitle
            } else {
                StringIds.deleteCommentTitle
            }
        )
        val confirmText = stringResource(StringIds.deleteCommentConfirm)
        val cancelText = stringResource(R.string.cancel)
        basicAlertDialog(
            title = title,
            positiveText = confirmText,
            negativeText = cancelText,
            onPositiveClicked = { confirmDeleteComment(comment, vm, context) },
            onDismiss = { dismissDeleteComment(vm) },
        )
    }
}

/**
 * Clearing the target is the only thing that hides this dialog.
 */
private fun dismissDeleteComment(vm: FeedDetailViewModel) {
    vm.actions.subCommentTarget = null
}

private fun confirmDeleteComment(
    comment: CommentActionTarget,
    vm: FeedDetailViewModel,
    context: Context,
) {
    val parentCommentId = comment.parentCommentId
    if (parentCommentId != null) {
        vm.actions.deleteComment(context, comment.comment)
    } else {
        vm.actions.deleteComment(context, comment.comment)
    }
    // The target is cleared after the delete request is sent, which closes the dialog.
    vm.actions.subCommentTarget = null
}

@Composable
private fun FeedDeleteConfirmDialog(
    onSuccess: () -> Unit,
    vm: FeedDetailViewModel = viewModel(),
) {
    val context = LocalContext.current
    val actions = vm.commentList
    if (actions.isDeleting) {
        // If feedData is null, hasCampaign() == true evaluates to false, so the plain delete title
        // is shown.
        val data = vm.feedData
        val title = stringResource(
            if (data?.hasCampaign() == true) {
                StringIds.deleteCampaignFeedTitle
            } else {
                StringIds.deleteFeedTitle
            }
        )
        val confirmText = stringResource(R.string.confirm)
        val cancelText = stringResource(R.string.cancel)
        basicAlertDialog(
            title = title,
            positiveText = confirmText,
            negativeText = cancelText,
            onPositiveClicked = { confirmFeedDelete(actions, context, onSuccess) },
            onDismiss = { dismissFeedDelete(actions) },
        )
    }
}

private fun dismissFeedDelete(actions: FeedMoreActionsUiState) {
    actions.setDeleting(false)
}

private fun confirmFeedDelete(
    actions: FeedMoreActionsUiState,
    context: Context,
    onSuccess: () -> Unit,
) {
    actions.setDeleting(false)
    // The deleting flag is cleared before deleteFeed runs, so the dialog does not stay open while
    // the request is in flight. onSuccess is handed to the request.
    actions.deleteFeed(context, onSuccess)
}

/**
 * Composes all of the screen's dialogs on every recomposition. Each one decides on its own whether
 * to show, so more than one flag being set can show more than one dialog at once. The child
 * dialogs get their view model from viewModel(), which gives them the same instance as this
 * function when they share one ViewModelStoreOwner.
 */
@Composable
fun FeedDetailDialogBlock(
    onDeleteFeedSuccess: () -> Unit,
    onBlockAuthorSuccess: () -> Unit,
    onBlockFeedSuccess: () -> Unit,
    vm: FeedDetailViewModel = viewModel(),
) {
    // Visibility comes from vm.loadingDialogVisible, and the message is empty. Dismissing it
    // clears that flag through dismissFeedDetailDialog.
    showLoadingDialog(vm.loadingDialogVisible, "", onDismiss = { dismissFeedDetailDialog(vm) })
    FeedDeleteConfirmDialog(onDeleteFeedSuccess)
    DeleteCommentConfirmDialog()
    MoreActionsDialog()
    BlockTypeSelectDialog()
    BlockAuthorConfirmDialog(onBlockAuthorSuccess)
    BlockFeedConfirmDialog(onBlockFeedSuccess)
}

/**
 * Hides the loading dialog by resetting the view model flag that showLoadingDialog reads.
 */
private fun dismissFeedDetailDialog(vm: FeedDetailViewModel) {
    vm.loadingDialogVisible = false
}

@Composable
private fun MoreActionsDialog(
    vm: FeedDetailViewModel = viewModel(),
) {
    // Composes nothing if the context is not a BaseActivity or the feed data has not loaded yet.
    // In that case the grid cannot open even when isTopping is true.
    val activity = LocalContext.current as? BaseActivity ?: return
    val data = vm.feedData ?: return
    val context = LocalContext.current
    val actions = vm.commentList
    // Whether the user owns the feed is decided by comparing the author's uid with
    // LoginManager.userId. That choice selects between the owner group and the visitor group
    // below.
    val isOwner = data.author.uid == LoginManager.userId
    val shareLink = data.shareUrl
    // Share entries are only offered when the feed has a share link
    val shareActions = if (!shareLink.isNullOrEmpty()) {
        // Each entry is a composable lambda that receives the Modifier GridDialog gives its cell.
        // The share link is passed into each one as a non-null String.
        listOf<@Composable RowScope.(Modifier) -> Unit>(
            { modifier -> shareWechatMenuItem(actions, activity, data, vm, shareLink, modifier) },
            { modifier -> shareWeiboMenuItem(actions, activity, data, vm, shareLink, modifier) },
            { modifier -> shareLinkMenuItem(actions, activity, data, vm, shareLink, modifier) }
        )
    } else {
        null
    }
    // Owners get the sticky, edit and delete items. Everyone else gets the report item and the
    // item that opens block type selection.
    val ownActions = if (isOwner) {
        listOfNotNull<@Composable RowScope.(Modifier) -> Unit>(
            { modifier -> blockAuthorMenuItem(data, actions, activity, modifier) },
            { modifier -> reportMenuItem(actions, vm, context, data, modifier) },
            { modifier -> deleteFeedMenuItem(actions, modifier) }
        )
    } else {
        listOf<@Composable RowScope.(Modifier) -> Unit>(
            { modifier -> copyContentMenuItem(actions, activity, data, modifier) },
            { modifier -> typeSelectMenuItem(actions, modifier) }
        )
    }
    // The share group comes first when it exists, followed by the owner or visitor group.
    // listOfNotNull drops a null share group, so for example a visitor on a feed with no shareUrl
    // sees a single group of two items.
    GridDialog(
        show = actions.isTopping,
        setShouldShowToFalse = { dismissMoreActions(actions) },
        actionItems = listOfNotNull(shareActions, ownActions)
    )
}

/**
 * Closes the grid without running any action.
 */
private fun dismissMoreActions(
    actions: FeedMoreActionsUiState
) = actions.setTopping(false)

@Composable
private fun shareWechatMenuItem(
    actions: FeedMoreActionsUiState,
    activity: BaseActivity,
    data: FeedDetailData,
    vm: FeedDetailViewModel,
    shareLink: String,
    modifier: Modifier
) {
    wechatActionItem(modifier) {
        shareWechatAction(actions, activity, data, vm, shareLink)
    }
}

/**
 * Closes the grid, logs the WeChat click, then shares a web page built from the feed text, the
 * logo drawable, a title made from the author's name, and shareLink.
 */
private fun shareWechatAction(
    actions: FeedMoreActionsUiState,
    activity: BaseActivity,
    data: FeedDetailData,
    vm: FeedDetailViewModel,
    shareLink: String,
) {
    actions.setTopping(false)
    EventTracker.logCommunityEvent(
        activity,
        "community_content_sharewechat_click",
        data.id,
        vm.feedId,
    )
    // Falls back to the default share text when the content or its text is null or blank. For
    // example, text made only of spaces gives defaultShareText.
    val shareText =
        data.content?.text?.takeIf { !it.isBlank() }
            ?: activity.getString(StringIds.defaultShareText)
    val shareImage = R.drawable.ic_share_logo
    val shortTitle = activity.getString(
        StringIds.wechatShareTitle,
        data.author.name,
    )
    ShareUtil.shareWebPageWithResImage(
        activity,
        shareText,
        shareImage,
        shortTitle,
        shareLink,
    )
}

@Composable
private fun shareWeiboMenuItem(
    actions: FeedMoreActionsUiState,
    activity: BaseActivity,
    data: FeedDetailData,
    vm: FeedDetailViewModel,
    shareLink: String,
    modifier: Modifier
) {
    weiboActionItem(modifier) {
        shareWeiboAction(actions, activity, data, vm, shareLink)
    }
}

/**
 * Closes the grid, logs the Weibo click, and shares the logo image along with one text string.
 */
private fun shareWeiboAction(
    actions: FeedMoreActionsUiState,
    activity: BaseActivity,
    data: FeedDetailData,
    vm: FeedDetailViewModel,
    shareLink: String,
) {
    actions.setTopping(false)
    EventTracker.logCommunityEvent(
        activity,
        "community_content_shareweibo_click",
        data.id,
        vm.feedId,
    )
    // The author's name and shareLink are both formatted into this single string, because
    // shareTextAndResImage takes no separate link argument.
    val shareText = activity.getString(
        StringIds.weiboShareText,
        data.author.name,
        shareLink,
    )
    val shareImage = R.drawable.ic_share_logo
    ShareUtil.shareTextAndResImage(
        activity,
        shareText,
        shareImage
    )
}

/**
 * Renders the copy link cell, and clicking it hands the same arguments on to shareLinkAction.
 */
@Composable
private fun shareLinkMenuItem(
    actions: FeedMoreActionsUiState,
    activity: BaseActivity,
    data: FeedDetailData,
    vm: FeedDetailViewModel,
    shareLink: String,
    modifier: Modifier
) {
    copyLinkActionItem(modifier) {
        shareLinkAction(actions, activity, data, vm, shareLink)
    }
}
